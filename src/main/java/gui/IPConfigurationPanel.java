package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.CustomerIDMessage;
import messages.ParamDNSMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Panel for the network settings of the device: DHCP, IP address, subnet mask, gateway,
 * host name and DNS servers. The customer ID carried by the same message is written back as loaded.
 */
@SuppressWarnings("serial")
public class IPConfigurationPanel extends ParameterSetPanel implements ChangeListener {

	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(150, 25);

	private final CustomerIDMessage msgCustomerID = new CustomerIDMessage();
	private final ParamDNSMessage msgDNS = new ParamDNSMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	private final JCheckBox useDHCPCheckBox = new JCheckBox();
	private final JTextField ipAddrTextField = new JTextField();
	private final JTextField subnetTextField = new JTextField();
	private final JTextField gatewayTextField = new JTextField();
	private final JTextField hostNameTextField = new JTextField();
	private final JTextField dns1TextField = new JTextField();
	private final JTextField dns2TextField = new JTextField();
	private final JLabel infoTextPane = new JLabel();

	// dotted IPv4 address, four numbers 0...255 (a NetAddress of 4 segments)
	private static final String IP_SEGMENT = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
	/**
	 * Each segment is 0..255 without leading zeros. "255" and "7" match; "256" and "01" do not.
	 */
	private final Pattern ipPattern = Pattern.compile(IP_SEGMENT + "(\\." + IP_SEGMENT + "){3}");
	/**
	 * A DNS field may also be empty; getDnsText sends that as NOT_CONFIGURED.
	 */
	private final Pattern dnsPattern = Pattern.compile("(" + ipPattern.pattern() + ")?");
	/**
	 * The host name rule comes from the message field itself, so the check and the tooltip follow
	 * it.
	 */
	private final Pattern hostNamePattern = Pattern.compile(msgCustomerID.hostName.getValidPatternString());

	private final String OK = " ";
	private final String NOT_CONFIGURED = "0.0.0.0";
	private final String IP_WARNING = "AN ADDRESS MUST HAVE FOUR NUMBERS 0...255 SEPARATED BY DOTS.";
	private final String DNS_WARNING = "A DNS SERVER MUST HAVE FOUR NUMBERS 0...255 SEPARATED BY DOTS OR BE EMPTY.";
	private final String HOST_NAME_WARNING = "HOST NAME MUST HAVE BETWEEN 0 AND 64 CHARACTERS OF (0..9 A..Z a..z) AND '-'.";

	public IPConfigurationPanel(String headLine) {
		super(headLine);
		initGui();
	}

	/**
	 * create all Swing components, arrange panel
	 */
	private void initGui() {
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());

