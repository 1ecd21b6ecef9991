/*
 * Swing panel that shows, edits and sends a device's clear zone monitoring parameter set through
 * the MessageHandler singleton, with extra buttons for learning, a state query and an image
 * processing re-init. Opening the panel runs onLoad. onLoad fills the reusable
 * ParamClearZoneMonitoringMessage from the device, copies each of its seventeen values into a text
 * field, then reads and shows the status. onSave goes the other way: it copies every text field
 * back into the same message and sends it, plus a modified-flag task, only when the message
 * reports a change. Each message is a field created once and reused for every request.
 */
package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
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

import messages.ClearZoneMonitoringLearningMessage;
import messages.ClearZoneMonitoringStateMessage;
import messages.DspReInitMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * The base class supplies footLinePanel, getLoadButton, getSaveButton and takeValueFromTextfield,
 * which are used here without being declared in this class.
 */
public class ParamClearZoneMonitoringViewPanel extends ParameterSetPanel {

	// Controls for the clear zone monitoring parameters

	private Dimension labelsize = new Dimension(200, 25);
	/**
	 * Preferred sizes applied to every parameter label (200 x 25) and every input field (100 x
	 * 25).
	 */
	private Dimension textFieldSize = new Dimension(100, 25);

	/**
	 * One text field per parameter; onLoad fills each from the matching field of paramCZMMessage
	 * and onSave reads each back into it.
	 */
	private JTextField useCZMTextField = null;

	private JTextField aoiX0TextField = null;
	private JTextField aoiY0TextField = null;
	private JTextField aoiX1TextField = null;
	private JTextField aoiY1TextField = null;

	private JTextField minAreaTextField = null;
	private JTextField hystSpatialTextField = null;
	private JTextField hystActivationTextField = null;
	private JTextField hystDeactivationTextField = null;
	private JTextField backgroundRemovalThreshTextField = null;

	private JTextField useDoorDetectionTextField = null;
	private JTextField useDoorProfileDetectionTextField = null;
	private JTextField useClosingDoorDetectionLeftTextField = null;
	private JTextField useClosingDoorDetectionRightTextField = null;
	private JTextField closingDoorDurationTextField = null;
	private JTextField closingDoorZoneWidthTextField = null;
	private JTextField useDoorTriggerTextField = null;

	private JButton reInitImgProctButton = null;
	private JLabel czmStateValueLabel = null;
	private JButton getCZMStateButton = null;

	private JButton startLearningButton = null;
	private JButton resetLearningButton = null;

	/**
	 * helpLabel is added at the start of the foot line and stateLabel at its end.
	 * getAndVisImgProcState writes the same text into both, and onHide blanks them.
	 */
	private JLabel stateLabel = new JLabel("");
	private JLabel helpLabel = new JLabel("");

	/**
	 * Created once and reused: initGui reads its min and max values for the tooltips, onLoad fills
	 * it from the device, and onSave writes the user's values into it before sending.
	 */
	private ParamClearZoneMonitoringMessage paramCZMMessage = new ParamClearZoneMonitoringMessage();
	/**
	 * The other messages are also single instances. Each button handler or status query changes
	 * and sends, or requests, the same object every time.
	 */
	private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
	private StatusMessage msgStatus = new StatusMessage();
	private ClearZoneMonitoringStateMessage msgCzmState = new ClearZoneMonitoringStateMessage();
	private ClearZoneMonitoringLearningMessage msgCzmLearning = new ClearZoneMonitoringLearningMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	public ParamClearZoneMonitoringViewPanel(String Text) {

		super(Text);
		// Builds the whole user interface right after the base class has been constructed. No
		// device request is made here, so values only appear once onOpen or onLoad runs.
		this.initGui();

	}

	/**
	 * This method composes the actual panel. It creates all components and
	 * adds all listeners.
	 */

	private void initGui() {
		reInitImgProctButton = new JButton("Reinit ImgProc");
		startLearningButton = new JButton("Start Learning");
		resetLearningButton = new JButton("Reset Learning");
		getCZMStateButton = new JButton("Get CZM State");

		// helpLabel takes its foreground color from
		// ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND; its text is set later, together with
		// stateLabel's.
		helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);

		// Buttons go into the base class's foot line in this order, with helpLabel before them and
		// stateLabel after them; the load and save buttons come from the base class.
		footLinePanel.add(helpLabel);
		footLinePanel.add(startLearningButton);
		footLinePanel.add(resetLearningButton);
		footLinePanel.add(getCZMStateButton);
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		footLinePanel.add(reInitImgProctButton);
		footLinePanel.add(stateLabel);

