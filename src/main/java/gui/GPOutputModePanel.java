/*
 * Lets the user edit, for each configurable digital output port, the port mode, active polarity,
 * pulse and pause times and one event trigger, then writes them back to the device. onLoad reads
 * the hardware IO configuration and fetches one port message for each configurable port into
 * outputPortMap. It also groups the device's output triggers into triggerMap, keyed by port id.
 * Choosing a port in the selection combo fills the controls from both maps, and each change
 * handler writes edits back into the maps for the selected port and turns the save button red.
 * onSave sends the changed port messages, rebuilds one trigger message from every shadow trigger,
 * and sends a modified-flag task; bIsOnLoad keeps handlers from treating programmatic control
 * updates as user edits.
 */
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.HardwareIOConfigurationMessage;
import messages.HardwareIOConfigurationMessage.HardwareIOState;
import messages.ParamOutputPortMessage;
import messages.ParamOutputPortMessage.OutputActivePolarity;
import messages.ParamOutputPortMessage.OutputPortMode;
import messages.ParamOutputTriggerMessage;
import messages.ParamOutputTriggerMessage.Operator;
import messages.ParamOutputTriggerMessage.OutputTrigger;
import messages.ParamOutputTriggerMessage.Trigger;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.TestOutputPortMessage;

/**
 * Panel for the output mode selection
 */
public class GPOutputModePanel extends ParameterSetPanel {

