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

import messages.ParamFPGAMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * HMI panel for displaying and modifying FPGA parameters. It displays the quality factor and the peak check v2 SAD
 * threshold.
 */
public class ParamFPGAViewPanel extends ImageParameterSetPanel implements ChangeListener {
    public static final Dimension PARAMETER_FIELDSIZE = new Dimension (100, 25);
    public static final Dimension PARAMETER_LABELSIZE = new Dimension (300, 25);

    // Internal data structure (Transitional resp. local representation )
    private ParamFPGAMessage      paramFPGAMessage = new ParamFPGAMessage ();

    /** Local variable for remote task for flagging modified parameters */
    private final ParamSetModifiedFlagTaskMessage
    msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage ();

    // GUI elements
    private final IntValueTextField fpgaRegisterTextField = new IntValueTextField (
        (int) paramFPGAMessage.qualityFactor.getMinValue (),
        (int) paramFPGAMessage.qualityFactor.getMaxValue (),
        this);

    /**
     * Both fields take their bounds from paramFPGAMessage during field initialisation, so that
     * message has to be declared above them. The bounds are cast to int.
     */
    private final IntValueTextField sadThresholdTextField = new IntValueTextField (
         (int) paramFPGAMessage.sadThreshold.getMinValue (),
         (int) paramFPGAMessage.sadThreshold.getMaxValue (),
         this);

    JPanel                        centerPanel = null;
    /** Indicates that the panel is being opened or its values are being loaded */
    protected boolean             bIsOnOpen   = true;

    //=================================================================================
    /**
     * Standard constructor
     * @param headLine the headline of this panel, handed to the parent class
     */
    public ParamFPGAViewPanel (final String headLine) {
        super (headLine);
        initGui ();
    }

    //=================================================================================
    /** Constructs and initializes this GUI entity */
    private void initGui () {
        centerPanel = new JPanel ();
        centerPanel.setBorder (BorderFactory.createTitledBorder ("FPGA Parameter Settings"));

        // set the important buttons to the lower line
        footLinePanel.add (getLoadButton());
        footLinePanel.add (getSaveButton());

        centerPanel.add (new ParameterPanel ("Quality Factor", fpgaRegisterTextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "%"));

        centerPanel.add (new ParameterPanel ("SAD Threshold", sadThresholdTextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));

        // Puts the description in front of the tool tip the field already carries, which the text
        // goes on to call the valid values.
        fpgaRegisterTextField.setToolTipText ("Peak check quality in % with a scaled (128/100) representation, valid values are: "
               + fpgaRegisterTextField.getToolTipText ());

        sadThresholdTextField.setToolTipText ("SAD threshold parameter for extended peak check v2, valid values are: "
            + sadThresholdTextField.getToolTipText ());

        ParamFPGAViewPanel.this.add (centerPanel, BorderLayout.CENTER);
    }

    //=================================================================================
    /**
     * Activates a distinctive coloring of the save button after a check box has changed it's state
     */
    public void onCheckBoxChanged () {
        // No red marking while bIsOnOpen is set, so values written during loading do not look like
        // user edits.
        if (!bIsOnOpen && hasChanged ()) {
            // paint SafeButton in accord to the save state
            getSaveButton ().setForeground (Color.RED);
        }
    }

    //=================================================================================
    /**
     * Implements the ChangeListener interface method for catching changes of the value text fields
     */
    @Override
    public void onChange () {
        Debug.traceMethod ("ParamFPGAViewPanel::onChange");
        // Both fields are copied on every change. The save button only ever turns red here; it
        // goes back to black only in onLoad, onSave and onHide.
        paramFPGAMessage.qualityFactor.setValueUInt32 (fpgaRegisterTextField.getValue ());
        paramFPGAMessage.sadThreshold.setValueUInt32 (sadThresholdTextField.getValue ());
        if (hasChanged ()) {
            // paint SafeButton in accord to the save state
            getSaveButton ().setForeground (Color.RED);
        }
    }

    //=============================================================================================
    /**
     * Indicates if the dates has changed
     * @return true if the date has changed
     */
    public boolean hasChanged () {
        return paramFPGAMessage.hasChanged ();
    }

    //=================================================================================
    /** Implements the ParameterSetPanel interface method: Loads the FPGA data from MAPD to this GUI */
    @Override
    protected void onLoad () {
        Debug.traceMethod ("ParamFPGAViewPanel::onLoad");
        // Wait cursor for the round trip to the MAPD; it is restored at the end of this method.
        setCursor (new Cursor (Cursor.WAIT_CURSOR));

        // get the fpga data from MAPD
        MessageHandler.instance.getParameters (paramFPGAMessage);

        // set newly received data in GUI
        bIsOnOpen = true;
        // bIsOnOpen stays true while both fields are set, so onCheckBoxChanged does not mark the
        // loaded values as unsaved.
        fpgaRegisterTextField.setValue ((int) paramFPGAMessage.qualityFactor.getValueUInt32 (), false);
        sadThresholdTextField.setValue ((int) paramFPGAMessage.sadThreshold.getValueUInt32 (), false);
        bIsOnOpen = false;

        // paint SafeButton in accord to the save state
        getSaveButton ().setForeground (Color.BLACK);

        setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
    }

    //=================================================================================
    /**Implements the ParameterSetPanel interface method: Save/Transfers the FPGA data from GUI to MAPD */
    @Override
    protected void onSave () {
        Debug.traceMethod ("ParamFPGAViewPanel::onSave");

        // Uses the message's own change tracking. Nothing is sent and the modified flag is not
        // raised when it reports no change.
        if (false == hasChanged ()) {
            System.out.println ("onSave(): nothing has changed, abort!");
            return;
        }

        setCursor (new Cursor (Cursor.WAIT_CURSOR));

        // put the changed fpga data to MAPD
        MessageHandler.instance.setParameters (paramFPGAMessage);

        // set modified flag task message in MAPD to true
        msgModifiedFlagTask.Task.setValueUInt32 (1);
        // The parameters go out before the modified-flag task, so the flag is set only after the
        // new values were handed over.
        MessageHandler.instance.setParameters (msgModifiedFlagTask);

        // paint SafeButton in accord to the save state
        getSaveButton ().setForeground (Color.BLACK);

        setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
    }

    //=================================================================================
    // called when the panel becomes visible
    @Override
    public void onOpen () {
        bIsOnOpen = true; // bIsOnOpen is also reset to false in onLoad
        // The message is flagged as changed before loading, and bIsOnOpen is true for the whole
        // load. onLoad clears bIsOnOpen itself, and it is cleared again here after loading.
        paramFPGAMessage.setChanged(true);
        onLoad ();
        bIsOnOpen = false;
    }

    //=================================================================================
    /**
     * Implements the ParameterSetPanel interface method: Callback if the panel was hidden
     */
    @Override
    public void onHide () {
        Debug.traceMethod ("ParamFPGAViewPanel::onHide");
        if (hasChanged ()) {
            // Unsaved changes prompt before hiding. On No the edited values stay in the message,
            // but the next onOpen reloads from the MAPD.
            if (JOptionPane.showConfirmDialog (null, "Do you want to save the changed values for "
                + this.getHeadLine () + "?", "Save Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                onSave ();
            }
        }

        // The button goes back to black whether or not the user chose to save.
        getSaveButton ().setForeground (Color.BLACK);
    }
}
