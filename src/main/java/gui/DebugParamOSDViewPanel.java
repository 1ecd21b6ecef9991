package gui;

import control.Debug;

import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamOSDMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Panel to permit changing the Optical Self Diagnosis (OSD) parameter on the
 * GUI. OnOpen and onSave access the message handler to store the changed
 * information.
 *
 */
public class DebugParamOSDViewPanel extends ImageParameterSetPanel implements ChangeListener {

    /**
     * Shared by every ParameterPanel on this panel: fields are 200 px wide and labels 300 px wide,
     * both 25 px high.
     */
    public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
    public static final Dimension PARAMETER_LABELSIZE = new Dimension(300, 25);
    JPanel centerPanel = null;
    /**
     * Wait in milliseconds before the threshold is read back. The confirm dialog divides it by
     * 1000, so 12000 ms is shown as 12.
     */
    private static final int SLEEP_AUTO_CALC = 12000; // 12s
    // members
    private final JButton calcOSDThreshButton = new JButton("Auto OSD Threshold");
    private final ParamOSDMessage msgParamOSD = new ParamOSDMessage(); //working copy for monitoring, loading and changing the OSD parameter
    private DspReInitMessage msgReInitImgProc = new DspReInitMessage();
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage(); //Message is used to signal to the Dsp that the parameter set has changed

    /**
     * Each field accepts the range of its message parameter, with the limits cast to int. This
     * panel is passed as listener so that edits reach onChange().
     */
    private final IntValueTextField osdThreshTextField
            = new IntValueTextField((int) msgParamOSD.osdTreshold.getMinValue(), (int) msgParamOSD.osdTreshold.getMaxValue(), this);
    private final IntValueTextField maxFrameFTextField
            = new IntValueTextField((int) msgParamOSD.maxFrameF.getMinValue(), (int) msgParamOSD.maxFrameF.getMaxValue(), this);
    private final IntValueTextField maxFrameTTextField
            = new IntValueTextField((int) msgParamOSD.maxFrameT.getMinValue(), (int) msgParamOSD.maxFrameT.getMaxValue(), this);
    private final IntValueTextField autoDispCountFactorTextField
            = new IntValueTextField((int) msgParamOSD.autoDispCountFactor.getMinValue(), (int) msgParamOSD.autoDispCountFactor.getMaxValue(), this);
    private final JComboBox osdCountTriggerComboBox = new JComboBox(ParamOSDMessage.OSD_TRIGGER);
    /**
     * While true, onComboBoxChanged() leaves bUseOSDTrigger alone. It is set around every
     * programmatic selection, so only a user pick writes the message.
     */
    protected boolean bIsOnOpen = true;

    /**
     * Constructor
     *
     * @param headLine
     */
    public DebugParamOSDViewPanel(String headLine) {
        super(headLine);
        initGui();
    }

    /**
     * Initialisation of the GUI elements
     *
     */
    private void initGui() {
        // tool tip for the button to perform OSD threshold value auto-calculation
        calcOSDThreshButton.setToolTipText("Perform OSD threshold value auto-calculation");
        // create center panel containing the ParameterPanels
        centerPanel = new JPanel();
        // label the panel
        centerPanel.setBorder(BorderFactory.createTitledBorder("Optical Self Diagnosis Parameter Settings"));
        // add the parameter panels to the center panel
        centerPanel.add(new ParameterPanel("Optical Self Diagnosis Threshold Value", osdThreshTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("Time for Error Decision in Frames", maxFrameFTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("Time for OK Decision in Frames", maxFrameTTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("Auto Disp Count Factor", autoDispCountFactorTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("OSD Count Suppression", osdCountTriggerComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        // set tool tip texts for the text fields
        osdThreshTextField.setToolTipText("Decision threshold (as sum of invalid disparity pixel values), valid values are: " + osdThreshTextField.getToolTipText()
                +", do not use value 0, value 0 initiates OSD threshold auto-calculation, use button instead");
        maxFrameFTextField.setToolTipText("Number of frames for error decision (1 second = 20 frames), valid values are: " + maxFrameFTextField.getToolTipText());
        maxFrameTTextField.setToolTipText("Number of frames for OK decision (1 second = 20 frames), valid values are: " + maxFrameTTextField.getToolTipText());
        autoDispCountFactorTextField.setToolTipText("Factor used for calculating the auto OSD threshold value, valid values are: " + autoDispCountFactorTextField.getToolTipText());
        osdCountTriggerComboBox.setToolTipText("Suppress count events in case of bad OSD state");
        // add centerPanel to DebugParamOSDViewPanel
        this.add(centerPanel, BorderLayout.CENTER);
        // add calcOSDThreshButton to footLinePanel and get listener events for auto-calculation
        calcOSDThreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Ask for decision to perform OSD threshold value auto-calculation on device
                int n = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                        "Make sure that light conditions relate to normal operating conditions.\n" +
                        "If you press Yes, a new OSD threshold value will be calculated.\n" +
                        "The old value on the device will be replaced with the new one.\n" +
                        "Do not close this application or disconnect the device.\n" +
                        "This action will take approximately " + Integer.valueOf(SLEEP_AUTO_CALC / 1000).toString() + "seconds.",
                        "Perform OSD threshold value auto-calculation?", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // Perform OSD auto-calculation only for yes decision in confirmation window.
                if (n == JOptionPane.YES_OPTION) {
                    // Runs on the event dispatch thread. onOSDAutoCalc() returns at once and ends
                    // in a Swing timer, so the window is not blocked during the wait.
                    onOSDAutoCalc();
                }
            }
        });
        footLinePanel.add(calcOSDThreshButton);
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        // add event listeners to get informed on state change of combo box
        osdCountTriggerComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onComboBoxChanged();
            }
        });

    }

