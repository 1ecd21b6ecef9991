package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.ParamPushServiceExtMessage;
import messages.ParamPushServiceMessage;
import messages.ParamPushServiceMessage.PushProtocolMode;
import messages.ParamSetModifiedFlagTaskMessage;

//!HMI panel: user settings of the Push Service (the timeouts are in ParamPushServiceViewPanel)
@SuppressWarnings("serial")
public class PushServicePanel extends ImageParameterSetPanel implements ChangeListener {

	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(150, 25);

	/**
	 * These three messages live as long as the panel. onLoad fills the fields from them, and
	 * onChange copies the fields back only when every check passes.
	 */
	private final ParamPushServiceMessage msgPushServiceParams = new ParamPushServiceMessage();
	private final ParamPushServiceExtMessage msgPushServiceExtParams = new ParamPushServiceExtMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	private final JCheckBox usePushServiceCheckBox = new JCheckBox();
	private final JComboBox<PushProtocolMode> protocolModeComboBox = new JComboBox<PushProtocolMode>(PushProtocolMode.values());
	private final JTextField serverAddrTextField = new JTextField();
	/**
	 * The port bounds come from the message. The port fields get no key listener below; this panel
	 * is handed to them instead.
	 */
	private final IntValueTextField serverPortTextField = new IntValueTextField((int)msgPushServiceParams.serverPort.getMinValue(),
			(int)msgPushServiceParams.serverPort.getMaxValue(), this);
	private final JTextField serviceNameTextField = new JTextField();
	private final JCheckBox useProxyCheckBox = new JCheckBox();
	private final JTextField proxyAddrTextField = new JTextField();
	private final IntValueTextField proxyPortTextField = new IntValueTextField((int)msgPushServiceParams.proxyPort.getMinValue(),
			(int)msgPushServiceParams.proxyPort.getMaxValue(), this);
	private final JTextField proxyUserTextField = new JTextField();
	private final JPasswordField proxyPwTextField = new JPasswordField();
	private final JCheckBox useNtlmCheckBox = new JCheckBox();
	private final JTextField ntlmDomainTextField = new JTextField();
	private final JLabel infoTextPane = new JLabel();

	// patterns
	private final Pattern serverAddrPattern = Pattern.compile(msgPushServiceParams.pushServerAddr.getValidPatternString());
	/**
	 * Each pattern is compiled from the message's own rule. checkField uses matches(), so the
	 * whole text must fit, and empty text passes only if the rule allows it.
	 */
	private final Pattern proxyAddrPattern = Pattern.compile(msgPushServiceParams.proxyServerAddr.getValidPatternString());
	private final Pattern serviceNamePattern = Pattern.compile(msgPushServiceParams.serviceName.getValidPatternString());
	private final Pattern proxyUserPattern = Pattern.compile(msgPushServiceParams.proxyUser.getValidPatternString());
	private final Pattern proxyPwPattern = Pattern.compile(msgPushServiceParams.proxyPw.getValidPatternString());
	private final Pattern ntlmDomainPattern = Pattern.compile(msgPushServiceExtParams.NtlmProxyAuthRealm.getValidPatternString());

	/**
	 * Shown in the info label once every text field passes.
	 */
	private final String OK = " ";
	/**
	 * The limits in these texts are only shown to the user; the patterns above decide what is
	 * accepted.
	 */
	private final String FQDN_WARNING = "VALID SIGNS ARE: '0...9' 'a...z' 'A...Z' '.' '-'. LENGTH SHALL BE BETWEEN 1 AND 255 SIGNS.";
	private final String TEXT_WARNING = "INVALID CHARACTER OR MORE THAN 64 SIGNS.";
	private final String DOMAIN_WARNING = "DOMAIN MUST HAVE BETWEEN 1 AND 15 CHARACTERS OF (0..9 A..Z a..z), '-' AND UNDERLINE.";

	//!constructor
	public PushServicePanel(String headLine) {
		super(headLine);
		initGui();
	}

