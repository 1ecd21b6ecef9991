/*
 * Shows a debug editor for a stairs parameter message and the image-processing status. Each of the
 * fourteen text fields is tied by a DebugTextField to one value object of the shared stairsMsg,
 * and laid out beside a matching label in two label/field column pairs. onOpen and onLoad fill
 * stairsMsg through MessageHandler, copy each value's text into its field, then query and show the
 * status. onSave writes the field texts back into the values and sends the message only if it
 * reports a change, followed by a modified-flag task. The reinit button sends a restart request
 * and then refreshes the status, and onHide blanks fields and labels.
 */
package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamStairsMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * This class is responsible for parameter stairs set GUI, its visibility,
 * functionality and interaction with other components.
 */
public class DebugParamStairsPanel extends ParameterSetPanel
{
    private Dimension         labelsize      = new Dimension(100, 25);
    private Dimension         fieldsize      = new Dimension(150, 25);
    /**
     * The text fields keep references to this message's value objects, so onLoad refreshes it in
     * place and onSave sends it; replacing the instance would cut the fields off from the data
     * that is loaded and sent.
     */
    private ParamStairsMessage stairsMsg      = new ParamStairsMessage();
    private DspReInitMessage  reInitImgProcMessage = new DspReInitMessage();
    private StatusMessage     msgStatus      = new StatusMessage();

    /**
     * Sent after saving to set the modified flag of the parameter set.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    /**
     * Entries follow the same order as the labels placed in initGui, and onLoad, onSave and onHide
     * walk this vector in that order.
     */
    private Vector<DebugTextField> textFieldVector =
                                       new Vector<DebugTextField>();

    private JButton           reInitImgProctButton    = null;
    /**
     * stateLabel and helpLabel always receive the same status text; only stateLabel's colour
     * changes with the state.
     */
    private JLabel            stateLabel              = new JLabel("");
    private JLabel            helpLabel               = new JLabel("");

    /**
     * Constructor.
     * 
     * @param title Panel title
     */
    public DebugParamStairsPanel(String title)
    {
        super(title);
        // initGui uses this class's field initializers, such as textFieldVector and stairsMsg,
        // which only run after super(title) returns, so it cannot be called any earlier.
        initGui();
    }

    /**
     * Initialize GUI components and their behavior.
     */
    private void initGui()
    {
        reInitImgProctButton = new JButton("Reinit ImgProc");
        this.helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        this.footLinePanel.add(helpLabel);
        this.footLinePanel.add(getLoadButton());
        this.footLinePanel.add(getSaveButton());
        this.footLinePanel.add(reInitImgProctButton);
        this.footLinePanel.add(stateLabel);

        JPanel bigPanel                  = new JPanel(new GridLayout(0, 2, 10, 10));
        JPanel bigPanelLeft              = new JPanel(new GridLayout(0, 2, 10, 10));
        JPanel smallLeftPanelLeft        = new JPanel();
        JPanel smallRightPanelLeft       = new JPanel();
        JPanel bigPanelRight             = new JPanel(new GridLayout(0, 2, 10, 10));
        JPanel smallLeftPanelRight       = new JPanel();
        JPanel smallRightPanelRight      = new JPanel();

        this.reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());
        
        // Side 1 labels go into the left half and side 2 labels into the right half; each label
        // lines up with the text field added at the same position below.
        placeLabel("bUseStairsHandling",    this.labelsize, smallLeftPanelLeft);
        placeLabel("bIsBothSideStair",      this.labelsize, smallLeftPanelLeft);
        placeLabel("pos3DSide1Low_X",       this.labelsize, smallLeftPanelLeft);
        placeLabel("pos3DSide1Low_Y",       this.labelsize, smallLeftPanelLeft);
        placeLabel("pos3DSide1Low_Z",       this.labelsize, smallLeftPanelLeft);        
        placeLabel("pos3DSide1High_X",      this.labelsize, smallLeftPanelLeft);
        placeLabel("pos3DSide1High_Y",      this.labelsize, smallLeftPanelLeft);
        placeLabel("pos3DSide1High_Z",      this.labelsize, smallLeftPanelLeft);           
        placeLabel("pos3DSide2Low_X",       this.labelsize, smallLeftPanelRight);
        placeLabel("pos3DSide2Low_Y",       this.labelsize, smallLeftPanelRight);
        placeLabel("pos3DSide2Low_Z",       this.labelsize, smallLeftPanelRight);        
        placeLabel("pos3DSide2High_X",      this.labelsize, smallLeftPanelRight);
        placeLabel("pos3DSide2High_Y",      this.labelsize, smallLeftPanelRight);
        placeLabel("pos3DSide2High_Z",      this.labelsize, smallLeftPanelRight);                   
        
