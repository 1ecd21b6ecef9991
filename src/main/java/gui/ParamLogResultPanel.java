/*
 * Edits the result-logging parameters: two choice lists for mode and event option, and four
 * range-checked numbers for timeout, minimum and maximum file size, and rotation interval. It also
 * shows a read-only rich-text hint. Number fields report to onChange, and combo boxes report to
 * onComboBoxChanged; both write into msgParamLogResult and turn the save button red once the
 * message reports a change. bIsOnOpen must be true whenever code sets the combo boxes, so
 * programmatic selections are not copied back. Saving sends the message plus a modified-flag task
 * and shows a reboot notice, and hiding offers to save pending edits.
 */
package gui;

import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import renraDor.MessageHandler;

import messages.ParamLogResultMessage;
import messages.ParamSetModifiedFlagTaskMessage;

public class ParamLogResultPanel extends ImageParameterSetPanel implements ChangeListener
{
	
	public static final Dimension PARAMETER_FIELDSIZE 	= new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE 	= new Dimension(300, 25);
	
	JPanel centerPanel				= null;
    private final ParamLogResultMessage msgParamLogResult = new ParamLogResultMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();  

	
    /**
     * The selected index is stored directly as the message value, so the item order in
     * RESULT_LOG_MODES and RESULT_LOG_EVENT must match the numeric codes. For example, picking the
     * third entry stores 2.
     */
    private final JComboBox logModesComboBox 					= new JComboBox(ParamLogResultMessage.RESULT_LOG_MODES);
    private final JComboBox logEventComboBox 					= new JComboBox(ParamLogResultMessage.RESULT_LOG_EVENT);
    
    /**
     * Each number field takes its bounds from the matching message field's min and max, and passes
     * this so edits reach onChange.
     */
    private final IntValueTextField connLostTextField 			= 
    		new IntValueTextField((int)msgParamLogResult.uiTimeoutConnLost.getMinValue(), (int)msgParamLogResult.uiTimeoutConnLost.getMaxValue(), this);
    private final IntValueTextField minSizeTextField			= 
    		new IntValueTextField((int)msgParamLogResult.uiResultLogMinSize.getMinValue(), (int)msgParamLogResult.uiResultLogMinSize.getMaxValue(), this);
    private final IntValueTextField maxSizeTextField			= 
    		new IntValueTextField((int)msgParamLogResult.uiResultLogMaxSize.getMinValue(), (int)msgParamLogResult.uiResultLogMaxSize.getMaxValue(), this);
    private final IntValueTextField rotateTimeTextField			= 
    		new IntValueTextField((int)msgParamLogResult.uiResultLogDaysRotate.getMinValue(), (int)msgParamLogResult.uiResultLogDaysRotate.getMaxValue(), this);

    JEditorPane hintsLabel										= null;

    
	/* set while the panel is opened or loaded, so that combo box changes
	 * made by the code are not copied into the message */
    protected boolean bIsOnOpen					= true;

   	public ParamLogResultPanel(String headLine) {
		super(headLine);
		initGui();
	}
   	