		// The outer grid has zero rows, meaning as many as needed, and two columns with 5 pixel
		// gaps. It receives exactly two children, so the upper-left group and the right-down group
		// sit side by side in one row. Each group is again a two-column grid holding a label panel
		// next to an input panel.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		JPanel panelLeftUp = new JPanel(new GridLayout(0, 2, 5, 5));
		// The label and input panels keep the default JPanel layout, so labels and inputs are
		// matched only by the order in which they are added. A new parameter must be added at the
		// same position in both panels.
		JPanel panelLabelLeftUp = new JPanel();
		JPanel panelInputLeftUp = new JPanel();

		JPanel panelRightDown = new JPanel(new GridLayout(0, 2, 5, 5));
		JPanel panelLabelRightDown = new JPanel();
		JPanel panelInputRightDown = new JPanel();

		reInitImgProctButton.setToolTipText (ApplicationText.ButtonDebugReinitComment.toText());
		getCZMStateButton.setToolTipText("Press to get current CZM state from device.");
		startLearningButton.setToolTipText("Press to perform CZM learning procedure.");
		resetLearningButton.setToolTipText("Press to reset CZM learning data.");

		JLabel useCZMLabel = new JLabel("useClearZoneMonitoring");
		useCZMLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(useCZMLabel);

		JLabel aoiX0Label = new JLabel("aoiX0");
		aoiX0Label.setPreferredSize(labelsize);
		panelLabelLeftUp.add(aoiX0Label);

		JLabel aoiY0Label = new JLabel("aoiY0");
		aoiY0Label.setPreferredSize(labelsize);
		panelLabelLeftUp.add(aoiY0Label);

		JLabel aoiX1Label = new JLabel("aoiX1");
		aoiX1Label.setPreferredSize(labelsize);
		panelLabelLeftUp.add(aoiX1Label);

		JLabel aoiY1Label = new JLabel("aoiY1");
		aoiY1Label.setPreferredSize(labelsize);
		panelLabelLeftUp.add(aoiY1Label);

		JLabel minAreaLabel = new JLabel("minArea");
		minAreaLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(minAreaLabel);

		JLabel hystSpatialLabel = new JLabel("hysteresisSpatial");
		hystSpatialLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(hystSpatialLabel);

		JLabel hystActivationLabel = new JLabel("hysteresisActivation");
		hystActivationLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(hystActivationLabel);

		JLabel hystDeactivationLabel = new JLabel("hysteresisDeactivation");
		hystDeactivationLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(hystDeactivationLabel);

		JLabel backgroundRemovalThreshLabel = new JLabel(
				"backgroundRemovalThreshold");
		backgroundRemovalThreshLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(backgroundRemovalThreshLabel);

		// This eleventh label has no text field. Its partner is czmStateValueLabel, which is added
		// to the input panel only after all ten text fields further down.
		JLabel czmStateLabel = new JLabel("Current CZM state");
		czmStateLabel.setPreferredSize(labelsize);
		panelLabelLeftUp.add(czmStateLabel);

		useCZMTextField = new JTextField();
		useCZMTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(useCZMTextField);

		aoiX0TextField = new JTextField();
		aoiX0TextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(aoiX0TextField);

		aoiY0TextField = new JTextField();
		aoiY0TextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(aoiY0TextField);

		aoiX1TextField = new JTextField();
		aoiX1TextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(aoiX1TextField);

		aoiY1TextField = new JTextField();
		aoiY1TextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(aoiY1TextField);

		minAreaTextField = new JTextField();
		minAreaTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(minAreaTextField);

		hystSpatialTextField = new JTextField();
		hystSpatialTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(hystSpatialTextField);

		hystActivationTextField = new JTextField();
		hystActivationTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(hystActivationTextField);

		hystDeactivationTextField = new JTextField();
		hystDeactivationTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(hystDeactivationTextField);

		backgroundRemovalThreshTextField = new JTextField();
		backgroundRemovalThreshTextField.setPreferredSize(textFieldSize);
		panelInputLeftUp.add(backgroundRemovalThreshTextField);

		// Door-related parameters go into the right-down group, again with the labels first and
		// then the inputs in the same order.
		JLabel useDoorDetectionLabel = new JLabel("UseDoorDetection");
		useDoorDetectionLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(useDoorDetectionLabel);