	//!initialize GUI
	private void initGui() {
		JPanel servicePanel = new JPanel();
		servicePanel.setLayout(new BoxLayout(servicePanel, BoxLayout.Y_AXIS));
		servicePanel.setBorder(BorderFactory.createTitledBorder("Push Service Settings"));
		servicePanel.add(new ParameterPanel("Use Push Service", usePushServiceCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		servicePanel.add(new ParameterPanel("Protocol Mode", protocolModeComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		servicePanel.add(new ParameterPanel("Server Address", serverAddrTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		servicePanel.add(new ParameterPanel("Server Port", serverPortTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		servicePanel.add(new ParameterPanel("Service Name", serviceNameTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

		JPanel proxyPanel = new JPanel();
		proxyPanel.setLayout(new BoxLayout(proxyPanel, BoxLayout.Y_AXIS));
		proxyPanel.setBorder(BorderFactory.createTitledBorder("Proxy Settings"));
		proxyPanel.add(new ParameterPanel("Use Proxy", useProxyCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("Proxy Address", proxyAddrTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("Proxy Port", proxyPortTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("User", proxyUserTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("Password", proxyPwTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("NTLM Authentication", useNtlmCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		proxyPanel.add(new ParameterPanel("Domain", ntlmDomainTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

		JPanel rowPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		rowPanel.add(servicePanel);
		rowPanel.add(proxyPanel);

		infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
		infoTextPane.setPreferredSize(new Dimension(500, 25));

		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.add(rowPanel, BorderLayout.NORTH);
		innerPanel.add(infoTextPane, BorderLayout.CENTER);
		add(innerPanel, BorderLayout.CENTER);

		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());

		// tool tips
		usePushServiceCheckBox.setToolTipText("Push service will be enabled if checkbox is selected.");
		serverAddrTextField.setToolTipText("The host name or IP address of the push server.");
		proxyAddrTextField.setToolTipText("The host name or IP address of the proxy server.");
		useNtlmCheckBox.setToolTipText("Use NTLM authentication at the proxy server.");

		// event handlers
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onChange();
			}
		};
		// Calling setSelected on a check box fires no action event, but a combo box fires one when
		// its selection changes, even from code. onLoad relies on both behaviours.
		usePushServiceCheckBox.addActionListener(actionListener);
		protocolModeComboBox.addActionListener(actionListener);
		useProxyCheckBox.addActionListener(actionListener);
		useNtlmCheckBox.addActionListener(actionListener);

		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onChange();
			}
		};
		// Key release, not key press, so getText already holds the typed character. Text set by
		// code fires no key event.
		serverAddrTextField.addKeyListener(keyAdapter);
		serviceNameTextField.addKeyListener(keyAdapter);
		proxyAddrTextField.addKeyListener(keyAdapter);
		proxyUserTextField.addKeyListener(keyAdapter);
		proxyPwTextField.addKeyListener(keyAdapter);
		ntlmDomainTextField.addKeyListener(keyAdapter);
	}

	//!return 'true' if one or more of the parameters has changed
	public boolean hasChanged() {
		return msgPushServiceParams.hasChanged() || msgPushServiceExtParams.hasChanged();
	}

	private void enableGuiElements() {
		boolean use = usePushServiceCheckBox.isSelected();
		// The proxy fields need both the service and the proxy switched on, and the domain also
		// needs NTLM. Disabled fields keep their text and are still checked by checkState.
		boolean proxy = use && useProxyCheckBox.isSelected();
		protocolModeComboBox.setEnabled(use);
		serverAddrTextField.setEnabled(use);
		serverPortTextField.setEnabled(use);
		serviceNameTextField.setEnabled(use);
		useProxyCheckBox.setEnabled(use);
		proxyAddrTextField.setEnabled(proxy);
		proxyPortTextField.setEnabled(proxy);
		proxyUserTextField.setEnabled(proxy);
		proxyPwTextField.setEnabled(proxy);
		useNtlmCheckBox.setEnabled(proxy);
		ntlmDomainTextField.setEnabled(proxy && useNtlmCheckBox.isSelected());
	}

	//!check the text fields against the patterns of the messages
	private boolean checkState() {
		// Reset every mark first, so a corrected field loses its orange background.
		JTextField[] fields = {serverAddrTextField, serviceNameTextField, proxyAddrTextField, proxyUserTextField, proxyPwTextField, ntlmDomainTextField};
		for (JTextField field : fields) {
			field.setBackground(Color.WHITE);
		}
		// The || stops at the first failing field, so only that field turns orange and only its
		// warning shows. The order here decides which one. The port fields are not part of this
		// check.
		if (!checkField(serverAddrTextField, serverAddrPattern, FQDN_WARNING)
				|| !checkField(serviceNameTextField, serviceNamePattern, TEXT_WARNING)
				|| !checkField(proxyAddrTextField, proxyAddrPattern, FQDN_WARNING)
				|| !checkField(proxyUserTextField, proxyUserPattern, TEXT_WARNING)
				|| !checkField(proxyPwTextField, proxyPwPattern, TEXT_WARNING)
				|| !checkField(ntlmDomainTextField, ntlmDomainPattern, DOMAIN_WARNING)) {
			return false;
		}
		infoTextPane.setText(OK);
		return true;
	}

	private boolean checkField(JTextField field, Pattern pattern, String errorMessage) {
		if (!pattern.matcher(field.getText()).matches()) {
			field.setBackground(Color.ORANGE);
			infoTextPane.setText(errorMessage);
			return false;
		}
		return true;
	}

	//!onChange method of the ChangeListener interface
	//! - method is invoked whenever a parameter has been changed
	@Override
	public void onChange() {
		Debug.traceMethod("PushServicePanel::onChange");
		enableGuiElements();
		// On invalid input the messages are left untouched and keep the last valid values. Save is
		// disabled, and the hide prompt rechecks the state.
		if (!checkState()) {
			getSaveButton().setEnabled(false);
			return;
		}
		getSaveButton().setEnabled(true);

		// Check boxes are stored as 1 or 0. onLoad treats any value other than 1 as unchecked.
		msgPushServiceParams.usePushService.setValueSInt32(usePushServiceCheckBox.isSelected() ? 1 : 0);
		// The combo index is stored as the protocol mode, and onLoad uses the stored value as the
		// index again. The order of PushProtocolMode.values() therefore fixes the stored numbers.
		msgPushServiceParams.protocolMode.setValueUInt32(protocolModeComboBox.getSelectedIndex());
		msgPushServiceParams.pushServerAddr.setValueAsText(serverAddrTextField.getText());
		msgPushServiceParams.serverPort.setValueUInt32(serverPortTextField.getValue());
		msgPushServiceParams.serviceName.setValueAsText(serviceNameTextField.getText());
		msgPushServiceParams.useProxy.setValueSInt32(useProxyCheckBox.isSelected() ? 1 : 0);
		msgPushServiceParams.proxyServerAddr.setValueAsText(proxyAddrTextField.getText());
		msgPushServiceParams.proxyPort.setValueUInt32(proxyPortTextField.getValue());
		msgPushServiceParams.proxyUser.setValueAsText(proxyUserTextField.getText());
		msgPushServiceParams.proxyPw.setValueAsText(new String(proxyPwTextField.getPassword()));
		msgPushServiceExtParams.UseNtlmProxyAuth.setValueUInt32(useNtlmCheckBox.isSelected() ? 1 : 0);
		msgPushServiceExtParams.NtlmProxyAuthRealm.setValueAsText(ntlmDomainTextField.getText());

		//!make the save button red
		if (hasChanged()) {
			// The button only turns black again in onLoad, onSave and onHide.
			getSaveButton().setForeground(Color.RED);
		}
	}

	//!onOpen callback method - invoked when the view is opened
	@Override
	public void onOpen() {
		Debug.traceMethod("PushServicePanel::onOpen");
		msgPushServiceParams.setChanged(true);
		msgPushServiceExtParams.setChanged(true);
		onLoad();
	}

	//!onHide callback method - invoked when the view is hided
	@Override
	public void onHide() {
		// Finish any port input still being edited before the save check below reads the state.
		serverPortTextField.completeChecking();
		proxyPortTextField.completeChecking();

		Debug.traceMethod("PushServicePanel::onHide");

		//user wants to save these parameters?
		if (checkState() && hasChanged()) {
			// The prompt appears only if every field is valid and something has changed. On No,
			// the edited values stay in the messages until the next onOpen reloads them.
			if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Do you want to save the changed values for " + getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				onSave();
			}
		}

		//restore the button color
		getSaveButton().setForeground(Color.BLACK);
	}

	//! load parameters from device
	@Override
	protected void onLoad() {
		Debug.traceMethod("PushServicePanel::onLoad");
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		MessageHandler.instance.getParameters(msgPushServiceParams);
		MessageHandler.instance.getParameters(msgPushServiceExtParams);

		// the combo box fires onChange, so it is set after all other fields
		usePushServiceCheckBox.setSelected(msgPushServiceParams.usePushService.getValueSInt32() == 1);
		serverAddrTextField.setText(msgPushServiceParams.pushServerAddr.getValueAsText());
		serverPortTextField.setValue((int)msgPushServiceParams.serverPort.getValueUInt32(), false);
		serviceNameTextField.setText(msgPushServiceParams.serviceName.getValueAsText());
		useProxyCheckBox.setSelected(msgPushServiceParams.useProxy.getValueSInt32() == 1);
		proxyAddrTextField.setText(msgPushServiceParams.proxyServerAddr.getValueAsText());
		proxyPortTextField.setValue((int)msgPushServiceParams.proxyPort.getValueUInt32(), false);
		proxyUserTextField.setText(msgPushServiceParams.proxyUser.getValueAsText());
		proxyPwTextField.setText(msgPushServiceParams.proxyPw.getValueAsText());
		useNtlmCheckBox.setSelected(msgPushServiceExtParams.UseNtlmProxyAuth.getValueUInt32() == 1);
		ntlmDomainTextField.setText(msgPushServiceExtParams.NtlmProxyAuthRealm.getValueAsText());
		protocolModeComboBox.setSelectedIndex((int)msgPushServiceParams.protocolMode.getValueUInt32());

		// This call is needed even though the combo may fire: setText and setSelected fire no
		// listener, and the combo fires only when its index actually changes. It also copies the
		// loaded values back into the messages.
		onChange();

		//make the button black
		getSaveButton().setForeground(Color.BLACK);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	//! save parameters to device
	@Override
	protected void onSave() {
		Debug.traceMethod("PushServicePanel::onSave");

		//avoid unnecessary set messages
		if (!hasChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		//send parameters to device
		MessageHandler.instance.setParameters(msgPushServiceParams);
		MessageHandler.instance.setParameters(msgPushServiceExtParams);

		// The modified-flag task is sent only after both parameter sets.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		//make the button black
		getSaveButton().setForeground(Color.BLACK);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// Saved values take effect only after a reboot, which this panel does not start.
		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\n" +
				"You can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
				"User Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
