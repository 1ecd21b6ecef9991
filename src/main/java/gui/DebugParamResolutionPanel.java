package gui;

import control.ControlModule;
import control.Debug;

import enumerations.FPGAModes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringLearningMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamResolutionMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.RebootMessage;

/**
 * Lets the user choose QVGA, VGA or automatic FPGA selection. Saving writes the resolution set,
 * resets clear-zone learning for the chosen mode and reboots the device. All other fields only
 * display values.
 */
public class DebugParamResolutionPanel extends ParameterSetPanel {

    private final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
    private final Dimension PARAMETER_LABELSIZE = new Dimension(300, 25);
    // members
    private final ParamExtCalibMessage msgExtCalib = new ParamExtCalibMessage();
    private final ParamResolutionMessage msgParamResolution = new ParamResolutionMessage();
    private final ParamClearZoneMonitoringMessage msgCzmParams = new ParamClearZoneMonitoringMessage();
    private final ParamGridMessage msgGridParams = new ParamGridMessage();
    private final ClearZoneMonitoringLearningMessage msgCzmLearningTask = new ClearZoneMonitoringLearningMessage();
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
    private FPGAModes currentUsedFPGA = FPGAModes.UNDEFINED; // the FPGA variant currently running on the device
    private FPGAModes nextUsedFPGA = FPGAModes.UNDEFINED; // the FPGA variant selected to be used after saving
    private FPGATags firstSelection = FPGATags.TAG_AUTO; // the selection emerging from getting loaded from the combo box, needed to distinguish a changed state in the combo box
    // info elements
    private JComboBox switchResolutionComboBox = new JComboBox();
    private JTextField xResTextField = new JTextField("");
    private JTextField yResTextField = new JTextField("");
    private JTextField autoFPGATextField = new JTextField("");
    private JTextField installHeightTextField = new JTextField("");
    private JTextField deviceResolutionTextField = new JTextField("");
    /**
     * While true, onComboBoxChanged() does not touch msgParamResolution. onLoad() sets it while it
     * rebuilds and preselects the combo box.
     */
    protected boolean bIsOnOpen = true;

    /**
     * Tags for the combo box.
     *
     */
    public static enum FPGATags {

        /**
         * onLoad() adds items by ordinal, up to the number of FPGAModes constants. This order is
         * therefore the displayed order, and FPGATags needs at least as many constants as
         * FPGAModes.
         */
        TAG_QVGA("QVGA Mode"),
        TAG_VGA("VGA Mode"),
        TAG_AUTO("AUTO FPGA");

        private final String description;