		JLabel useDoorProfileDetectionLabel = new JLabel(
				"UseDoorProfileDetection");
		useDoorProfileDetectionLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(useDoorProfileDetectionLabel);

		JLabel useClosingDoorDetectionLeftLabel = new JLabel(
				"UseClosingDoorDetectionLeft");
		useClosingDoorDetectionLeftLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(useClosingDoorDetectionLeftLabel);

		JLabel useClosingDoorDetectionRightLabel = new JLabel(
				"UseClosingDoorDetectionRight");
		useClosingDoorDetectionRightLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(useClosingDoorDetectionRightLabel);

		JLabel closingDoorDurationLabel = new JLabel("ClosingDoorDuration");
		closingDoorDurationLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(closingDoorDurationLabel);

		JLabel closingDoorZoneWidthLabel = new JLabel("ClosingDoorZoneWidth");
		closingDoorZoneWidthLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(closingDoorZoneWidthLabel);

		JLabel useDoorTriggerLabel = new JLabel("UseDoorTrigger");
		useDoorTriggerLabel.setPreferredSize(labelsize);
		panelLabelRightDown.add(useDoorTriggerLabel);

		useDoorDetectionTextField = new JTextField();
		useDoorDetectionTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(useDoorDetectionTextField);

		useDoorProfileDetectionTextField = new JTextField();
		useDoorProfileDetectionTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(useDoorProfileDetectionTextField);

		useClosingDoorDetectionLeftTextField = new JTextField();
		useClosingDoorDetectionLeftTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(useClosingDoorDetectionLeftTextField);

		useClosingDoorDetectionRightTextField = new JTextField();
		useClosingDoorDetectionRightTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(useClosingDoorDetectionRightTextField);

		closingDoorDurationTextField = new JTextField();
		closingDoorDurationTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(closingDoorDurationTextField);

		closingDoorZoneWidthTextField = new JTextField();
		closingDoorZoneWidthTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(closingDoorZoneWidthTextField);

		useDoorTriggerTextField = new JTextField();
		useDoorTriggerTextField.setPreferredSize(textFieldSize);
		panelInputRightDown.add(useDoorTriggerTextField);