	/**
	 * Shared field and label sizes passed to every ParameterPanel built in initGui.
	 */
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(150, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(150,
			25);

	private final JButton testButton = new JButton("Test");

	/**
	 * Reused on every save: onSave sets its Task value to 1 and sends it after the port and
	 * trigger messages.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	
	/**
	 * Filled by getParameters in onLoad; its body size decides how many triggers are read from its
	 * trigger array.
	 */
	private final ParamOutputTriggerMessage readParamOutputTriggerMessage = new ParamOutputTriggerMessage();
	
	/**
	 * Filled in onLoad; its first 32 outputConfigArray entries decide which ports are listed in
	 * the selection combo.
	 */
	private final HardwareIOConfigurationMessage hardwareIOConfigurationMessage = new HardwareIOConfigurationMessage();
	
	/**
	 * Set by the edit handlers and cleared by onLoad and onSave; onHide asks to save only when it
	 * is set, and onSave returns early when it is clear.
	 */
	private boolean hasChanged = false;
	
	/**
	 * Holds Long port ids added in onLoad; every handler casts the selected item to Long and uses
	 * it as the key into both maps.
	 */
	private final JComboBox outputSelectionComboBox = new JComboBox();
	private final JComboBox outputModeComboBox = new JComboBox(OutputPortMode.values());
	/**
	 * The selected index, not the enum value, is written as activePolarity and read back with
	 * setSelectedIndex, so the enum order is the stored numeric value.
	 */
	private final JComboBox polarityComboBox = new JComboBox(OutputActivePolarity.values());
	private final JComboBox triggerTypeComboBox = new JComboBox(Trigger.values());
	/**
	 * The selected index is stored as the trigger relation and restored by index, matching
	 * createTrigger's use of operator.ordinal().
	 */
	private final JComboBox operatorTypeComboBox = new JComboBox(Operator.values());
	/**
	 * Its change listener copies the entered value into the selected port's pulse width.
	 */
	private final IntValueTextField pulseTextField = new IntValueTextField(10, 1000, new ChangeListener() {

		@Override
		public void onChange() {
			onPulseChanged();
		}
		
	});
	/**
	 * Its change listener copies the entered value into the selected port's pulse delay.
	 */
	private final IntValueTextField pauseTextField = new IntValueTextField(10, 1000, new ChangeListener() {

		@Override
		public void onChange() {
			onPauseChanged();
		}
		
	});
	/**
	 * Its change listener writes the value into the selected port's trigger, but only when that
	 * port has exactly one trigger.
	 */
	private final IntValueTextField compareValueTextField = new IntValueTextField(0, 10, new ChangeListener() {

		@Override
		public void onChange() {
			onCompareChanged();
		}
		
	});	

	/**
	 * Port id to its triggers. A missing key or an empty vector is shown as Disabled, and
	 * IN_or_OUT_event needs two entries. onLoad replaces the whole map.
	 */
	private HashMap<Long, Vector<ShadowTrigger>> triggerMap;
	/**
	 * Port id to the message read from the device. Edits change these messages in place, and
	 * onSave sends those whose hasChanged reports true.
	 */
	private HashMap<Long, ParamOutputPortMessage> outputPortMap;
				
	/**
	 * Editable copy of one OutputTrigger with plain long fields, so handlers can change relation
	 * and compare value before onSave copies all eight fields into a newly built trigger message.
	 */
	private final class ShadowTrigger {
		private long portId;
		private long appId;
		private long msgId;
		private long relation;
		private long compareValue;
		private long uint32Offset;
		private long bitOffset;
		private long bitMask;
	    
		/**
		 * Used by createTrigger to build triggers from fixed values for a chosen trigger type.
		 */
		public ShadowTrigger(long portId, long appId, long msgId, long relation, long compareValue, long uint32Offset,
				long bitOffset, long bitMask) {
			super();
			this.portId = portId;
			this.appId = appId;
			this.msgId = msgId;
			this.relation = relation;
			this.compareValue = compareValue;
			this.uint32Offset = uint32Offset;
			this.bitOffset = bitOffset;
			this.bitMask = bitMask;
		}

		/**
		 * Takes the UInt32 value of each field of a trigger read from the device.
		 */
		public ShadowTrigger(OutputTrigger trigger) {
			this.appId = trigger.getAppId().getValueUInt32();
			this.portId = trigger.getPortId().getValueUInt32();
			this.msgId = trigger.getMsgId().getValueUInt32();
			this.relation = trigger.getRelation().getValueUInt32();
			this.compareValue = trigger.getCompareValue().getValueUInt32();
			this.uint32Offset = trigger.getUint32Offset().getValueUInt32();
			this.bitOffset = trigger.getBitOffset().getValueUInt32();
			this.bitMask = trigger.getBitMask().getValueUInt32();
		}

		public long getAppId() {
			return appId;
		}

		public long getMsgId() {
			return msgId;
		}

		public long getRelation() {
			return relation;
		}

		public void setRelation(long relation) {
			this.relation = relation;
		}

		public long getCompareValue() {
			return compareValue;
		}

		public void setCompareValue(long compareValue) {
			this.compareValue = compareValue;
		}

		public long getUint32Offset() {
			return uint32Offset;
		}

		public long getBitOffset() {
			return bitOffset;
		}

		public long getBitMask() {
			return bitMask;
		}		
	}
	
	/**
	 * While true, the handlers that check it return at once. Code that sets combo selections or
	 * field values itself sets it first, because those calls fire the listeners and would
	 * otherwise count as user edits.
	 */
	protected boolean bIsOnLoad = true;

	/**
	 * Both maps exist before initGui registers listeners, and onLoad later replaces them.
	 */
	public GPOutputModePanel(String headline) {
		super(headline);
		triggerMap = new HashMap<Long, Vector<ShadowTrigger>>();
		outputPortMap = new HashMap<Long, ParamOutputPortMessage>();
		initGui();
	}

	/**
	 * Places the selection combo on top, then two equal columns: mode, polarity and pulse settings
	 * on the left; trigger, test button and fill-level settings on the right. Listeners are
	 * registered last.
	 */
	private void initGui() {
		this.footLinePanel.add(getLoadButton());
		this.footLinePanel.add(getSaveButton());

		JPanel leftTopPanel = new JPanel();

		// Panel for pulse settings
		JPanel pulseSettingsPanel = new JPanel();

		// Panel for Fill Level Trigger settings
		JPanel fillLevelTriggerPanel = new JPanel();

		JPanel leftPanel = new JPanel();

		JPanel rightPanel = new JPanel();

		// Panel holding the left and right settings columns
		JPanel leftRightPanel = new JPanel();

		// Panel for digital settings
		JPanel digitalSettingsPanel = new JPanel();

		// Panel for digital output selection
		JPanel digitalOutputSelectionPanel = new JPanel();


		outputSelectionComboBox.setMaximumSize(new Dimension(200, 30));
		outputSelectionComboBox.setPreferredSize(new Dimension(200, 30));
		
		// Add all gui elements ...
		Component outputModePara = new ParameterPanel("Output Mode", outputModeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component polarityPara = new ParameterPanel("Active State Polarity", polarityComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component triggerTypePara = new ParameterPanel("Trigger", triggerTypeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component pulsePara = new ParameterPanel("t Pulse", pulseTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms");
		Component pausePara = new ParameterPanel("t Pause", pauseTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms");
		Component compareValuePara = new ParameterPanel("Compare Value", compareValueTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component operatorPara = new ParameterPanel("Operator", operatorTypeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		Component testPara = new ParameterPanel("Test Output Port", testButton, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ");
		
		digitalSettingsPanel.setBorder(BorderFactory
				.createTitledBorder("Digital Output Settings"));

		pulseSettingsPanel.setLayout(new BoxLayout(pulseSettingsPanel,
				BoxLayout.Y_AXIS));
		pulseSettingsPanel.add(pulsePara);
		pulseSettingsPanel.add(pausePara);

		pulseSettingsPanel.setBorder(BorderFactory
				.createTitledBorder("Pulse Mode Settings"));

		fillLevelTriggerPanel
				.setLayout(new BoxLayout(fillLevelTriggerPanel, BoxLayout.Y_AXIS));

		fillLevelTriggerPanel.add(compareValuePara);
		fillLevelTriggerPanel.add(operatorPara);

		fillLevelTriggerPanel.setBorder(BorderFactory
				.createTitledBorder("Fill Level Trigger Settings"));

		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

		leftPanel.add(outputModePara);
		leftPanel.add(polarityPara);
		leftPanel.add(pulseSettingsPanel);

		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.add(triggerTypePara);
		rightPanel.add(testPara);
		rightPanel.add(fillLevelTriggerPanel);
		
		leftRightPanel.setLayout(new GridLayout(1, 2));
		leftRightPanel.add(leftPanel);
		leftRightPanel.add(rightPanel);

		digitalOutputSelectionPanel.setMaximumSize(new Dimension(200, 25));
		digitalOutputSelectionPanel.add(new JLabel("Output Selection",
				SwingConstants.CENTER));

		digitalSettingsPanel.setLayout(new BoxLayout(digitalSettingsPanel,
				BoxLayout.Y_AXIS));

		digitalSettingsPanel.add(digitalOutputSelectionPanel);
		digitalSettingsPanel.add(outputSelectionComboBox);
		// Empty label used only as a 500 by 50 spacer between the selection combo and the settings
		// columns.
		JLabel l = new JLabel();
		l.setPreferredSize(new Dimension(500, 50));
		digitalSettingsPanel.add(l);
		digitalSettingsPanel.add(leftRightPanel);
		this.add(digitalSettingsPanel, BorderLayout.CENTER);
		
		
		// Each listener only forwards to its handler; the handlers do the work against the
		// currently selected port.
		this.testButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onTest();
			}
		});
		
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
		
		this.outputSelectionComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onOutputSelectionComboBoxChanged();
			}
		});
		
		this.operatorTypeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onOperatorComboBoxChanged();
			}
		});
		
		this.outputModeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onOutputModeComboBoxChanged();
			}
		});
	}

	/**
	 * Offers to save only when hasChanged is set. Answering No leaves hasChanged set, although the
	 * save button is reset to black; the next onOpen clears it through onLoad.
	 */
	@Override
	public void onHide() {
		Debug.traceMethod("GPOutputModePanel::onHide");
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
		Debug.traceMethod("GPOutputModePanel::onOpen");
		// Resets the trigger and polarity combos to their first entries while the flag blocks
		// their handlers, then reloads everything from the device.
		this.bIsOnLoad = true;
		
		this.triggerTypeComboBox.setSelectedIndex(0);
		this.polarityComboBox.setSelectedIndex(0);
		
		this.bIsOnLoad = false;
		this.onLoad();
	}
	
	/**
	 * Needs a selected port that has an entry in outputPortMap; the combo only receives ids that
	 * were put into that map in the same step.
	 */
	private void onPulseChanged() {
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		ParamOutputPortMessage msg = this.outputPortMap.get(outputId);
		
		msg.outPulseWidth.setValueUInt32(this.pulseTextField.getValue());
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	private void onPauseChanged() {
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		ParamOutputPortMessage msg = this.outputPortMap.get(outputId);
		
		msg.outPulseDelay.setValueUInt32(this.pauseTextField.getValue());
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	/**
	 * Marks the panel changed even when no single trigger was found to update.
	 */
	private void onCompareChanged() {
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		Vector<ShadowTrigger> triggers = this.triggerMap.get(outputId);
		if (triggers != null && triggers.size() == 1)
		{
			triggers.get(0).setCompareValue(this.compareValueTextField.getValue());
			this.triggerMap.put(outputId, triggers);
		}
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	/**
	 * Replaces all triggers of the selected port with a new set from createTrigger, so any earlier
	 * compare value or operator is dropped. Choosing Disabled removes the port's key, which onSave
	 * then leaves out of the trigger message.
	 */
	private void onTriggerComboBoxChanged(){
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		Vector<ShadowTrigger> triggers;

		if (this.triggerTypeComboBox.getSelectedItem() != Trigger.Disabled) {
			if (this.triggerTypeComboBox.getSelectedItem() == Trigger.Fill_Level_Event) {
				// Blocks onOperatorComboBoxChanged while the operator is reset to REL_EQUAL, and
				// the compare value to 1, to match the new trigger.
				this.bIsOnLoad = true;
				this.operatorTypeComboBox.setSelectedItem(Operator.REL_EQUAL);
				this.compareValueTextField.setValue(1, false);
				this.compareValueTextField.setEnabled(true);
				this.operatorTypeComboBox.setEnabled(true);
				this.bIsOnLoad = false;
				
				triggers = createTrigger(outputId, Trigger.Fill_Level_Event, Operator.REL_EQUAL, 1);
			} else {
				this.compareValueTextField.setEnabled(false);
				this.operatorTypeComboBox.setEnabled(false);
				triggers = createTrigger(outputId, (Trigger)this.triggerTypeComboBox.getSelectedItem(),
						Operator.REL_EQUAL, 1);
			}								
			this.triggerMap.put(outputId, triggers);
		}
		else {
			this.compareValueTextField.setEnabled(false);
			this.operatorTypeComboBox.setEnabled(false);
			this.triggerMap.remove(outputId);
		}		
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	private void onOperatorComboBoxChanged(){
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		Vector<ShadowTrigger> triggers = this.triggerMap.get(outputId);
		if (triggers != null && triggers.size() == 1)
		{
			// Stores the operator's index as the relation; onOutputSelectionComboBoxChanged
			// restores it with setSelectedIndex.
			triggers.get(0).setRelation(this.operatorTypeComboBox.getSelectedIndex());
			this.triggerMap.put(outputId, triggers);
		}				
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	private void onPolarityComboBoxChanged(){
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		ParamOutputPortMessage msg = this.outputPortMap.get(outputId);
		// Stores the polarity index as the port's activePolarity value.
		msg.activePolarity.setValueUInt32(this.polarityComboBox.getSelectedIndex());						
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	private void onOutputModeComboBoxChanged()
	{
		if (bIsOnLoad)
			return;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		ParamOutputPortMessage msg = this.outputPortMap.get(outputId);
		OutputPortMode mode = (OutputPortMode)this.outputModeComboBox.getSelectedItem();
		// The port stores the mode's id, not its index. The pause field is disabled for
		// PULSE_MODE1, the same rule the selection handler applies when a port is shown.
		msg.portType.setValueUInt32(mode.getOutputPortModeID());
		
		if (mode == OutputPortMode.PULSE_MODE1)
			this.pauseTextField.setEnabled(false);
		else
			this.pauseTextField.setEnabled(true);
		
		// Set save button color
		this.getSaveButton().setForeground(Color.RED);
		this.hasChanged = true;
	}
	
	/**
	 * Send test command to selected output port
	 */
	private void onTest()
	{
		// Builds a new message with the selected port id and command value 3 and sends it at once;
		// unsaved edits in the maps are not part of it.
		TestOutputPortMessage msg = new TestOutputPortMessage();
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		msg.portID.setValueUInt32(outputId);
		msg.command.setValueUInt32(3);
		
		MessageHandler.instance.setParameters(msg);
	}
	
	/**
	 * Returns a new vector. Disabled gives an empty one. IN_or_OUT_event gives two entries that
	 * differ only in uint32Offset, 0 and 1; checkTrigger maps these back to IN_Event and
	 * OUT_Event, and case 2 of the selection handler joins them into IN_or_OUT_event again.
	 */
	private Vector<ShadowTrigger> createTrigger(long portId, Trigger triggerType,											
												Operator operator, int compareValue) {
		Vector<ShadowTrigger> triggers = new Vector<ShadowTrigger>();
		
		switch (triggerType)
		{
			case Disabled:
				// nothing to be done here
				break;
		
			case Fill_Level_Event:
				// Application id 4, message id 6, relation set to the operator's ordinal and the
				// given compare value, which is the shape checkTrigger accepts as
				// Fill_Level_Event.
				triggers.add(new ShadowTrigger(portId, 4, 6, operator.ordinal(), compareValue, 0, 0, 0));
				break;
				
			case IN_Event:
				triggers.add(new ShadowTrigger(portId, 4, 1, ParamOutputTriggerMessage.COUNT_EVENT_RELATION.getID(), 0, 0, 0, 0));
				break;
				
			case OUT_Event:
				// Same as IN_Event except uint32Offset 1, which is how checkTrigger tells
				// OUT_Event apart.
				triggers.add(new ShadowTrigger(portId, 4, 1, ParamOutputTriggerMessage.COUNT_EVENT_RELATION.getID(), 0, 1, 0, 0));
				break;
				
			case IN_or_OUT_event:
				triggers.add(new ShadowTrigger(portId, 4, 1, ParamOutputTriggerMessage.COUNT_EVENT_RELATION.getID(), 0, 0, 0, 0));
				triggers.add(new ShadowTrigger(portId, 4, 1, ParamOutputTriggerMessage.COUNT_EVENT_RELATION.getID(), 0, 1, 0, 0));
				break;
				
			case Clear_Zone_Event:
				// Message id 12 with compare value 1; checkTrigger accepts it back only when the
				// relation is 2 and the compare value is 1.
				triggers.add(new ShadowTrigger(portId, 4, 12, ParamOutputTriggerMessage.CZM_EVENT_RELATION.getID(), 1, 0, 0, 0));
				break;
				
			default:
				break;
		}
				
		return triggers;
	}
	
	/**
	 * Runs with the flag set throughout, so clearing and refilling the selection combo does not
	 * fire edits. It reads port messages first, then triggers, then shows the selected port and
	 * clears the changed state.
	 */
	@Override
	protected void onLoad() {
		Debug.traceMethod("GPOutputModePanel::onLoad");
		
		// trigger loading !!
		this.bIsOnLoad = true;
		
		// removeAllItems and addItem fire the combo's listener, and the flag makes that handler
		// return early.
		this.outputSelectionComboBox.removeAllItems();
		this.outputPortMap = new HashMap<Long, ParamOutputPortMessage>();
		this.triggerMap = new HashMap<Long, Vector<ShadowTrigger>>();
		
		// Change cursor to busy state because loading of parameters needs a
		// while
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));		

		// Determine which output ports are configurable
		MessageHandler.instance.getParameters(this.hardwareIOConfigurationMessage);
		
		// Index i picks the configuration entry and is passed to getParameters, but the map is
		// keyed by the portID the message reports.
		for (int i = 0; i < 32; ++i)
		{			
			if (this.hardwareIOConfigurationMessage.outputConfigArray[i].getValueSInt32() == 
					HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal())
			{
				ParamOutputPortMessage msg = new ParamOutputPortMessage();
				MessageHandler.instance.getParameters(msg, i);
				this.outputPortMap.put(msg.portID.getValueUInt32(), msg);
				
				this.outputSelectionComboBox.addItem(msg.portID.getValueUInt32());
			}						
		}
		
		// load trigger message
		MessageHandler.instance.getParameters(this.readParamOutputTriggerMessage);
		int iTriggerMsgSize = this.readParamOutputTriggerMessage.getBodySize() / 32; // one shadow trigger takes 32 byte on stream
		
		// Triggers are grouped by port id in stream order. Triggers of ports not listed in the
		// combo are still kept, and onSave writes them back.
		for (int i = 0; i < iTriggerMsgSize; ++i)
		{
			OutputTrigger trigger = this.readParamOutputTriggerMessage.getTriggerArray()[i];
			
			if (this.triggerMap.containsKey(trigger.getPortId().getValueUInt32()))
			{
				Vector<ShadowTrigger> vector = this.triggerMap.get(trigger.getPortId().getValueUInt32());
				vector.add(new ShadowTrigger(trigger));
				this.triggerMap.put(trigger.getPortId().getValueUInt32(), vector);						
			}
			else
			{
				Vector<ShadowTrigger> vector = new Vector<ShadowTrigger>();
				vector.add(new ShadowTrigger(trigger));
				this.triggerMap.put(trigger.getPortId().getValueUInt32(), vector);
			}				
		}
		
		// Must be cleared before the next call, because the selection handler returns at once
		// while the flag is set.
		this.bIsOnLoad = false;
		
		this.onOutputSelectionComboBoxChanged();				
		
		// Reset save button color
		this.getSaveButton().setForeground(Color.BLACK);

		// The controls were filled by code, not by the user, so nothing counts as changed yet.
		this.hasChanged = false;
	
		// Set back cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
	}

	@Override
	protected void onSave() {
		Debug.traceMethod("GPOutputModePanel::onSave");
		
		if (false == this.hasChanged)
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		// Change cursor to busy state because saving of parameters needs a
		// while
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// Only port messages that report hasChanged are sent; untouched ports cause no traffic.
		for (ParamOutputPortMessage msg : this.outputPortMap.values())
		{
			if (msg.hasChanged())
			{
				MessageHandler.instance.setParameters(msg);
			}
		}
		
		// nr of all triggers
		int iNrOfTriggers = 0;
		
		// The trigger message is built with its final size, so the total across all ports is
		// counted first.
		for (Vector<ShadowTrigger> vector : this.triggerMap.values())
			iNrOfTriggers += vector.size();		
		
		// construct trigger message
		ParamOutputTriggerMessage triggerMsg = new ParamOutputTriggerMessage(iNrOfTriggers);
		
		int iIndex = 0;
		
		// Ports follow HashMap iteration order, so the order in the message is not fixed; within a
		// port, vector order is kept.
		for (Vector<ShadowTrigger> vector : this.triggerMap.values())
		{			
			for (ShadowTrigger trigger: vector)
			{
				triggerMsg.getTriggerArray()[iIndex].getPortId().setValueUInt32(trigger.portId);
				triggerMsg.getTriggerArray()[iIndex].getAppId().setValueUInt32(trigger.appId);
				triggerMsg.getTriggerArray()[iIndex].getMsgId().setValueUInt32(trigger.msgId);
				triggerMsg.getTriggerArray()[iIndex].getCompareValue().setValueUInt32(trigger.compareValue);
				triggerMsg.getTriggerArray()[iIndex].getRelation().setValueUInt32(trigger.relation);
				triggerMsg.getTriggerArray()[iIndex].getUint32Offset().setValueUInt32(trigger.uint32Offset);
				triggerMsg.getTriggerArray()[iIndex].getBitOffset().setValueUInt32(trigger.bitOffset);
				triggerMsg.getTriggerArray()[iIndex].getBitMask().setValueUInt32(trigger.bitMask);
				
				++iIndex;
			}
		}
		
		// send trigger message
		MessageHandler.instance.setParameters(triggerMsg);
		
		// modified flag task message
		this.msgModifiedFlagTask.Task.setValueUInt32(1);
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

		// Reset save button color
		this.getSaveButton().setForeground(Color.BLACK);

		// Set back cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		if (this.hasChanged){
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
					"A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
					"User Information", JOptionPane.INFORMATION_MESSAGE);
		}
		
		this.hasChanged = false;
	}
	
	/**
	 * Maps a stored trigger back to a Trigger type, and any shape it does not recognise becomes
	 * Disabled. For example, application 4, message 1, uint32Offset 1 and bitOffset and bitMask 0
	 * gives OUT_Event. Relation is only checked for message 12.
	 */
	private Trigger checkTrigger(ShadowTrigger trigger)
	{
		// check that application id == 4 !!
		if (trigger.getAppId() != 4)
		{			
			Debug.traceError("GPOutputModePanel.checkTrigger: unknown trigger application id detected (set to disabled)!");
			return Trigger.Disabled;
		}
			
		switch ((int)trigger.getMsgId())
		{
			case 1:
				if (trigger.getBitMask() == 0 && trigger.getUint32Offset() == 0 && trigger.getBitOffset() == 0)
					return Trigger.IN_Event;
				else if (trigger.getBitMask() == 0 && trigger.getUint32Offset() == 1 && trigger.getBitOffset() == 0)
					return Trigger.OUT_Event;
				else 
					return Trigger.Disabled;
					
								
			case 6:
				if (trigger.getBitMask() == 0 && trigger.getUint32Offset() == 0 && trigger.getBitOffset() == 0)
					return Trigger.Fill_Level_Event;
				else 
				{
					Debug.traceError("GPOutputModePanel.checkTrigger: Invalid fill level trigger configuration detected, set to disabled!");
					return Trigger.Disabled;
				}
				
			case 12:
				if (trigger.getRelation() == 2 && trigger.getCompareValue() == 1 &&
					trigger.getUint32Offset() == 0 && trigger.getBitOffset() == 0 && trigger.getBitMask() == 0)
					return Trigger.Clear_Zone_Event;
				else
				{
					Debug.traceError("GPOutputModePanel.checkTrigger: Invalid CZM trigger configuration detected, set to disabled!");
					return Trigger.Disabled;
				}
				
			default:
				Debug.traceError("GPOutputModePanel.checkTrigger: unknown trigger message id detected (set to disabled)!");
				return Trigger.Disabled;					
		}
	}
	
	/**
	 * Sets the flag itself so its own setSelectedItem and setValue calls do not count as edits,
	 * and restores it on every exit.
	 */
	private void onOutputSelectionComboBoxChanged()
	{
		if (bIsOnLoad)
			return;
		
		bIsOnLoad = true;
		
		Long outputId = (Long)this.outputSelectionComboBox.getSelectedItem();
		
		ParamOutputPortMessage portMsg = this.outputPortMap.get(outputId);
		Vector<ShadowTrigger> triggers = this.triggerMap.get(outputId);
		// No port message exists when nothing is selected, for example when no port is
		// configurable; the flag must be cleared before returning or every handler would stay
		// blocked.
		if (portMsg == null)
		{
			bIsOnLoad = false;
			return;
		}
					
		OutputPortMode mode = OutputPortMode.getOutputModeByID(portMsg.portType.getValueUInt32());
		this.outputModeComboBox.setSelectedItem(mode);
		this.polarityComboBox.setSelectedIndex((int)portMsg.activePolarity.getValueUInt32());
		this.pulseTextField.setText(portMsg.outPulseWidth.getValueAsText());
		this.pauseTextField.setText(portMsg.outPulseDelay.getValueAsText());
		
		if (mode == OutputPortMode.PULSE_MODE1)
			this.pauseTextField.setEnabled(false);
		else
			this.pauseTextField.setEnabled(true);
								
		if (triggers != null)
		{

			// The trigger count decides what is shown: 0 is Disabled, 1 is checked alone, and 2 is
			// only shown as IN_or_OUT_event when it is an IN and an OUT trigger in either order.
			// Any larger count is shown as Disabled.
			switch (triggers.size())
			{
				case 0:
					this.triggerTypeComboBox.setSelectedItem(Trigger.Disabled);
					break;
				
				case 1:
				{
					Trigger trig = checkTrigger(triggers.get(0));
					if (trig == Trigger.Fill_Level_Event) {
						this.compareValueTextField.setEnabled(true);
						this.operatorTypeComboBox.setEnabled(true);
						this.compareValueTextField.setValue((int)triggers.get(0).getCompareValue(), false);
						this.operatorTypeComboBox.setSelectedIndex((int)triggers.get(0).getRelation());
					} else {
						this.compareValueTextField.setEnabled(false);
						this.operatorTypeComboBox.setEnabled(false);
					}																				
					// Set while the flag is on, so triggerMap keeps the triggers as read, even if
					// they are shown as Disabled, until the user changes the trigger combo.
					this.triggerTypeComboBox.setSelectedItem(trig);
					break;
				}																
				
				case 2:
				{
					Trigger trig0 = checkTrigger(triggers.get(0));
					Trigger trig1 = checkTrigger(triggers.get(1));
					
					if (trig0 == Trigger.IN_Event && trig1 == Trigger.OUT_Event)
						this.triggerTypeComboBox.setSelectedItem(Trigger.IN_or_OUT_event);
					else if (trig0 == Trigger.OUT_Event && trig1 == Trigger.IN_Event)
							this.triggerTypeComboBox.setSelectedItem(Trigger.IN_or_OUT_event);
					else this.triggerTypeComboBox.setSelectedItem(Trigger.Disabled);
					
					break;
				}					
					
				case 3:
				default:
					this.triggerTypeComboBox.setSelectedItem(Trigger.Disabled);
					break;						
			}
		}
		else
			this.triggerTypeComboBox.setSelectedItem(Trigger.Disabled);
		
		bIsOnLoad = false;
	}

}