    /**
     * Perform optical self diagnosis threshold value auto-calculation on device
     *
     */
    public void onOSDAutoCalc(){
        // show busy cursor (and revert later back to default cursor)
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Stays disabled until onOSDAutoCalcFinished() succeeds or onOSDRestoreFinished() runs, so
        // a second run cannot start and overwrite oldThreshold while one is pending.
        calcOSDThreshButton.setEnabled(false);
        // buffer current threshold value in case of no successful OSD auto-calculation
        final int oldThreshold = (int)msgParamOSD.osdTreshold.getValueUInt32();
        // Test if parameter set in memory was changed and getting informed of the parameter set status before setting 0 for OSD threshold value
        boolean unchangedFlag = true;
        // Must be checked before the 0 below is written into the working copy, so that only the
        // user's own edits decide whether the modified-flag task is sent.
        if(false == hasChanged()){
            System.out.println("onSave(): nothing has changed, parameter set modified flag not activated!");
            unchangedFlag = true;
        }else{
            unchangedFlag = false;
        }
        // set parameter for OSD threshold value auto-calculation and send it
        msgParamOSD.osdTreshold.setValueUInt32(0); // Sending the value 0 initiates OSD threshold auto-calculation
        // The whole working copy is sent, so unsaved edits in the other fields reach the device
        // together with the 0.
        MessageHandler.instance.setParameters(msgParamOSD);
        // Send task to PC-Debugger to mark parameter set as changed with unknown state if it was changed
        if(!unchangedFlag){
            msgModifiedFlagTask.Task.setValueUInt32(1); // = parameter set is changed
            MessageHandler.instance.setParameters(msgModifiedFlagTask);
        }
        // Send request to Dsp to store changed parameters and/or reinitialize all
        msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        // Sent in every case, unlike the modified-flag task above.
        MessageHandler.instance.setParameters(msgReInitImgProc);
        // Wait for algorithm to calculate new OSD threshold value and store it.
        Timer calcTimer = new Timer(SLEEP_AUTO_CALC, new ActionListener() { // value in milli-seconds, time needed to perform OSD auto-calculation
            @Override
            public void actionPerformed(ActionEvent event) {
                onOSDAutoCalcFinished(oldThreshold);
            }
        });
        // One-shot: the callback runs once on the event dispatch thread after 12 s, where fields
        // and dialogs may be updated.
        calcTimer.setRepeats(false);
        calcTimer.start();
    }