		// Tooltips embed the allowed range read from paramCZMMessage at construction time, in the
		// form "Valid values are: [min...max].". The four area-of-interest fields carry fixed text
		// instead, stating their limits relative to each other and to the grid.
		useCZMTextField.setToolTipText("CZM will be used if active (== 1). "
				+ "Valid values are: [" + paramCZMMessage.useCZM.getMinValue()
				+ "..." + paramCZMMessage.useCZM.getMaxValue() + "].");
		aoiX0TextField
				.setToolTipText("X0 value for area of interest which defines the zone to "
						+ "be monitored. Must be inside MapRect. Valid values are: "
						+ "[1 ... < aoiX1]).");
		aoiY0TextField
				.setToolTipText("Y0 value for area of interest which defines the zone to "
						+ "be monitored. Must be inside MapRect. Valid values are: "
						+ "[1 ... < aoiY1]).");
		aoiX1TextField
				.setToolTipText("X1 value for area of interest which defines the zone to "
						+ "be monitored. Must be inside MapRect. Valid values are: "
						+ "[> aoiX0 ... current GRID CX - 1]).");
		aoiY1TextField
				.setToolTipText("Y1 value for area of interest which defines the zone to "
						+ "be monitored. Must be inside MapRect. Valid values are: "
						+ "[> aoiY0 ... current GRID CY - 1]).");
		minAreaTextField
				.setToolTipText("Minimum area of object in elevation map which triggers an occupation. "
						+ "Valid values are: ["
						+ paramCZMMessage.minArea.getMinValue()
						+ "..."
						+ paramCZMMessage.minArea.getMaxValue() + "].");
		hystSpatialTextField
				.setToolTipText("AOI is enlarged in each direction by this amount if "
						+ "zone is occupied. Value must be a multiple of GridParams Edge_X. "
						+ "Valid values are: ["
						+ paramCZMMessage.hysteresisSpatial.getMinValue()
						+ "..."
						+ paramCZMMessage.hysteresisSpatial.getMaxValue() + "].");
		hystActivationTextField
				.setToolTipText("Number of frames a zone has to be occupied before state "
						+ "change from \"not occupied\" to \"occupied\" happens. "
						+ "Valid values are: ["
						+ paramCZMMessage.hysteresisActivation.getMinValue()
						+ "..."
						+ paramCZMMessage.hysteresisActivation.getMaxValue()
						+ "].");
		hystDeactivationTextField
				.setToolTipText("Number of frames a zone is regarded as occupied after "
						+ "an occupation happened. "
						+ "Valid values are: ["
						+ paramCZMMessage.hysteresisDeActivation.getMinValue()
						+ "..."
						+ paramCZMMessage.hysteresisDeActivation.getMaxValue()
						+ "].");
		backgroundRemovalThreshTextField
				.setToolTipText("Elevation map pixels smaller than this + reference image "
						+ "are set to zero. "
						+ "Valid values are: ["
						+ paramCZMMessage.backgroundRemovalThreshold
								.getMinValue()
						+ "..."
						+ paramCZMMessage.backgroundRemovalThreshold
								.getMaxValue() + "].");
		useDoorDetectionTextField
				.setToolTipText("If true (1) the door detection submodule is acitvated. "
						+ "Valid values are: ["
						+ paramCZMMessage.useDoorDetection.getMinValue()
						+ "..."
						+ paramCZMMessage.useDoorDetection.getMaxValue() + "].");
		useDoorProfileDetectionTextField
				.setToolTipText("If true (1) the door profile detection is acitvated. "
						+ "The clear zone will be set to \"clear\" if a door profile was found. "
						+ "Only active if \"Use Door Detection\" is active. "
						+ "Valid values are: ["
						+ paramCZMMessage.useDoorProfileDetection.getMinValue()
						+ "..."
						+ paramCZMMessage.useDoorProfileDetection.getMaxValue()
						+ "].");
		useClosingDoorDetectionLeftTextField
				.setToolTipText("If true (1) closing door from left side will be detected. "
						+ "Only active if \"Use Door Detection\" is active. "
						+ "Valid values are: ["
						+ paramCZMMessage.useClosingDoorDetectionLeft
								.getMinValue()
						+ "..."
						+ paramCZMMessage.useClosingDoorDetectionLeft
								.getMaxValue() + "].");
		useClosingDoorDetectionRightTextField
				.setToolTipText("If true (1) closing door from right side will be detected. "
						+ "Only active if \"Use Door Detection\" is active. "
						+ "Valid values are: ["
						+ paramCZMMessage.useClosingDoorDetectionRight
								.getMinValue()
						+ "..."
						+ paramCZMMessage.useClosingDoorDetectionRight
								.getMaxValue() + "].");
		closingDoorDurationTextField
				.setToolTipText("Duration of the closing procedure in a scenario with a self-closing door. "
						+ "If a door was detected the clear zone is \"clear\" while this time. "
						+ "Valid values are: ["
						+ paramCZMMessage.closingDoorDuration.getMinValue()
						+ "..."
						+ paramCZMMessage.closingDoorDuration.getMaxValue()
						+ "].");
		closingDoorZoneWidthTextField
				.setToolTipText("Width of the zone where a closing door should be detected. "
						+ "Value shall be a multiple of 32. "
						+ "Valid values are: ["
						+ paramCZMMessage.closingDoorZoneWidth.getMinValue()
						+ "..."
						+ paramCZMMessage.closingDoorZoneWidth.getMaxValue() + "].");
		useDoorTriggerTextField
				.setToolTipText("If true (1) the \"door closed\" trigger signal is "
						+ "used to free the zone for \"ClosingDoorDuration\". "
						+ "Valid values are: ["
						+ paramCZMMessage.useDoorTrigger.getMinValue()
						+ "..."
						+ paramCZMMessage.useDoorTrigger.getMaxValue()
						+ "].");

		// Added after the ten text fields so it takes the eleventh position, matching the eleventh
		// label. It is output only and is filled by the Get CZM State button.
		czmStateValueLabel = new JLabel();
		czmStateValueLabel.setPreferredSize(labelsize);
		panelInputLeftUp.add(czmStateValueLabel);

		panelLeftUp.add(panelLabelLeftUp);
		panelLeftUp.add(panelInputLeftUp);

		panelRightDown.add(panelLabelRightDown);
		panelRightDown.add(panelInputRightDown);

		panel.add(panelLeftUp);
		panel.add(panelRightDown);

		panel.setBorder(BorderFactory
				.createTitledBorder("Parameter Clear Zone Monitoring"));

