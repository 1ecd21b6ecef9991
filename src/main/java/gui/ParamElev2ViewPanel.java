package gui;

import control.Debug;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamElev2Message;
import messages.ParamOccMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrafo1Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * Description: Encapsulates all GUI elements for setting parameters and loading / saving them to the MAPD together with
 * getting the MapD's status and associated help information. Restarting of the MAPD's main ("image processing")
 * algorithm is supported including associated help texts.
 * 
 */
public class ParamElev2ViewPanel extends ParameterSetPanel {
    /** Standard sizes for GUI elements */
    private Dimension             labelsize         = new Dimension (300, 25);

    /** Single GUI elements */
    private JTextField            evalRectX0TextField       = null;
    private JTextField            evalRectY0TextField       = null;
    private JTextField            evalRectX1TextField       = null;
    private JTextField            evalRectY1TextField       = null;
    private JTextField            occThresholdTextField         = null;
    private JTextField            minBlobSizeTextField          = null;
    private JTextField            occCalcFactorTextField        = null;
    private JTextField            occTargetValueTextField       = null;
    private JButton               reInitImgProctButton = null;  // for complete restarting the MAPD's image processing
    /** For possible HMI error messages (e.g. following errors in status message) */
    private JLabel                stateLabel           = new JLabel ("");
    /** For help information associated with the states of the other GUI elements, updated by events */
    private JLabel                helpLabel            = new JLabel ("");

    /** Associated parameter sets (local representation of remote parameters of the same name in MAPD) */
    private ParamElev2Message     paramElev2Message          = new ParamElev2Message ();
    private ParamOccMessage       paramOccMessage          = new ParamOccMessage ();
    private ParamTrafo1Message    paramTrafo1Message       = new ParamTrafo1Message ();

    /** Dsp init message (local representation of the associated parameter in MAPD) */
    private DspReInitMessage      reInitImgProcMessage       = new DspReInitMessage ();

    /** Status message representing a global error flag, its state is used for the ReInitImgProc line */
    private StatusMessage         msgStatus            = new StatusMessage ();

    /** Local representation of remote task for flagging modified parameters */
    private final ParamSetModifiedFlagTaskMessage
        msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage ();

    //=================================================================================
    /**
     * Standard constructor
     * @param headLine the headline of this panel, handed to the parent class
     */
    public ParamElev2ViewPanel (final String headLine) {
        // initGui fills footLinePanel, which belongs to the parent class, so it has to run after
        // the super constructor.
        super (headLine);

        initGui ();
    }