    /**
     * Judges the result by reloading from the device. A threshold still at 0 counts as failure and
     * oldThreshold is written back; any other value counts as success. Button and cursor are reset
     * here only on success; on failure onOSDRestoreFinished() resets them.
     */
    private void onOSDAutoCalcFinished(int oldThreshold) {
        // reload OSD parameter from device
        onLoad(); // Attention: loading the values retrieve a new parameter set changed status from the device and could override that it was changed for safety reasons
        // OSD threshold value was not successfully auto-calculated, restore the old threshold value on device
        if(msgParamOSD.osdTreshold.getValueUInt32() == 0){
            // restore old value in GUI
            osdThreshTextField.setValue(oldThreshold, false);
            // update parameter set on device
            msgParamOSD.osdTreshold.setValueUInt32(oldThreshold);
            // Same send-then-reinit sequence as the auto-calculation, now carrying oldThreshold
            // instead of 0.
            MessageHandler.instance.setParameters(msgParamOSD);
            // restore old value on device
            msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
            MessageHandler.instance.setParameters(msgReInitImgProc);
            // Wait for device to restore its old state
            Timer restoreTimer = new Timer(3000, new ActionListener() { // 3s
                @Override
                public void actionPerformed(ActionEvent event) {
                    onOSDRestoreFinished();
                }
            });
            // Fires once after 3000 ms; the panel stays busy until then.
            restoreTimer.setRepeats(false);
            restoreTimer.start();
        }else{
            // indicate success
            JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
                    "OSD threshold value calculated successfully!\n",
                    "OSD threshold value calculated successfully!", JOptionPane.INFORMATION_MESSAGE);
            // revert busy cursor (to normal cursor)
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            calcOSDThreshButton.setEnabled(true);
        }
    }

    /**
     * Final step of the failed path, reached only through the 3 s restore timer.
     */
    private void onOSDRestoreFinished() {
        // revert busy cursor (to normal cursor) and show warning message
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        calcOSDThreshButton.setEnabled(true);
        JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
                "No new OSD threshold value calculated!\n" +
                "Old value is still valid.\n" +
                "You can retry OSD threshold value auto-calculation.",
                "No new OSD threshold value calculated!", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Reflects the working copy's own flag, not a comparison of the fields with the device.
     */
    public boolean hasChanged() {
        return msgParamOSD.hasChanged();
    }

    @Override
    public void onChange() {
        Debug.traceMethod("DebugParamOSDViewPanel::onChange");
        // set parameter list
        msgParamOSD.osdTreshold.setValueUInt32(osdThreshTextField.getValue());
        msgParamOSD.maxFrameF.setValueUInt32(maxFrameFTextField.getValue());
        msgParamOSD.maxFrameT.setValueUInt32(maxFrameTTextField.getValue());
        msgParamOSD.autoDispCountFactor.setValueUInt32(autoDispCountFactorTextField.getValue());
        // mark state in GUI
        if (hasChanged()) {
            getSaveButton().setForeground(Color.RED);
        }
    }
    
    private void onComboBoxChanged(){
        Debug.traceMethod("DebugParamOSDViewPanel::onComboBoxChanged");
        // set parameter while not first initiation
        if (!bIsOnOpen) {
            // The selected index is the stored value, and onLoad() selects by that same value, so
            // the order of ParamOSDMessage.OSD_TRIGGER defines the encoding.
            msgParamOSD.bUseOSDTrigger.setValueSInt32(osdCountTriggerComboBox.getSelectedIndex());
            // mark state in GUI
            if (hasChanged()) {
                getSaveButton().setForeground(Color.RED);
            }
        }
    }

    @Override
    public void onOpen() {
        Debug.traceMethod("DebugParamOSDViewPanel::onOpen");
        // set flag for properly initialisation of combo box
        bIsOnOpen = true;
        // force reload parameter set from device next time if it was changed in last open cycle, in case the list is used by several controllers
        msgParamOSD.setChanged(true);
        // force set combo box to index 0
        osdCountTriggerComboBox.setSelectedIndex(0);
        // after this set flag back again for avoiding setting value in combo box listener event after start
        bIsOnOpen = false;
        // Load parameters from device
        onLoad();

    }

    @Override
    public void onHide() {
        // Called on each field before hasChanged() is checked and the save prompt is shown.
        osdThreshTextField.completeChecking();
        maxFrameFTextField.completeChecking();
        maxFrameTTextField.completeChecking();
        autoDispCountFactorTextField.completeChecking();
        Debug.traceMethod("DebugParamOSDViewPanel::onHide");
        if (this.hasChanged()) {
            if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                    "Do you want to save the changed values for " + this.getHeadLine() + "?",
                    "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                onSave();
            }
        }
        // Reset whatever the answer, including when the user declines to save.
        getSaveButton().setForeground(Color.BLACK);
    }

    @Override
    protected void onLoad() {
        Debug.traceMethod("DebugParamOSDViewPanel::onLoad");

        // show busy cursor (and revert later back to default cursor)
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // read the parameters from the device for sync of the info to the device and the parameters in this FrameworkController instance
        MessageHandler.instance.getParameters(msgParamOSD);

        // update all elements of the list with their View data
        bIsOnOpen = true;
        osdThreshTextField.setValue((int)msgParamOSD.osdTreshold.getValueUInt32(), false);
        maxFrameFTextField.setValue((int)msgParamOSD.maxFrameF.getValueUInt32(), false);
        maxFrameTTextField.setValue((int)msgParamOSD.maxFrameT.getValueUInt32(), false);
        autoDispCountFactorTextField.setValue((int)msgParamOSD.autoDispCountFactor.getValueUInt32(), false);
        // The stored value is used directly as an index. JComboBox rejects anything outside -1 to
        // item count minus 1 with IllegalArgumentException.
        osdCountTriggerComboBox.setSelectedIndex(msgParamOSD.bUseOSDTrigger.getValueSInt32());
        bIsOnOpen = false;

        // after the value is sent, change the save button text back to normal color from red
        getSaveButton().setForeground(Color.BLACK);

        // revert busy cursor (to normal cursor)
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    protected void onSave() {
        Debug.traceMethod("DebugParamOSDViewPanel::onSave");
        // Test if parameter set in memory was changed and getting informed of the parameter set status
        if(false == hasChanged()){
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }

        // show busy cursor (and revert later back to default cursor)
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // send the parameter set to the messageHandler
        MessageHandler.instance.setParameters(msgParamOSD);

        // Send task to PC-Debugger to mark parameter set as changed with unknown state
        msgModifiedFlagTask.Task.setValueUInt32(1); // = parameter set is changed
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        // Send request to Dsp to store changed parameters and/or reinitialize all
        msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        MessageHandler.instance.setParameters(msgReInitImgProc);

        // after the value is sent, change the save button text back to normal color
        getSaveButton().setForeground(Color.BLACK);

        // revert busy cursor (to normal cursor)
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