		// add actionlisteners
		reInitImgProctButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				// Requests a restart of type S_RESTART_NEW_INIT. Right after sending, the status
				// is read, so the foot line shows the image processing state that follows the
				// re-init.
				reInitImgProcMessage.initMode
						.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				MessageHandler.instance.setParameters(reInitImgProcMessage);

				getAndVisImgProcState();
			}
		});

		getCZMStateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// getParameters fills msgCzmState, and the label then shows the czmState value the
				// message holds after the call returns. The label is not refreshed until the
				// button is pressed again.
				MessageHandler.instance.getParameters(msgCzmState);

				czmStateValueLabel.setText(msgCzmState.czmState.getValueAsText());
			}
		});

		startLearningButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				// A czmLearningTask value of 1 starts learning; the reset handler below sends the
				// same message with 0.
				msgCzmLearning.czmLearningTask.setValueUInt32(1);

				// The wait cursor is set on this panel only around the setParameters call; both
				// learning handlers follow this pattern.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				MessageHandler.instance.setParameters(msgCzmLearning);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		resetLearningButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {

				// A value of 0 on the shared msgCzmLearning object selects reset. Because the
				// object is shared, its task value stays at whatever the last pressed button set.
				msgCzmLearning.czmLearningTask.setValueUInt32(0);

				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				MessageHandler.instance.setParameters(msgCzmLearning);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// Places the parameter grid in the center region of this panel; the foot line belongs to
		// the base class.
		this.add(panel, BorderLayout.CENTER);

	}

	/**
	 * Queries the device status and mirrors it into stateLabel and helpLabel. Only errorFlag 0 is
	 * shown in black; 2 and every other value are shown in red. For example, a value of 5 falls to
	 * the default branch, and both labels read "Unknown ImgProc state received!". Called after a
	 * re-init and at the end of every onLoad.
	 */
	private void getAndVisImgProcState() {
		MessageHandler.instance.getParameters(msgStatus);

		// 0: OK, 2: not initialized
		switch (msgStatus.errorFlag.getValueSInt32()) {
		case 0:
			stateLabel.setForeground(Color.black);
			helpLabel.setText("ImgProc state is OK!");
			stateLabel.setText("ImgProc state is OK!");
			break;
		case 2:
			stateLabel.setForeground(Color.red);
			helpLabel.setText("ImgProc not initialized!");
			stateLabel.setText("ImgProc not initialized!");
			break;
		default:
			stateLabel.setForeground(Color.red);
			helpLabel.setText("Unknown ImgProc state received!");
			stateLabel.setText("Unknown ImgProc state received!");
			break;
		}
	}

	/**
	 * Take the values from the GUI and write them to the device.
	 */

	@Override
	protected void onSave() {

		// get values from GUI
		takeValueFromTextfield(paramCZMMessage.useCZM, useCZMTextField);
		// Every field is copied into the message first, so the hasChanged check below sees the
		// complete edited state. How text that is not a valid number is handled is left to
		// takeValueFromTextfield in the base class.
		takeValueFromTextfield(paramCZMMessage.clearZoneRect_X0, aoiX0TextField);
		takeValueFromTextfield(paramCZMMessage.clearZoneRect_Y0, aoiY0TextField);
		takeValueFromTextfield(paramCZMMessage.clearZoneRect_X1, aoiX1TextField);
		takeValueFromTextfield(paramCZMMessage.clearZoneRect_Y1, aoiY1TextField);
		takeValueFromTextfield(paramCZMMessage.minArea, minAreaTextField);
		takeValueFromTextfield(paramCZMMessage.hysteresisSpatial,
				hystSpatialTextField);
		takeValueFromTextfield(paramCZMMessage.hysteresisActivation,
				hystActivationTextField);
		takeValueFromTextfield(paramCZMMessage.hysteresisDeActivation,
				hystDeactivationTextField);
		takeValueFromTextfield(paramCZMMessage.backgroundRemovalThreshold,
				backgroundRemovalThreshTextField);
		takeValueFromTextfield(paramCZMMessage.useDoorDetection,
				useDoorDetectionTextField);
		takeValueFromTextfield(paramCZMMessage.useDoorProfileDetection,
				useDoorProfileDetectionTextField);
		takeValueFromTextfield(paramCZMMessage.useClosingDoorDetectionLeft,
				useClosingDoorDetectionLeftTextField);
		takeValueFromTextfield(paramCZMMessage.useClosingDoorDetectionRight,
				useClosingDoorDetectionRightTextField);
		takeValueFromTextfield(paramCZMMessage.closingDoorDuration,
				closingDoorDurationTextField);
		takeValueFromTextfield(paramCZMMessage.closingDoorZoneWidth,
				closingDoorZoneWidthTextField);
		takeValueFromTextfield(paramCZMMessage.useDoorTrigger,
				useDoorTriggerTextField);

		// If hasChanged reports no change, nothing is sent, neither the parameters nor the
		// modified flag, and only a console line is printed.
		if (false == paramCZMMessage.hasChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");

			return;
		}

		// set values to device
		MessageHandler.instance.setParameters(paramCZMMessage);

		// Set the dirty flag in the device
		msgModifiedFlagTask.Task.setValueUInt32(1);
		// Task value 1 is sent only after the parameter message, so the device is flagged as
		// modified only on saves that sent parameters.
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
	}

	/**
	 * Reads the full parameter set into paramCZMMessage and overwrites every text field with its
	 * text form, discarding unsaved edits. The same message object is the one onSave later fills
	 * and checks with hasChanged. Finally, the image processing status is refreshed.
	 */
	@Override
	protected void onLoad() {

		// get values from device
		MessageHandler.instance.getParameters(paramCZMMessage);

		// display in GUI.
		useCZMTextField.setText(paramCZMMessage.useCZM.getValueAsText());
		aoiX0TextField.setText(paramCZMMessage.clearZoneRect_X0.getValueAsText());
		aoiY0TextField.setText(paramCZMMessage.clearZoneRect_Y0.getValueAsText());
		aoiX1TextField.setText(paramCZMMessage.clearZoneRect_X1.getValueAsText());
		aoiY1TextField.setText(paramCZMMessage.clearZoneRect_Y1.getValueAsText());
		minAreaTextField.setText(paramCZMMessage.minArea.getValueAsText());
		hystSpatialTextField.setText(paramCZMMessage.hysteresisSpatial
				.getValueAsText());
		hystActivationTextField.setText(paramCZMMessage.hysteresisActivation
				.getValueAsText());
		hystDeactivationTextField.setText(paramCZMMessage.hysteresisDeActivation
				.getValueAsText());
		backgroundRemovalThreshTextField
				.setText(paramCZMMessage.backgroundRemovalThreshold.getValueAsText());
		useDoorDetectionTextField.setText(paramCZMMessage.useDoorDetection
				.getValueAsText());
		useDoorProfileDetectionTextField
				.setText(paramCZMMessage.useDoorProfileDetection
						.getValueAsText());
		useClosingDoorDetectionLeftTextField
				.setText(paramCZMMessage.useClosingDoorDetectionLeft
						.getValueAsText());
		useClosingDoorDetectionRightTextField
				.setText(paramCZMMessage.useClosingDoorDetectionRight
						.getValueAsText());
		closingDoorDurationTextField.setText(paramCZMMessage.closingDoorDuration
				.getValueAsText());
		closingDoorZoneWidthTextField
				.setText(paramCZMMessage.closingDoorZoneWidth.getValueAsText());
		useDoorTriggerTextField
				.setText(paramCZMMessage.useDoorTrigger.getValueAsText());

		// perfom optional steps
		getAndVisImgProcState();
	}

	/**
	 * The user wants to browse to another dialog. Clean up the data so that an
	 * empty dialog is visible next time.
	 */

	@Override
	public void onHide() {

		// Blanks the upper-left parameter fields and all three status labels, so the next opening
		// starts empty until onLoad fills them again.
		useCZMTextField.setText("");
		aoiX0TextField.setText("");
		aoiY0TextField.setText("");
		aoiX1TextField.setText("");
		aoiY1TextField.setText("");
		minAreaTextField.setText("");
		hystSpatialTextField.setText("");
		hystActivationTextField.setText("");
		hystDeactivationTextField.setText("");
		backgroundRemovalThreshTextField.setText("");

		czmStateValueLabel.setText("");
		stateLabel.setText("");
		helpLabel.setText("");
		
		// getAndVisImgProcState may have turned it red, so it is reset to black and an old error
		// color does not carry over.
		stateLabel.setForeground(Color.black);
	}

	/**
	 * The user wants to open the panel.
	 */

	@Override
	public void onOpen() {
		// Every opening reloads from the device, so the fields show the device's current
		// parameters rather than earlier edits.
		onLoad();
	}

}