        FPGATags(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The combo box displays toString(), so it returns the description.
         */
        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Constructor
     *
     */
    public DebugParamResolutionPanel(String headLine) {
        super(headLine);
        // create input panels
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
        JPanel switchVariantPanel = new JPanel();
        switchVariantPanel.setPreferredSize(new Dimension(1, 50));
        JPanel modeVerificationPanel = new JPanel();
        modeVerificationPanel.setPreferredSize(new Dimension(1, 180));
        // create panels to contain the ParameterPanels (including label) and set a border with label
        switchVariantPanel.setBorder(BorderFactory.createTitledBorder("FPGA Variant Settings"));
        modeVerificationPanel.setBorder(BorderFactory.createTitledBorder("Resolution Parameter Set (read only)"));
        // create each of the parameter panels (including labels)
        switchVariantPanel.add(new ParameterPanel("Switch APC Mode", switchResolutionComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, ""));
        xResTextField.setEditable(false);
        xResTextField.setEnabled(false);
        modeVerificationPanel.add(new ParameterPanel("X Resolution", xResTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        yResTextField.setEditable(false);
        yResTextField.setEnabled(false);
        modeVerificationPanel.add(new ParameterPanel("Y Resolution", yResTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        autoFPGATextField.setEditable(false);
        autoFPGATextField.setEnabled(false);
        modeVerificationPanel.add(new ParameterPanel("Auto FPGA Mode", autoFPGATextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, ""));
        installHeightTextField.setEditable(false);
        installHeightTextField.setEnabled(false);
        modeVerificationPanel.add(new ParameterPanel("Installation Height", installHeightTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "mm"));
        deviceResolutionTextField.setEditable(false);
        deviceResolutionTextField.setEnabled(false);
        modeVerificationPanel.add(new ParameterPanel("Current Device Resolution", deviceResolutionTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, ""));
        // Add panels to inputPanel
        inputPanel.add(switchVariantPanel);
        inputPanel.add(modeVerificationPanel);
        inputPanel.add(Box.createGlue());
        JPanel variantPanel = new JPanel(new BorderLayout());
        variantPanel.add(inputPanel, BorderLayout.CENTER);
        // Add variantPanel to the DebugParamResolutionPanel
        this.add(variantPanel, BorderLayout.CENTER);
        // add load and save button to footLinePanel
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        // add event listeners to get informed on state change of combo box
        switchResolutionComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onComboBoxChanged();
            }
        });

    }

    @Override
    public void onHide() {
        Debug.traceMethod("DebugParamResolutionPanel::onHide");
        if (this.hasChanged()) {
            if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                    "Do you want to save the changed values for " + this.getHeadLine() + "?",
                    "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                onSave();
            }
        }
        getSaveButton().setForeground(Color.BLACK);
    }

    @Override
    public void onOpen() {
        Debug.traceMethod("DebugParamResolutionPanel::onOpen");
        // Synchronize the FPGA type in the GUI from the sensor FPGA type in Fw-Ctrl after open
        currentUsedFPGA = ControlModule.getCurrentRunningFPGA();
        // Load parameters from device
        onLoad();

    }

    @Override
    protected void onLoad() {
        Debug.traceMethod("DebugParamResolutionPael::onLoad");
        // show busy cursor (and revert later back to default cursor)
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // read the parameters from the device for sync of the info to the device and the parameters in this FrameworkController instance
        MessageHandler.instance.getParameters(msgExtCalib);
        MessageHandler.instance.getParameters(msgParamResolution);
        MessageHandler.instance.getParameters(msgCzmParams);
        MessageHandler.instance.getParameters(msgGridParams);

        // update all elements of the list with their View data
        bIsOnOpen = true;
        // Removing and re-adding items fires the combo listener; bIsOnOpen keeps those events from
        // writing the message.
        switchResolutionComboBox.removeAllItems();
        for (int i = 0; i < FPGAModes.values().length; ++i) {
            switchResolutionComboBox.addItem(DebugParamResolutionPanel.FPGATags.values()[i]);
        }
        // AutoFpga 0 means a fixed variant, shown as the one that is running: VGA if ControlModule
        // reported VGA, QVGA for any other value, including UNDEFINED.
        if (0 == msgParamResolution.AutoFpga.getValueUInt32()) {
            if (currentUsedFPGA == FPGAModes.VGA) {
                switchResolutionComboBox.setSelectedItem(FPGATags.TAG_VGA);
            } else {
                switchResolutionComboBox.setSelectedItem(FPGATags.TAG_QVGA);
            }
        } else {
            switchResolutionComboBox.setSelectedItem(FPGATags.TAG_AUTO);
        }
        // Baseline for hasChanged(). It is captured after the preselection, so loading alone never
        // counts as a change.
        firstSelection = (DebugParamResolutionPanel.FPGATags) switchResolutionComboBox.getSelectedItem();
        deviceResolutionTextField.setText(currentUsedFPGA.toString());
        // update debug elements
        updateDebugTextFieldsFomMsgData();
        bIsOnOpen = false;
        // after the value is sent, change the save button text back to normal color from red
        getSaveButton().setForeground(Color.BLACK);
        // revert busy cursor (to normal cursor)
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Shows the message contents as they stand, including values set by a combo selection but not
     * yet saved.
     */
    private void updateDebugTextFieldsFomMsgData() {
        xResTextField.setText(msgParamResolution.resolutionX.getValueAsText());
        yResTextField.setText(msgParamResolution.resolutionY.getValueAsText());
        autoFPGATextField.setText(msgParamResolution.AutoFpga.getValueAsText());
        installHeightTextField.setText(msgExtCalib.height.getValueAsText());
    }

    @Override
    protected void onSave() {
        Debug.traceMethod("DebugParamResolutionPanel::onSave");
        // Test if parameter set in memory was changed and getting informed of the parameter set status
        if (hasChanged()) {
            if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                    "Do you want to save the FPGA variant settings?\n Saving will reboot your device now.",
                    "Save and Reboot", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                // show busy cursor (and revert later back to default cursor)
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // reset learning data parameters when mode changed
                msgCzmParams.resetParams(nextUsedFPGA.getCx(), nextUsedFPGA.getCy());
                MessageHandler.instance.setParameters(msgCzmParams);
                // reset learning data task when mode changed
                msgCzmLearningTask.czmLearningTask.setValueUInt32(0);
                MessageHandler.instance.setParameters(msgCzmLearningTask);
                System.out.println("CZM learning data reset performed on device cause used FPGA type changed!");
                // send the resolution parameter set to the messageHandler
                MessageHandler.instance.setParameters(msgParamResolution);
                // New baseline, so hasChanged() is false once the save has gone out.
                firstSelection = (FPGATags) switchResolutionComboBox.getSelectedItem();
                // Send task to PC-Debugger to mark parameter set as changed with unknown state
                msgModifiedFlagTask.Task.setValueUInt32(1); // = parameter set is changed
                MessageHandler.instance.setParameters(msgModifiedFlagTask);
                // after the value is sent, change the save button text back to normal color
                getSaveButton().setForeground(Color.BLACK);
                // revert busy cursor (to normal cursor)
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                // reboot
                ControlModule.actionRebootTarget(RebootMessage.RebootMode.REBOOT);
            } else {
                // Reselecting the baseline fires onComboBoxChanged(), which rewrites the message
                // for that tag and turns the save button black again.
                switchResolutionComboBox.setSelectedItem(firstSelection);
            }
        } else {
            System.out.println("onSave(): nothing has changed, abort!");
        }
    }

    public boolean hasChanged() {
        // Identity comparison is enough because FPGATags values are enum constants.
        return firstSelection != switchResolutionComboBox.getSelectedItem();
    }

    private void onComboBoxChanged() {
        Debug.traceMethod("DebugParamResolutionPanel::onComboBoxChanged");
        // set parameter while not first initiation
        if (!bIsOnOpen) {
            DebugParamResolutionPanel.FPGATags actualSelection = (DebugParamResolutionPanel.FPGATags) switchResolutionComboBox.getSelectedItem();
            switch (actualSelection) {
                case TAG_QVGA:
                    msgParamResolution.resolutionX.setValueUInt32(FPGAModes.QVGA.getXres());
                    msgParamResolution.resolutionY.setValueUInt32(FPGAModes.QVGA.getYres());
                    msgParamResolution.AutoFpga.setValueUInt32(0);
                    nextUsedFPGA = FPGAModes.QVGA;
                    deviceResolutionTextField.setText(FPGAModes.QVGA.toString());
                    break;
                case TAG_VGA:
                    msgParamResolution.resolutionX.setValueUInt32(FPGAModes.VGA.getXres());
                    msgParamResolution.resolutionY.setValueUInt32(FPGAModes.VGA.getYres());
                    msgParamResolution.AutoFpga.setValueUInt32(0);
                    nextUsedFPGA = FPGAModes.VGA;
                    deviceResolutionTextField.setText(FPGAModes.VGA.toString());
                    break;
                case TAG_AUTO:
                    // Only the flag changes here; resolutionX and resolutionY keep their last
                    // values.
                    msgParamResolution.AutoFpga.setValueUInt32(1);
                    updateDebugTextFieldsFomMsgData();
                    // Sets the variant shown and later used for the clear-zone reset, based on the
                    // installation height in mm. For example, 2200 gives QVGA, while 2400 or more
                    // gives VGA.
                    if (msgExtCalib.height.getValueFloat32() < 2400) {
                        nextUsedFPGA = FPGAModes.QVGA;
                        deviceResolutionTextField.setText(FPGAModes.QVGA.toString());
                    } else {
                        nextUsedFPGA = FPGAModes.VGA;
                        deviceResolutionTextField.setText(FPGAModes.VGA.toString());
                    }
                    break;
            }
            updateDebugTextFieldsFomMsgData();
        }
        // mark state in GUI
        if (hasChanged()) {
            getSaveButton().setForeground(Color.RED);
        } else {
            getSaveButton().setForeground(Color.BLACK);
        }
    }
}
