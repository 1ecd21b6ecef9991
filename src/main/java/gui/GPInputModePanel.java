package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.HardwareIOConfigurationMessage;
import messages.HardwareIOConfigurationMessage.HardwareIOState;
import messages.ParamInputPortMessage;
import messages.ParamInputPortMessage.InputActivePolarity;
import messages.ParamInputPortMessage.InputPortMode;
import messages.ParamInputPortMessage.InputTrigger;
import messages.ParamInputTriggerMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Panel for the input mode selection
 */
public class GPInputModePanel extends ParameterSetPanel {

	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(150, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(150,
			25);

	/**
	 * The message objects are kept and reused across loads and saves.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	private final ParamInputTriggerMessage paramInputTriggerMessage = new ParamInputTriggerMessage();

	private final HardwareIOConfigurationMessage hardwareIOConfigurationMessage = new HardwareIOConfigurationMessage();

	private boolean hasChanged = false;

	/**
	 * The items are Long port IDs, the same keys as inputPortMap, so the selected item is used
	 * directly for lookups.
	 */
	private final JComboBox inputSelectionComboBox = new JComboBox();
	private final JComboBox inputModeComboBox = new JComboBox(InputPortMode.values());
	private final JComboBox polarityComboBox = new JComboBox(InputActivePolarity.values());
	private final JComboBox triggerTypeComboBox = new JComboBox(InputTrigger.values());
	private final IntValueTextField startDelayTextField = new IntValueTextField(
			ParamInputPortMessage.IN_START_DELAY_MIN, ParamInputPortMessage.IN_START_DELAY_MAX, new ChangeListener() {

		@Override
		public void onChange() {
			onStartDelayChanged();
		}

	});
	private final IntValueTextField stopDelayTextField = new IntValueTextField(
			ParamInputPortMessage.IN_STOP_DELAY_MIN, ParamInputPortMessage.IN_STOP_DELAY_MAX, new ChangeListener() {

		@Override
		public void onChange() {
			onStopDelayChanged();
		}

	});
	private final IntValueTextField holdTimeTextField = new IntValueTextField(
			ParamInputPortMessage.IN_HOLD_TIME_MIN, ParamInputPortMessage.IN_HOLD_TIME_MAX, new ChangeListener() {

		@Override
		public void onChange() {
			onHoldTimeChanged();
		}

	});

	/**
	 * Keyed by the port ID reported in each message, not by the loop index it was loaded with.
	 */
	private HashMap<Long, ParamInputPortMessage> inputPortMap;

	/**
	 * While true, all change handlers return at once. Setting widgets from code then does not
	 * count as a user edit or mark the panel changed.
	 */
	protected boolean bIsOnLoad = true;

	public GPInputModePanel(String headLine) {
		super(headLine);
		inputPortMap = new HashMap<Long, ParamInputPortMessage>();
		initGui();
	}

	private void initGui() {
		this.footLinePanel.add(getLoadButton());
		this.footLinePanel.add(getSaveButton());

		// Panel for delay settings
		JPanel delaySettingsPanel = new JPanel();

		JPanel leftPanel = new JPanel();

		JPanel rightPanel = new JPanel();

		// Panel holding the left and right settings columns
		JPanel leftRightPanel = new JPanel();

		// Panel for digital settings
		JPanel digitalSettingsPanel = new JPanel();

		// Panel for digital input selection
		JPanel digitalInputSelectionPanel = new JPanel();

		inputSelectionComboBox.setMaximumSize(new Dimension(200, 30));
		inputSelectionComboBox.setPreferredSize(new Dimension(200, 30));

		// Add all gui elements ...
		Component inputModePara = new ParameterPanel("Input Mode", inputModeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component polarityPara = new ParameterPanel("Active State Polarity", polarityComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component triggerTypePara = new ParameterPanel("Trigger", triggerTypeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component startDelayPara = new ParameterPanel("t Start Delay", startDelayTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms");
		Component stopDelayPara = new ParameterPanel("t Stop Delay", stopDelayTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms");
		Component holdTimePara = new ParameterPanel("t Hold Time", holdTimeTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms");

		digitalSettingsPanel.setBorder(BorderFactory
				.createTitledBorder("Digital Input Settings"));

		delaySettingsPanel.setLayout(new BoxLayout(delaySettingsPanel,
				BoxLayout.Y_AXIS));
		delaySettingsPanel.add(startDelayPara);
		delaySettingsPanel.add(stopDelayPara);
		delaySettingsPanel.add(holdTimePara);

		delaySettingsPanel.setBorder(BorderFactory
				.createTitledBorder("Delay Settings"));

		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(inputModePara);
		leftPanel.add(polarityPara);
		leftPanel.add(delaySettingsPanel);

		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.add(triggerTypePara);

		leftRightPanel.setLayout(new GridLayout(1, 2));
		leftRightPanel.add(leftPanel);
		leftRightPanel.add(rightPanel);

		digitalInputSelectionPanel.setMaximumSize(new Dimension(200, 25));
		digitalInputSelectionPanel.add(new JLabel("Input Selection",
				SwingConstants.CENTER));

		digitalSettingsPanel.setLayout(new BoxLayout(digitalSettingsPanel,
				BoxLayout.Y_AXIS));

		digitalSettingsPanel.add(digitalInputSelectionPanel);
		digitalSettingsPanel.add(inputSelectionComboBox);
		JLabel l = new JLabel();
		l.setPreferredSize(new Dimension(500, 50));
		digitalSettingsPanel.add(l);
		digitalSettingsPanel.add(leftRightPanel);
		this.add(digitalSettingsPanel, BorderLayout.CENTER);

		this.triggerTypeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onTriggerComboBoxChanged();
			}
		});

		this.polarityComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onPolarityComboBoxChanged();
			}
		});

		this.inputSelectionComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onInputSelectionComboBoxChanged();
			}
		});

		this.inputModeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onInputModeComboBoxChanged();
			}
		});
	}

	@Override
	public void onHide() {
		Debug.traceMethod("GPInputModePanel::onHide");
		// Applies text typed into a focused delay field but not yet confirmed, so it counts before
		// the save question.
		this.startDelayTextField.completeChecking();
		this.stopDelayTextField.completeChecking();
		this.holdTimeTextField.completeChecking();

		if (this.hasChanged){
			int result = JOptionPane.showConfirmDialog(CounterHMIMain
					.getInstance(), "Do you want to save the changed values for "
					+ getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION)
				onSave();
		}

		// Reset save button color
		this.getSaveButton().setForeground(Color.BLACK);
	}

	@Override
	public void onOpen() {
		Debug.traceMethod("GPInputModePanel::onOpen");
		// Resetting the combo boxes here fires their listeners; the flag keeps that from marking a
		// change. onLoad then fills in the device values.
		this.bIsOnLoad = true;

		this.triggerTypeComboBox.setSelectedIndex(0);
		this.polarityComboBox.setSelectedIndex(0);

		this.bIsOnLoad = false;
		this.onLoad();
	}

	/**
	 * Marks the panel as changed and turns the save button red
	 */
	private void setChanged() {
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}

	private void onStartDelayChanged() {
		if (bIsOnLoad)
			return;

		ParamInputPortMessage msg = this.inputPortMap.get(this.inputSelectionComboBox.getSelectedItem());
		// Only the selected port's message is changed here. It reaches the device on save.
		msg.inStartDelay.setValueUInt32(this.startDelayTextField.getValue());
		setChanged();
	}

	private void onStopDelayChanged() {
		if (bIsOnLoad)
			return;

		ParamInputPortMessage msg = this.inputPortMap.get(this.inputSelectionComboBox.getSelectedItem());
		msg.inStopDelay.setValueUInt32(this.stopDelayTextField.getValue());
		setChanged();
	}

	private void onHoldTimeChanged() {
		if (bIsOnLoad)
			return;

		ParamInputPortMessage msg = this.inputPortMap.get(this.inputSelectionComboBox.getSelectedItem());
		msg.inHoldTime.setValueUInt32(this.holdTimeTextField.getValue());
		setChanged();
	}

	/**
	 * The device has one door trigger input: selecting the door trigger
	 * moves it to the selected input, deselecting it on that input disables it.
	 */
	private void onTriggerComboBoxChanged() {
		if (bIsOnLoad)
			return;

		Long inputId = (Long)this.inputSelectionComboBox.getSelectedItem();

		if (this.triggerTypeComboBox.getSelectedItem() == InputTrigger.DOOR_TRIGGER) {
			this.paramInputTriggerMessage.portID.setValueUInt32(inputId);
			this.paramInputTriggerMessage.doorTriggerEnabled.setValueUInt32(ParamInputTriggerMessage.INPUT_TRIGGER_DOOR_TRIGGER_ENABLED);
		}
		else if (this.paramInputTriggerMessage.portID.getValueUInt32() == inputId) {
			this.paramInputTriggerMessage.doorTriggerEnabled.setValueUInt32(ParamInputTriggerMessage.INPUT_TRIGGER_DOOR_TRIGGER_DISABLED);
		}
		setChanged();
	}

	private void onPolarityComboBoxChanged() {
		if (bIsOnLoad)
			return;

		ParamInputPortMessage msg = this.inputPortMap.get(this.inputSelectionComboBox.getSelectedItem());
		// The stored number is the combo index, and it is read back the same way. Reordering
		// InputActivePolarity changes what is sent.
		msg.activePolarity.setValueUInt32(this.polarityComboBox.getSelectedIndex());
		setChanged();
	}

	private void onInputModeComboBoxChanged() {
		if (bIsOnLoad)
			return;

		ParamInputPortMessage msg = this.inputPortMap.get(this.inputSelectionComboBox.getSelectedItem());
		// As with polarity, the port type is the index in InputPortMode.values().
		msg.portType.setValueUInt32(this.inputModeComboBox.getSelectedIndex());
		setChanged();
	}

	@Override
	protected void onLoad() {
		Debug.traceMethod("GPInputModePanel::onLoad");

		// trigger loading !!
		this.bIsOnLoad = true;

		this.inputSelectionComboBox.removeAllItems();
		// A fresh map, so inputs that are no longer configurable drop out.
		this.inputPortMap = new HashMap<Long, ParamInputPortMessage>();

		// Change cursor to busy state because loading of parameters needs a
		// while
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Determine which input ports are configurable
		MessageHandler.instance.getParameters(this.hardwareIOConfigurationMessage);

		for (int i = 0; i < HardwareIOConfigurationMessage.MAX_NUMBER_IOS; ++i)
		{
			// Only inputs the hardware configuration marks as GCT_EXTERN_CONFIGURABLE are listed.
			// The device value is compared with the enum's ordinal.
			if (this.hardwareIOConfigurationMessage.inputConfigArray[i].getValueSInt32() ==
					HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal())
			{
				ParamInputPortMessage msg = new ParamInputPortMessage();
				MessageHandler.instance.getParameters(msg, i);
				this.inputPortMap.put(msg.portID.getValueUInt32(), msg);

				this.inputSelectionComboBox.addItem(msg.portID.getValueUInt32());
			}
		}

		// load trigger message
		MessageHandler.instance.getParameters(this.paramInputTriggerMessage);

		// Must be cleared before the call below, which returns at once while the flag is set.
		this.bIsOnLoad = false;

		// Fills all fields from the input that is now selected.
		this.onInputSelectionComboBoxChanged();

		// Reset save button color
		this.getSaveButton().setForeground(Color.BLACK);

		this.hasChanged = false;

		// Set back cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	protected void onSave() {
		Debug.traceMethod("GPInputModePanel::onSave");

		// Nothing is sent unless a user edit has set hasChanged.
		if (false == this.hasChanged)
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		// Change cursor to busy state because saving of parameters needs a
		// while
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		for (ParamInputPortMessage msg : this.inputPortMap.values())
		{
			// Only port messages that report a change are sent.
			if (msg.hasChanged())
			{
				MessageHandler.instance.setParameters(msg);
			}
		}

		if (this.paramInputTriggerMessage.hasChanged())
		{
			MessageHandler.instance.setParameters(this.paramInputTriggerMessage);
		}

		// modified flag task message
		this.msgModifiedFlagTask.Task.setValueUInt32(ParamSetModifiedFlagTaskMessage.TASK_CREATE);
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

		// Reset save button color
		this.getSaveButton().setForeground(Color.BLACK);

		// Set back cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
				"A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
				"User Information", JOptionPane.INFORMATION_MESSAGE);

		this.hasChanged = false;
	}

	private void onInputSelectionComboBoxChanged() {
		if (bIsOnLoad)
			return;

		// Set while the widgets are filled, so their listeners do not write the shown values back
		// or mark the panel changed.
		bIsOnLoad = true;

		Long inputId = (Long)this.inputSelectionComboBox.getSelectedItem();

		ParamInputPortMessage portMsg = this.inputPortMap.get(inputId);
		// No input selected, for example when no input is configurable. The fields keep their old
		// contents.
		if (portMsg == null) {
			bIsOnLoad = false;
			return;
		}

		this.inputModeComboBox.setSelectedIndex((int)portMsg.portType.getValueUInt32());
		this.polarityComboBox.setSelectedIndex((int)portMsg.activePolarity.getValueUInt32());
		// false: filling the field must not trigger onChange.
		this.startDelayTextField.setValue((int)portMsg.inStartDelay.getValueUInt32(), false);
		this.stopDelayTextField.setValue((int)portMsg.inStopDelay.getValueUInt32(), false);
		this.holdTimeTextField.setValue((int)portMsg.inHoldTime.getValueUInt32(), false);

		// Door trigger is shown only if it is enabled and assigned to this input.
		if (this.paramInputTriggerMessage.doorTriggerEnabled.getValueUInt32() == ParamInputTriggerMessage.INPUT_TRIGGER_DOOR_TRIGGER_ENABLED
				&& this.paramInputTriggerMessage.portID.getValueUInt32() == inputId)
			this.triggerTypeComboBox.setSelectedItem(InputTrigger.DOOR_TRIGGER);
		else
			this.triggerTypeComboBox.setSelectedItem(InputTrigger.NO_TRIGGER);

		bIsOnLoad = false;
	}

}