    private void initGui()
    {
		centerPanel = new JPanel();		

		centerPanel.setBorder(BorderFactory.createTitledBorder("Log Counting Result Parameter Set"));
        centerPanel.add(new ParameterPanel("Logging Mode", 						logModesComboBox, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
        centerPanel.add(new ParameterPanel("Event Option", 						logEventComboBox, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
        centerPanel.add(new ParameterPanel("Failure Timeout", 					connLostTextField, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "s"));
        centerPanel.add(new ParameterPanel("Minimal Log File Size", 			minSizeTextField, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "byte"));
        centerPanel.add(new ParameterPanel("Maximal Log File Size", 			maxSizeTextField, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "byte"));
        centerPanel.add(new ParameterPanel("Rotate Time Interval", 	rotateTimeTextField, 	PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "days"));
        
 		// The rendering hints are set on the Graphics2D before the normal paint runs, so the hint
 		// text is drawn with anti-aliasing.
 		hintsLabel = new JEditorPane()
		{
			@Override
			protected void paintComponent(Graphics graphics)
			{
				Graphics2D g2 = (Graphics2D) graphics;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,   RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,	RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	
				super.paintComponent (g2);
			}
		};

		// The content type is set before any text is inserted, so the strings below go into an RTF
		// document.
		hintsLabel.setContentType("text/rtf");
		hintsLabel.setEditable(false);
		hintsLabel.setBackground(new Color(238, 237, 229));
		hintsLabel.setSelectedTextColor(Color.black);
		hintsLabel.setFont(SyntheticaStandardLookAndFeel.getFont());
		// The selection colour equals the background colour, so selecting text in the hint causes
		// no visible highlight.
		hintsLabel.setSelectionColor(new Color(238, 237, 229));
		
		try
		{
			// Both strings are appended at the current document end, so they appear in insertion
			// order after the initial blank lines. A BadLocationException is only printed and the
			// panel still builds.
			SimpleAttributeSet keyWord = new SimpleAttributeSet();
			hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), 
				"\n\nThis logging feature is deprecated and will likely be removed in a future firmware version.\n", keyWord);
			hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), 
				"We recommend to use the newer Data File Recording function instead.\n",keyWord);
		}
		catch (BadLocationException e) { e.printStackTrace(); }
		
        
        centerPanel.add(hintsLabel);
        
        add(centerPanel, BorderLayout.CENTER);
		
    	footLinePanel.add(getLoadButton());
    	footLinePanel.add(getSaveButton());
    	
        // setSelectedIndex fires these listeners too, which is why onComboBoxChanged tests
        // bIsOnOpen.
        logModesComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) { onComboBoxChanged(); }
        });
        logEventComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) { onComboBoxChanged(); }
        });
    }

    /**
     * The change state belongs to the message; both the save-button colour and the save prompt
     * rely on it.
     */
    public boolean hasChanged()
    {
        return msgParamLogResult.hasChanged();
	}

    /* (non-Javadoc)
	 * @see gui.ChangeListener#onChange()
	 */
    @Override
    public void onChange()
    {
    	Debug.traceMethod("ParamLogResultPanel::onChange");

    	// All four number fields are copied on every callback, regardless of which field triggered
    	// it, so the message always holds the full current input.
    	msgParamLogResult.uiTimeoutConnLost.setValueUInt32(connLostTextField.getValue());
    	msgParamLogResult.uiResultLogMinSize.setValueUInt32(minSizeTextField.getValue());
    	msgParamLogResult.uiResultLogMaxSize.setValueUInt32(maxSizeTextField.getValue());
    	msgParamLogResult.uiResultLogDaysRotate.setValueUInt32(rotateTimeTextField.getValue());
    	
        
    	if(this.hasChanged())
    	{
            getSaveButton().setForeground(Color.RED);
    	}
    }
    
    
    /** combobox operations: 
     * 
     * logModesComboBox 		- msgParamLogResult.uiResultLogMode
     * logEventComboBox			- msgParamLogResult.uiEventLogOption
     * 
     * While opening or loading nothing is copied.
     *  */
    private void onComboBoxChanged()
    {
    	Debug.traceMethod("ParamLogResultPanel::onComboBoxChanged");

    	if(!bIsOnOpen)
    	{
        	// Both combo indexes are written even if only one box changed; this is harmless
        	// because the other index is unchanged.
        	msgParamLogResult.uiResultLogMode.setValueUInt32(logModesComboBox.getSelectedIndex());
    		msgParamLogResult.uiEventLogOption.setValueUInt32(logEventComboBox.getSelectedIndex());
    	
    		if(this.hasChanged())
    		{
                getSaveButton().setForeground(Color.RED);
    		}
    	}
    }

	@Override public void onOpen()
	{ 
		Debug.traceMethod("ParamLogResultPanel::onOpen");	

		// Both combo boxes are reset to index 0 under the guard, and the message is marked
		// changed, before onLoad replaces everything with device values.
		bIsOnOpen = true;
		logModesComboBox.setSelectedIndex(0);
		logEventComboBox.setSelectedIndex(0);
		msgParamLogResult.setChanged(true);
		bIsOnOpen = false;
		onLoad();
	}
	
    @Override
	public void onHide()
	{
    	// All four fields finish their checks before hasChanged decides whether to show the save
    	// prompt.
    	connLostTextField.completeChecking();
    	minSizeTextField.completeChecking();
    	maxSizeTextField.completeChecking();
    	rotateTimeTextField.completeChecking();

    	Debug.traceMethod("ParamLogResultPanel::onHide");	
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
    	
        getSaveButton().setForeground( Color.BLACK );
	}


    @Override
    protected void onLoad()
    {
    	Debug.traceMethod("ParamLogResultPanel::onLoad");	
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));        

        // get parameter values from controller
        MessageHandler.instance.getParameters(msgParamLogResult);

        // copy parameter values to UI
		bIsOnOpen = true;
        // The stored value is used as an index. A value outside the item range makes
        // JComboBox.setSelectedIndex throw IllegalArgumentException, so the message's codes must
        // stay within the lists.
        logModesComboBox.setSelectedIndex((int)msgParamLogResult.uiResultLogMode.getValueUInt32());
    	logEventComboBox.setSelectedIndex((int)msgParamLogResult.uiEventLogOption.getValueUInt32());
    	               
    	// The false argument is passed when each loaded number is pushed into its field.
    	connLostTextField.setValue((int)msgParamLogResult.uiTimeoutConnLost.getValueUInt32(), false);
    	minSizeTextField.setValue((int)msgParamLogResult.uiResultLogMinSize.getValueUInt32(), false);
    	maxSizeTextField.setValue((int)msgParamLogResult.uiResultLogMaxSize.getValueUInt32(), false);
    	rotateTimeTextField.setValue((int)msgParamLogResult.uiResultLogDaysRotate.getValueUInt32(), false);
    	
		// The guard is lowered only after every widget holds device values, so later user
		// selections are recorded again.
		bIsOnOpen = false;

        this.getSaveButton().setForeground(Color.BLACK);         
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    protected void onSave()
    {
    	Debug.traceMethod("ParamLogResultPanel::onSave");	
        // Without a change, neither the parameters nor the flag task are sent and no reboot dialog
        // appears.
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
        MessageHandler.instance.setParameters(msgParamLogResult);
        
        // The modified-flag task is sent with Task set to 1, after the parameter message.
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

}