		JPanel ipPanel = new JPanel();
		ipPanel.setLayout(new BoxLayout(ipPanel, BoxLayout.Y_AXIS));
		ipPanel.setBorder(BorderFactory.createTitledBorder("IP Settings"));
		ipPanel.add(new ParameterPanel("Use DHCP", useDHCPCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		ipPanel.add(new ParameterPanel("IP Address", ipAddrTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		ipPanel.add(new ParameterPanel("Subnet Mask", subnetTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		ipPanel.add(new ParameterPanel("Gateway", gatewayTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		ipPanel.add(new ParameterPanel("Host Name", hostNameTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

		JPanel dnsPanel = new JPanel();
		dnsPanel.setLayout(new BoxLayout(dnsPanel, BoxLayout.Y_AXIS));
		dnsPanel.setBorder(BorderFactory.createTitledBorder("DNS Settings"));
		dnsPanel.add(new ParameterPanel("Primary DNS", dns1TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		dnsPanel.add(new ParameterPanel("Secondary DNS", dns2TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(ipPanel);
		panel.add(dnsPanel);

		useDHCPCheckBox.setToolTipText("The device gets its addresses from a DHCP server if checkbox is selected.");
		hostNameTextField.setToolTipText("Valid string pattern: " + hostNamePattern);

		// install event listeners
		useDHCPCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onChange();
			}
		});

		// Every key release checks all fields again and, if they are valid, copies them into the
		// messages.
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onChange();
			}
		};
		ipAddrTextField.addKeyListener(keyAdapter);
		subnetTextField.addKeyListener(keyAdapter);
		gatewayTextField.addKeyListener(keyAdapter);
		hostNameTextField.addKeyListener(keyAdapter);
		dns1TextField.addKeyListener(keyAdapter);
		dns2TextField.addKeyListener(keyAdapter);

		infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
		infoTextPane.setPreferredSize(new Dimension(300, 50));

		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.add(panel, BorderLayout.NORTH);
		innerPanel.add(infoTextPane, BorderLayout.CENTER);
		add(innerPanel, BorderLayout.CENTER);
	}

	/**
	 * Only the two parameter messages count; the modified-flag task message does not.
	 */
	private boolean hasChanged() {
		return msgCustomerID.hasChanged() || msgDNS.hasChanged();
	}

	/**
	 * Do some sanity checks regarding data in UI fields
	 * @return true if check ok, false if not
	 */
	private boolean checkState() {
		JTextField[] fields = {ipAddrTextField, subnetTextField, gatewayTextField, hostNameTextField, dns1TextField, dns2TextField};
		for (JTextField field : fields) {
			// All highlights are cleared first, so only the field that currently fails stays
			// orange.
			field.setBackground(Color.WHITE);
		}
		// The check stops at the first invalid field, so only its warning shows.
		if (!checkField(ipAddrTextField, ipPattern, IP_WARNING)
				|| !checkField(subnetTextField, ipPattern, IP_WARNING)
				|| !checkField(gatewayTextField, ipPattern, IP_WARNING)
				|| !checkField(hostNameTextField, hostNamePattern, HOST_NAME_WARNING)
				|| !checkField(dns1TextField, dnsPattern, DNS_WARNING)
				|| !checkField(dns2TextField, dnsPattern, DNS_WARNING)) {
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

	private String getDnsText(JTextField field) {
		return field.getText().equals("") ? NOT_CONFIGURED : field.getText();
	}

	private void setDnsText(JTextField field, String servAdr) {
		field.setText(servAdr.equals(NOT_CONFIGURED) ? "" : servAdr);
	}

	private void enableAddressFields(boolean aFlag) {
		ipAddrTextField.setEnabled(aFlag);
		subnetTextField.setEnabled(aFlag);
		gatewayTextField.setEnabled(aFlag);
		dns1TextField.setEnabled(aFlag);
		dns2TextField.setEnabled(aFlag);
	}

	@Override
	public void onChange() {
		Debug.traceMethod("IPConfigurationPanel::onChange");
		// With DHCP on, the address fields are disabled but still checked and copied. The host
		// name stays editable.
		enableAddressFields(!useDHCPCheckBox.isSelected());
		// Invalid input disables saving and leaves the messages as they were.
		if (!checkState()) {
			getSaveButton().setEnabled(false);
			return;
		}
		getSaveButton().setEnabled(true);

		// set UI data to local data set
		msgCustomerID.useDHCP.setValueSInt32(useDHCPCheckBox.isSelected() ? 1 : 0);
		msgCustomerID.ipAddr.setDecNumber(ipAddrTextField.getText());
		msgCustomerID.subnet.setDecNumber(subnetTextField.getText());
		msgCustomerID.gateway.setDecNumber(gatewayTextField.getText());
		msgCustomerID.hostName.setValueAsText(hostNameTextField.getText());
		msgDNS.ipDnsAddr1.setDecNumber(getDnsText(dns1TextField));
		msgDNS.ipDnsAddr2.setDecNumber(getDnsText(dns2TextField));

		// make local data set in save required visible
		if (hasChanged()) {
			getSaveButton().setForeground(Color.RED);
		}
	}

	@Override
	public void onOpen() {
		Debug.traceMethod("IPConfigurationPanel::onOpen");
		msgCustomerID.setChanged(true);
		msgDNS.setChanged(true);
		onLoad();
	}

	@Override
	public void onHide() {
		Debug.traceMethod("IPConfigurationPanel::onHide");
		// check for changed settings, if not saved yet, ask user for saving
		if (checkState() && hasChanged()) {
			int res = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
					"Do you want to save the changed values for " + getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				onSave();
			}
		}
		getSaveButton().setForeground(Color.BLACK);
	}

	@Override
	protected void onLoad() {
		Debug.traceMethod("IPConfigurationPanel::onLoad");
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// load parameters (the customer ID is kept to be written back as loaded)
		MessageHandler.instance.getParameters(msgCustomerID);
		MessageHandler.instance.getParameters(msgDNS);

		// setup UI fields
		useDHCPCheckBox.setSelected(msgCustomerID.useDHCP.getValueSInt32() == 1);
		ipAddrTextField.setText(msgCustomerID.ipAddr.getDecNumber());
		subnetTextField.setText(msgCustomerID.subnet.getDecNumber());
		gatewayTextField.setText(msgCustomerID.gateway.getDecNumber());
		hostNameTextField.setText(msgCustomerID.hostName.getValueAsText());
		setDnsText(dns1TextField, msgDNS.ipDnsAddr1.getDecNumber());
		setDnsText(dns2TextField, msgDNS.ipDnsAddr2.getDecNumber());

		// do final settings
		onChange();
		// Black again, because values just loaded are not user edits even if onChange marked them.
		getSaveButton().setForeground(Color.BLACK);

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	protected void onSave() {
		Debug.traceMethod("IPConfigurationPanel::onSave");
		if (!hasChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// save data
		MessageHandler.instance.setParameters(msgCustomerID);
		MessageHandler.instance.setParameters(msgDNS);

		// set modified flag task
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		getSaveButton().setForeground(Color.BLACK);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
				"A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
				"User Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
