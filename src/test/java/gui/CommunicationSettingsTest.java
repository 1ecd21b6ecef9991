package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import enumerations.MessageType;
import messages.ComProtocolMessage;
import messages.CustomerIDMessage;
import renraDor.Message;

/** Jobs 20-26: the tabs of Configuration / Communication Settings. */
public class CommunicationSettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
	}

	@Test
	public void ipConfiguration() throws Exception {
		// Set before the IP save and checked after it: saving the IP configuration must leave the
		// customer IDs at 42.
		deviceIds().customerID.setValueUInt32(42);
		Hmi.menu("Communication Settings");
		IPConfigurationPanel panel = Hmi.tab("IP Configuration");
		JTextField ip = Hmi.field(panel, "ipAddrTextField");
		assertEquals("127.0.0.1", ip.getText());
		Hmi.type(Hmi.field(panel, "hostNameTextField"), "counter-2");
		Hmi.type(Hmi.field(panel, "dns2TextField"), "127.0.0.2");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		assertEquals(42, deviceIds().customerID.getValueUInt32());
		// 300 is outside 0...255, so Save greys and the hint appears.
		Hmi.type(ip, "127.0.0.300");
		assertFalse(panel.getSaveButton().isEnabled());
		assertTrue(Hmi.text(panel).contains("FOUR NUMBERS 0...255"));
		Hmi.click(panel, "Revert");
		assertEquals("127.0.0.1", ip.getText());
		assertEquals("counter-2", Hmi.<JTextField>field(panel, "hostNameTextField").getText());
		assertEquals("127.0.0.2", Hmi.<JTextField>field(panel, "dns2TextField").getText());
	}

	@Test
	public void networkServices() throws Exception {
		Hmi.menu("Communication Settings");
		NetworkServicesPanel panel = Hmi.tab("Network Services");
		JTextField ntp = Hmi.field(panel, "ntpServerAddrTextField");
		assertEquals("pool.ntp.org", ntp.getText());
		// Unticking SSH leaves no remote login, so Save greys. The second press ticks it again.
		Hmi.press(Hmi.field(panel, "useSSHCheckBox"));
		assertTrue(Hmi.text(panel).contains("At least one of Telnet and SSH"));
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.press(Hmi.field(panel, "useSSHCheckBox"));
		// an invalid server keeps Save greyed, also when SNMP is ticked
		Hmi.type(ntp, "ntp_1");
		Hmi.press(Hmi.field(panel, "useSNMPCheckBox"));
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.type(ntp, "ntp.example.org");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertTrue(Hmi.<AbstractButton>field(panel, "useSNMPCheckBox").isSelected());
		assertEquals("ntp.example.org", ntp.getText());
	}

	@Test
	public void communication() throws Exception {
		// Set on the device before the tab opens, so the tab loads protocol 3.
		Hmi.<ComProtocolMessage>device(MessageType.MC_MSG_COM_PROTOCOL).selection.setValueUInt08((short) 3);
		Hmi.menu("Communication Settings");
		Communication1Panel panel = Hmi.tab("Communication");
		JComboBox<?> protocol = Hmi.field(panel, "comProtComboBox");
		assertEquals("IBIS over RS485 (HAGL compatible)", protocol.getSelectedItem().toString());
		// protocol 0 is a change from the loaded one
		Hmi.select(protocol, 0);
		assertEquals(Color.RED, panel.getSaveButton().getForeground());
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		// Index 0 is HAGL over Ethernet.
		assertEquals("HAGL over Ethernet", protocol.getSelectedItem().toString());
		Hmi.select(protocol, 3);
		IntValueTextField address = Hmi.field(panel, "customerIDTextField");
		Hmi.type(address, "17");
		// Baud rate index 5 is 19200.
		Hmi.select(Hmi.field(panel, "baudrateComboBox"), 5);
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		// Switching to protocol 4 keeps the address and baud rate saved with protocol 3.
		Hmi.select(protocol, 4);
		Hmi.select(Hmi.field(panel, "j1708CountMsgFormatComboBox"), 1);
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals("J1708/J1587", protocol.getSelectedItem().toString());
		assertEquals(1, Hmi.<JComboBox<?>>field(panel, "j1708CountMsgFormatComboBox").getSelectedIndex());
		assertEquals("19200", Hmi.<JComboBox<?>>field(panel, "baudrateComboBox").getSelectedItem());
		assertEquals(17, address.getValue());
	}

	@Test
	public void digitalInput() throws Exception {
		Hmi.menu("Communication Settings");
		GPInputModePanel panel = Hmi.tab("Digital Input");
		assertEquals(0L, Hmi.<JComboBox<?>>field(panel, "inputSelectionComboBox").getSelectedItem());
		Hmi.select(Hmi.field(panel, "inputModeComboBox"), 1);
		Hmi.type(Hmi.field(panel, "startDelayTextField"), "1500");
		// 400000 is rejected, so the stop delay keeps its loaded 0.
		Hmi.type(Hmi.field(panel, "stopDelayTextField"), "400000");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals(1, Hmi.<JComboBox<?>>field(panel, "inputModeComboBox").getSelectedIndex());
		assertEquals(1500, Hmi.<IntValueTextField>field(panel, "startDelayTextField").getValue());
		assertEquals(0, Hmi.<IntValueTextField>field(panel, "stopDelayTextField").getValue());
	}

	@Test
	public void digitalOutputAndTestPulse() throws Exception {
		Hmi.menu("Communication Settings");
		final GPOutputModePanel panel = Hmi.tab("Digital Output");
		JComboBox<?> output = Hmi.field(panel, "outputSelectionComboBox");
		assertEquals(2, output.getItemCount());
		Hmi.select(Hmi.field(panel, "polarityComboBox"), 0);
		Hmi.type(Hmi.field(panel, "pulseTextField"), "250");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals(0, Hmi.<JComboBox<?>>field(panel, "polarityComboBox").getSelectedIndex());
		assertEquals(250, Hmi.<IntValueTextField>field(panel, "pulseTextField").getValue());
		// only switching the output is no change
		Hmi.select(output, 1);
		assertNotEquals(Color.RED, panel.getSaveButton().getForeground());
		String trace = Hmi.deviceTrace(() -> Hmi.click(panel, "Test"));
		assertTrue(trace, trace.contains("DeviceStandIn: SM_CMD_OUTPUT"));
	}

	@Test
	public void pushService() throws Exception {
		Hmi.menu("Communication Settings");
		PushServicePanel panel = Hmi.tab("Push Service");
		JTextField server = Hmi.field(panel, "serverAddrTextField");
		assertEquals("localhost", server.getText());
		Hmi.press(Hmi.field(panel, "usePushServiceCheckBox"));
		Hmi.type(server, "push.example.org");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		// An empty server shows the length hint. Save then stores nothing and raises no dialog.
		Hmi.type(server, "");
		assertTrue(Hmi.text(panel).contains("BETWEEN 1 AND 255 SIGNS"));
		Hmi.click(panel, "Save");
		assertEquals("", Hmi.takeDialogs());
		Hmi.click(panel, "Revert");
		assertTrue(Hmi.<AbstractButton>field(panel, "usePushServiceCheckBox").isSelected());
		assertEquals("push.example.org", server.getText());
	}

	@Test
	public void fileUpload() throws Exception {
		Hmi.menu("Communication Settings");
		FileUploadPanel panel = Hmi.tab("File Upload");
		JTextField server = Hmi.field(panel, "protServerAddrTextField");
		assertEquals("localhost", server.getText());
		Hmi.press(Hmi.field(panel, "useFupCheckBox"));
		Hmi.select(Hmi.field(panel, "protTypeComboBox"), 1);
		// Choosing protocol 1 fills in port 22.
		assertEquals("22", Hmi.<JTextField>field(panel, "protPortTextField").getText());
		Hmi.type(server, "sftp.example.org");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals(1, Hmi.<JComboBox<?>>field(panel, "protTypeComboBox").getSelectedIndex());
		assertEquals("sftp.example.org", server.getText());
	}

	/** The customer IDs the stand-in holds now. */
	private static CustomerIDMessage deviceIds() throws Exception {
		// The device's current messages, keyed by message type ID.
		Map<Integer, Message> values = Hmi.field(Hmi.device, "values");
		return (CustomerIDMessage) values.get(MessageType.MC_MSG_CUSTOMER_IDS.messageTypeID);
	}
}