        // Each entry pairs a new text field with one value of stairsMsg; adding a parameter needs
        // a label above, an entry here in the same position, and the matching value in the
        // message.
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.bUseStairsHandling)); 
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.bIsBothSideStair));  
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1Low_X));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1Low_Y));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1Low_Z));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1High_X));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1High_Y));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelLeft),        this.stairsMsg.pos3DSide1High_Z));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2Low_X));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2Low_Y));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2Low_Z));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2High_X));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2High_Y));
        this.textFieldVector.add(new DebugTextField(placeTextField(this.fieldsize, smallRightPanelRight),       this.stairsMsg.pos3DSide2High_Z));        
        
        bigPanelLeft.add(smallLeftPanelLeft);
        bigPanelLeft.add(smallRightPanelLeft);        
        bigPanelRight.add(smallLeftPanelRight);
        bigPanelRight.add(smallRightPanelRight);        
        bigPanel.add(bigPanelLeft);
        bigPanel.add(bigPanelRight);
        
        bigPanel.setBorder(BorderFactory.createTitledBorder("Parameter Stairs"));
        add(bigPanel, BorderLayout.CENTER);

        // register for reinit ImgProc button
        this.reInitImgProctButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The same message object is reused on every click, with its init mode set to
                // S_RESTART_NEW_INIT before each send.
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);            
                MessageHandler.instance.setParameters(reInitImgProcMessage);

                // The status is read straight after the restart request is sent, so the labels
                // show whatever state is reported at that moment.
                getAndVisImgProcState();                
            }
        });

    }

    /**
     * Query the ImgProc state and display it.
     */
    private void getAndVisImgProcState()
    {
        // getParameters fills msgStatus in place, and the switch below reads its errorFlag from
        // that fresh copy.
        MessageHandler.instance.getParameters(this.msgStatus);
        
        // 2 shows "not initialized" in red and 0 shows "OK" in black; any other value, for example
        // 1, falls to the default and shows "unknown" in red.
        switch(this.msgStatus.errorFlag.getValueSInt32())
        {
            case 2:
                this.stateLabel.setForeground(Color.red);
                this.helpLabel.setText( "ImgProc not initialized!" );
                this.stateLabel.setText( "ImgProc not initialized!" );
                break;

            case 0:
                this.stateLabel.setForeground(Color.black);
                this.helpLabel.setText( "ImgProc state is OK!" );
                this.stateLabel.setText( "ImgProc state is OK!" );
                break;
                
            default:
                this.stateLabel.setForeground(Color.red);
                this.helpLabel.setText( "Unknown ImgProc state received!" );                
                this.stateLabel.setText( "Unknown ImgProc state received!" );
                break;
        }                
    }

    /**
     * Load menu action. Loads actual set parameter values from master
     * application.
     */
    @Override
    protected void onLoad()
    {
        // Because the text fields hold references to stairsMsg's values, the loop below reads the
        // values that were just fetched.
        MessageHandler.instance.getParameters(this.stairsMsg);
        
        for (DebugTextField field : this.textFieldVector)
        {
            field.getTextField().setText(field.getValue().getValueAsText());
        }

        // The status is refreshed on every load, and so also each time the panel is opened.
        getAndVisImgProcState();
    }

    /**
     * Save menu action. Saves any set parameter values to master application.
     */
    @Override
    protected void onSave()
    {
        // Every field's text is copied into its value before the change check, so hasChanged can
        // see edits made in the GUI.
        for (DebugTextField field : this.textFieldVector)
        {
            this.takeValueFromTextfield(field.getValue(), field.getTextField());
        }
        // When nothing has changed, neither the parameters nor the modified-flag task are sent.
        if(false == this.stairsMsg.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        MessageHandler.instance.setParameters(this.stairsMsg);
        
        // The flag task goes out only after the parameters themselves were sent, with Task set to
        // 1.
        this.msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(this.msgModifiedFlagTask);
    }

    /**
     * Clean up if hide.
     */
    @Override
    public void onHide()
    {
        // Only the displayed text is cleared; the values in stairsMsg are kept, and the next
        // onOpen reloads them anyway.
        for (DebugTextField field : this.textFieldVector)
        {
            field.getTextField().setText("");
        }
        this.stateLabel.setText("");
        this.helpLabel.setText("");
        // Resetting the colour keeps a red error colour from a previous status query from carrying
        // over to the next display.
        this.stateLabel.setForeground(Color.black);
    }

    /**
     * Actualize values in GUI.
     */
    @Override
    public void onOpen()
    {
        // Opening reloads everything from the master application, so text that was typed but not
        // saved is replaced.
        onLoad();
    }
}