    //=================================================================================
    /** Constructs and initializes this GUI entity */
    private void initGui() {       
        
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
        jpkmain.setLayout (new GridLayout (0, 2, 10, 10));
        
        JPanel jpk1 = new JPanel ();
        JPanel jpk2 = new JPanel ();
        
        // set the tool tips
        reInitImgProctButton.setToolTipText (ApplicationText.ButtonDebugReinitComment.toText ());
                        
        // Labels
        JLabel  jla2 = new JLabel ("EvalRect_X0 (aoi in elevation map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("EvalRect_Y0 (aoi in elevation map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("EvalRect_X1 (aoi in elevation map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("EvalRect_Y1 (aoi in elevation map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("Deprecated: OccThreshold (minimal occupancy value)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("MinBlobSize (minimal blob size in elev map)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("OccCalcFactor (factor for occupancy calculation)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        jla2 = new JLabel ("Occupancy value calculated on device (HMI simulation)");
        jla2.setPreferredSize (labelsize);
        jpk1.add (jla2);

        // Textfield                
        evalRectX0TextField = new JTextField ();
        evalRectX0TextField.setPreferredSize (labelsize);
        jpk2.add (evalRectX0TextField);

        evalRectY0TextField = new JTextField ();
        evalRectY0TextField.setPreferredSize (labelsize);
        jpk2.add (evalRectY0TextField);

        evalRectX1TextField = new JTextField ();
        evalRectX1TextField.setPreferredSize (labelsize);
        jpk2.add (evalRectX1TextField);

        evalRectY1TextField = new JTextField ();
        evalRectY1TextField.setPreferredSize (labelsize);
        jpk2.add (evalRectY1TextField);

        occThresholdTextField = new JTextField ();
        occThresholdTextField.setPreferredSize (labelsize);
        // The deprecated threshold is shown read-only, but onSave still copies this field into the
        // message, so the loaded value is sent back unchanged.
        occThresholdTextField.setEditable (false);  // now disabled
        occThresholdTextField.setEnabled (false);
        jpk2.add (occThresholdTextField);

        minBlobSizeTextField = new JTextField ();
        minBlobSizeTextField.setPreferredSize (labelsize);
        jpk2.add (minBlobSizeTextField);

        occCalcFactorTextField = new JTextField ();
        occCalcFactorTextField.setPreferredSize (labelsize);
        jpk2.add (occCalcFactorTextField);
        
        occTargetValueTextField = new JTextField ();
        occTargetValueTextField.setPreferredSize (labelsize);
        // Display-only field filled by calcOccTargetValue. Its value is never copied into any
        // message.
        occTargetValueTextField.setEditable (false); 
        occTargetValueTextField.setEnabled (false);
        jpk2.add (occTargetValueTextField);

        jpkmain.add (jpk1);
        jpkmain.add (jpk2);
        
        jpkmain.setBorder (BorderFactory.createTitledBorder ("Parameter " + "ELEV2 and OCC"));
        
        // react to actions and changes for ReloadDSP
        reInitImgProctButton.addActionListener (new ActionListener () {
            @Override
            public void actionPerformed (final ActionEvent ae) {
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters (reInitImgProcMessage);

                // try to get and visualize new state
                getAndVisImgProcState ();
            }
        });

        this.add (jpkmain, BorderLayout.CENTER);

        // The target value is recomputed whenever the factor field loses focus, from the text as
        // typed, before anything is saved.
        occCalcFactorTextField.addFocusListener (new FocusListener () {
            @Override
            public void focusLost (FocusEvent fe) {
                Debug.traceStatement ("occCalcFactorTextField focus lost");
                calcOccTargetValue ();
            }

            @Override
            public void focusGained (FocusEvent fe) {
                Debug.traceStatement ("occCalcFactorTextField focus gained");
            }
        });
    }
    
    //=============================================================================================
    /**
     * Gets the ImgProc status (process state of the MapD's "Image Processing") and visualize it
     */
    private void getAndVisImgProcState () {
        MessageHandler.instance.getParameters (msgStatus);
        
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

    //=============================================================================================
    /**
     * @return whether the inputs are valid; otherwise the invalid fields are marked and an error is shown
     */
    private boolean isGuilty ()
    {
        // Returns true when the rectangle is valid. Equal corners pass; only X0 greater than X1 is
        // rejected. The Y pair is checked only when X passes, so at most one pair is marked per
        // call. Marked backgrounds stay red until onOpen resets them.
        if (paramElev2Message.evalRect_X0.getValueUInt16() > paramElev2Message.evalRect_X1.getValueUInt16()) {
            ParamElev2ViewPanel.this.evalRectX0TextField.setBackground (ErrorColor);
            ParamElev2ViewPanel.this.evalRectX1TextField.setBackground (ErrorColor);
            CounterHMIMain.getInstance ().showErrorMessage ("X0 >= X1");
            return false;
        }
        if (paramElev2Message.evalRect_Y0.getValueUInt16() > paramElev2Message.evalRect_Y1.getValueUInt16()) {
            ParamElev2ViewPanel.this.evalRectY0TextField.setBackground (ErrorColor);
            ParamElev2ViewPanel.this.evalRectY1TextField.setBackground (ErrorColor);
            CounterHMIMain.getInstance ().showErrorMessage ("Y0 >= Y1");
            return false;
        }

        return true;
    }

    //=================================================================================
    @Override protected void onSave ()
    {
        // copy parameter from GUI to local messages (which represent MAPD parameters)
        takeValueFromTextfield (paramElev2Message.evalRect_X0, evalRectX0TextField);
        takeValueFromTextfield (paramElev2Message.evalRect_X1, evalRectX1TextField);
        takeValueFromTextfield (paramElev2Message.evalRect_Y0, evalRectY0TextField);
        takeValueFromTextfield (paramElev2Message.evalRect_Y1, evalRectY1TextField);
        takeValueFromTextfield (paramElev2Message.occThreshold, occThresholdTextField);
        takeValueFromTextfield (paramElev2Message.minBlobSize,  minBlobSizeTextField);
        takeValueFromTextfield (paramOccMessage.occCalcFactor,  occCalcFactorTextField);

        // Saving goes ahead if either message changed, and then both messages are sent.
        if (false == paramElev2Message.hasChanged () && false == paramOccMessage.hasChanged ()) {
            System.out.println ("onSave(): nothing has changed, abort!");
            return;
        }

        // isGuilty reads the messages, so it must run after the text fields were copied in. On
        // failure nothing is sent, but the local messages already hold the rejected values.
        if (false == isGuilty ())
            throw new IllegalArgumentException ();

        //=== save at last to remote destinations ===

        // data to the MAPD
        MessageHandler.instance.setParameters (paramElev2Message);
        // The parameters go out before the modified-flag task, so the flag is set only after the
        // new values were handed over.
        MessageHandler.instance.setParameters (paramOccMessage);
        // set modified flag task message in MAPD to true
        msgModifiedFlagTask.Task.setValueUInt32 (1);
        MessageHandler.instance.setParameters (msgModifiedFlagTask);
    }

    //=================================================================================
    @Override protected void onLoad ()
    {
        // get parameters from MAPD
        MessageHandler.instance.getParameters (paramElev2Message);

        // copy parameter from local messages to UI
        evalRectX0TextField.setText (paramElev2Message.evalRect_X0.getValueAsText ());
        evalRectX1TextField.setText (paramElev2Message.evalRect_X1.getValueAsText ());
        evalRectY0TextField.setText (paramElev2Message.evalRect_Y0.getValueAsText ());
        evalRectY1TextField.setText (paramElev2Message.evalRect_Y1.getValueAsText ());
        occThresholdTextField.setText (paramElev2Message.occThreshold.getValueAsText ());
        minBlobSizeTextField.setText (paramElev2Message.minBlobSize.getValueAsText ());

        // get parameters from MAPD
        MessageHandler.instance.getParameters (paramOccMessage);

        occCalcFactorTextField.setText (paramOccMessage.occCalcFactor.getValueAsText ());

        // try to get Imgproc state
        getAndVisImgProcState ();
    }

    //=================================================================================
    @Override
    public void onHide() {

        // clear the parameter fields
        evalRectX0TextField.setText ("");
        evalRectX1TextField.setText ("");
        evalRectY0TextField.setText ("");
        evalRectY1TextField.setText ("");
        occThresholdTextField.setText ("");
        minBlobSizeTextField.setText ("");
        occCalcFactorTextField.setText ("");
        occTargetValueTextField.setText ("");

        // set text for UI elements
        stateLabel.setText ("");
        helpLabel.setText ("");

        stateLabel.setForeground (Color.black);
    }

    //=================================================================================
    @Override
    public void onOpen() {
        // Clears any error marking left by a failed save before fresh values are loaded.
        evalRectX0TextField.setBackground (ValidColor);
        evalRectX1TextField.setBackground (ValidColor);
        evalRectY0TextField.setBackground (ValidColor);
        evalRectY1TextField.setBackground (ValidColor);
        onLoad ();

        // load some needed stuff
        MessageHandler.instance.getParameters (paramTrafo1Message);

        // do the calc
        calcOccTargetValue ();
    }

    //=============================================================================================
    /**
     * Calculates the occupancy target value dependent on the given occ. factor and the trafo focal length
     */
    private void calcOccTargetValue ()
    {
        // get the occ. factor from GUI
        final long occfactor;
        try {
            // Any text that is not a whole number, including an empty field, clears the result
            // instead of leaving a stale value. A leading sign is accepted, so a negative factor
            // goes through.
            occfactor = Long.valueOf (occCalcFactorTextField.getText ());
        } catch (NumberFormatException nfe) {
            occTargetValueTextField.setText ("");
            return;
        }

        // calc.
        long value = (long)(paramTrafo1Message.focalLength.getValueFloat32() * 256);
        // Roughly (focalLength * 256 * 3430)^2 * factor / 2^36, rounded to nearest. The cast
        // truncates toward zero. Example with focalLength 1.0 and factor 1: 256 * 3430 = 878080,
        // squared is 771024486400, plus 16 and shifted by 5 gives 24094515200, plus 2^30 and
        // shifted by 31 gives 11. The long arithmetic wraps silently once the square exceeds the
        // long range.
        value *= 3430;
        value *= value;
        // Adds 16, half of 32, so the shift by 5 below rounds to nearest instead of truncating.
        value += 16;
        // 0x40000000 is 2^30, half of 2^31, so the following shift by 31 also rounds to nearest.
        value = (value >> 5) * occfactor + (0x40000000);
        value = value >> 31;
        
        occTargetValueTextField.setText (Long.toString (value));
    }
}
