package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamElev1Message;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * Description: Encapsulates all GUI elements for setting parameters and loading / saving them to the MAPD together with
 * getting the MapD's status and associated help information. Restarting of the MAPD's main ("image processing")
 * algorithm is supported including associated help texts.
 * 
 */
public class ParamElev1ViewPanel extends ParameterSetPanel {
    /** Standard sizes for GUI elements */
    private Dimension         labelsize         = new Dimension (300, 25);

    /** Single GUI elements */
    private JTextField        minHeightTextField       = null;

    /** Associated parameter set (local representation of remote parameters of the same name in MAPD) */
    private ParamElev1Message paramElev1Message = new ParamElev1Message ();

    /** Dsp init message (local representation of the associated parameter in MAPD) */
    private DspReInitMessage  reInitImgProcMessage      = new DspReInitMessage ();

    /** Status message representing a global error flag, its state is used for the ReInitImgProc line */
    private StatusMessage     msgStatus            = new StatusMessage ();

    /** Local representation of remote task for flagging modified parameters */
    private final ParamSetModifiedFlagTaskMessage
        msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage ();

    /** Another GUI element */
    private JButton           reInitImgProctButton = null;
    /** For possible HMI error messages (e.g. following errors in status message) */
    private JLabel            stateLabel           = new JLabel ("");
    /** For help information associated with the states of the other GUI elements, updated by events */
    private JLabel            helpLabel            = new JLabel ("");

    //=================================================================================
    /**
     * Standard constructor
     * @param headLine the headline of this panel, handed to the parent class
     */
    public ParamElev1ViewPanel (final String headLine) {
        super (headLine);

        // initGui fills footLinePanel, which belongs to the parent class, so it has to run after
        // the super constructor.
        initGui ();
    }

    //=================================================================================
    /** Constructs and initializes this GUI entity */
    private void initGui () {       
        
        // create the buttons first
        reInitImgProctButton = new JButton ("Reinit ImgProc");

        // init the help label and add it to the foot line
        helpLabel.setForeground (ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        footLinePanel.add (helpLabel);
        
        // set the important buttons to the lower line
        footLinePanel.add (getLoadButton());
        footLinePanel.add (getSaveButton()); 
        footLinePanel.add (reInitImgProctButton); 
        footLinePanel.add (stateLabel);        
        
        // set the center panel look and set the content
        JPanel jpkmain = new JPanel ();
        // Zero rows lets the grid grow as needed. With two columns, the label column jpk1 sits
        // left of the text field column jpk2.
        jpkmain.setLayout (new GridLayout (0, 2, 10, 10));
        
        JPanel jpk1 = new JPanel ();
        JPanel jpk2 = new JPanel ();
        
        // set the tool tips
        reInitImgProctButton.setToolTipText (ApplicationText.ButtonDebugReinitComment.toText ());
                        
        // Labels
        JLabel  jla2 = new JLabel ("MinHeight (minimal height in elevation map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("MaxHeight (maximal height in elev. map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        // Textfield                
        minHeightTextField = new JTextField ();
        minHeightTextField.setPreferredSize (labelsize);
        jpk2.add (minHeightTextField);

        jpkmain.add (jpk1);
        jpkmain.add (jpk2);
        
        jpkmain.setBorder (BorderFactory.createTitledBorder ("Parameter " + "ELEV1"));
        
        // react to actions and changes for ReloadDSP
        reInitImgProctButton.addActionListener (new ActionListener () {
            @Override
            public void actionPerformed (final ActionEvent ae) {
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID); // full new init of ImgProc
                // The state is read straight after the restart request, so the labels show
                // whatever the MAPD reports at that moment.
                MessageHandler.instance.setParameters (reInitImgProcMessage);
                // try to get and visualize new state
                getAndVisImgProcState ();
            }
        });

        this.add (jpkmain, BorderLayout.CENTER);
    }
    
    //=============================================================================================
    /**
     * Gets the ImgProc status (process state of the MapD's "Image Processing") and visualize it
     */
    private void getAndVisImgProcState () {
        MessageHandler.instance.getParameters (msgStatus);
        
        // Only 0 and 2 are known error flag values. Every other value, including negatives, falls
        // into the unknown branch and is shown in red. Both labels always get the same text.
        switch (msgStatus.errorFlag.getValueSInt32())
        {
            case 0: // OK
                stateLabel.setForeground (Color.black);
                helpLabel.setText ("ImgProc state is OK!");
                stateLabel.setText ("ImgProc state is OK!");
                break;
            case 2: // not initialized
                stateLabel.setForeground (Color.red);
                helpLabel.setText ("ImgProc not initialized!");
                stateLabel.setText ("ImgProc not initialized!");
                break;
            default: // unknown state
                stateLabel.setForeground (Color.red);
                helpLabel.setText ("Unknown ImgProc state received!");
                stateLabel.setText ("Unknown ImgProc state received!");
                break;
        }
    }

    //=================================================================================
    @Override protected void onSave ()
    {
        // copy parameter from GUI to local message for the MAPD
        takeValueFromTextfield (paramElev1Message.minHeight, minHeightTextField);

        // If hasChanged reports false after the field was copied in, nothing is sent at all, so
        // the MAPD's modified flag is not raised either.
        if (false == paramElev1Message.hasChanged ()) {
            System.out.println ("onSave(): nothing has changed, abort!");
            return;
        }

        // The parameters go out before the modified-flag task, so the flag is set only after the
        // new values were handed over.
        MessageHandler.instance.setParameters (paramElev1Message);
        // set modified flag task message in MAPD to true
        msgModifiedFlagTask.Task.setValueUInt32 (1);
        // Task is set to 1 on every save that sends data; nothing in this panel sets it back.
        MessageHandler.instance.setParameters (msgModifiedFlagTask);
    }

    //=================================================================================
    @Override protected void onLoad ()
    {
        // get parameters from MAPD
        MessageHandler.instance.getParameters (paramElev1Message);
        // copy parameter from local message to GUI
        minHeightTextField.setText (paramElev1Message.minHeight.getValueAsText ());

        // try to get Imgproc state
        getAndVisImgProcState ();
    }

    //=================================================================================
    @Override
    public void onHide() {
        // clear the parameter field
        minHeightTextField.setText ("");

        // set text for UI elements
        stateLabel.setText ("");
        helpLabel.setText ("");

        // Resets the colour so a red error state does not carry over to the next time the panel is
        // shown.
        stateLabel.setForeground (Color.black);
    }

    //=================================================================================
    @Override
    public void onOpen ()
    {
        // Opening always reloads, so the field and the state labels reflect the MAPD rather than
        // values left from the last visit.
        onLoad ();
    }
}
