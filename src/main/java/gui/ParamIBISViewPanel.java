/*
 * Edits a single IBIS protocol parameter, the stop timer, and keeps it in step with the device.
 * The range-checked text field reports edits back to this panel as its ChangeListener. onChange
 * copies the value into msgIBISParams and turns the save button red once the message reports a
 * change. onSave sends the message and a modified-flag task, then tells the user a reboot is
 * needed. onHide offers to save pending changes, and onOpen reloads from the device.
 */
package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ParamIBISMessage;
import messages.ParamSetModifiedFlagTaskMessage;

public class ParamIBISViewPanel extends ParameterSetPanel implements ChangeListener{
	
	public static final Dimension PARAMETER_FIELDSIZE 	= new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE 	= new Dimension(300, 25);
	
	JPanel centerPanel				= null;
    private ParamIBISMessage msgIBISParams = new ParamIBISMessage();	
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();  

    /**
     * The field's limits come from the message's own StopTimer min and max, so the input range
     * follows the message definition. Passing this registers the panel to receive onChange calls.
     */
    private final IntValueTextField StopTimerTextField = 
    		new IntValueTextField((int)msgIBISParams.StopTimer.getMinValue(), (int)msgIBISParams.StopTimer.getMaxValue(), this);


   	public ParamIBISViewPanel(String headLine) {
		super(headLine);
		initGui();
	}
   	
    private void initGui()
    {
    	footLinePanel.add(getLoadButton());
    	footLinePanel.add(getSaveButton());
       
		centerPanel = new JPanel(new BorderLayout());		

        JPanel protocolPanel = new JPanel();
		protocolPanel.setBorder(BorderFactory.createTitledBorder("IBIS Communication Protocol Settings"));
        protocolPanel.add(new ParameterPanel(	"Stop Timer", 		    	StopTimerTextField, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "s"));
        // The tooltip is built once from the same min and max used for the field's limits, so the
        // text matches the range the field enforces.
        StopTimerTextField.setToolTipText("Configures the stop timer interval in seconds. Minimal value: " + msgIBISParams.StopTimer.getMinValue() + " s. " +
        		"Maximal value: " + msgIBISParams.StopTimer.getMaxValue() + " s.");
		centerPanel.add (protocolPanel,	BorderLayout.CENTER);

        add(centerPanel, BorderLayout.CENTER);
    }
    
    /**
     * The panel counts as changed exactly when its message does; the panel keeps no separate dirty
     * flag.
     */
    public boolean hasChanged()
    {
        return msgIBISParams.hasChanged();
	}

    /* (non-Javadoc)
	 * @see gui.ChangeListener#onChange()
	 */
    @Override
    public void onChange()
    {
    	Debug.traceMethod("ParamIBISViewPanel::onChange");

    	// Each edit overwrites the message value, so the red save button tracks the message's
    	// change state rather than the count of keystrokes.
    	msgIBISParams.StopTimer.setValueUInt32(StopTimerTextField.getValue());

    	if(this.hasChanged())
    	{
            getSaveButton().setForeground(Color.RED);
    	}
    }


    @Override
    protected void onSave()
    {
        // With nothing changed, no message is sent and no reboot dialog appears.
        if(!this.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        // set waiting cursor
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // check if a reboot is necessary
        boolean dispAlert = this.hasChanged();

        // set modified parameter values to controller
        MessageHandler.instance.setParameters(msgIBISParams);

        // The modified-flag task, with Task set to 1, is sent after the parameters, in the same
        // order as the other parameter panels.
        msgModifiedFlagTask.Task.setValueUInt32(1);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        this.getSaveButton().setForeground(Color.BLACK);
        
        // reset cursor
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // display alert if necessary
        if(dispAlert) 
        {
        	JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"", "User Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    protected void onLoad()
    {
        // set waiting cursor
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        // get parameter values from controller
        MessageHandler.instance.getParameters(msgIBISParams);

        // The false argument is passed when pushing the loaded value into the field. The save
        // button is then reset to black, so a fresh load starts in the unmodified look.
        StopTimerTextField.setValue((int)msgIBISParams.StopTimer.getValueUInt32(), false);

        this.getSaveButton().setForeground(Color.BLACK);         

        // reset cursor
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    
    @Override
    public void onHide()
	{
    	// Runs before hasChanged is consulted, so any check the field still has pending is
    	// finished before deciding whether to prompt.
    	StopTimerTextField.completeChecking();
       if(this.hasChanged())
    	{
    	    int n = JOptionPane.showConfirmDialog( null, // parent
   	                                              "Do you want to save the changed values for " + this.getHeadLine() + "?", // message
   	                                              "Save Dialog", // window title
   	                                              JOptionPane.YES_NO_OPTION, // button options
   	                                              JOptionPane.QUESTION_MESSAGE // message type
    	    );
    		if(n == JOptionPane.YES_OPTION)
    		{
                onSave();
    		}
    	}
    	
        // Reset whichever answer is given; declining the dialog leaves the edited values in
        // msgIBISParams.
        getSaveButton().setForeground( Color.BLACK );
	}

	@Override
	public void onOpen()
	{
		this.onLoad();
	}

}
