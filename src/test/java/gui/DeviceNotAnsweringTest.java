package gui;

import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

import brileNor.TCP;

/** Job 2: a device that does not answer (it serves another program) shows the connection's ErrorInfoPanel and no menu. */
public class DeviceNotAnsweringTest {

	@Test
	public void connectionPanelIsShown() throws Exception {
		Hmi.startDevice(Hmi.settings());
		// The open socket takes the device's PORT_SM connection as another program would. It stays
		// open until the panel is checked.
		try (Socket otherProgram = new Socket(InetAddress.getLoopbackAddress(), TCP.PORT_SM)) {
			Hmi.startProgram();
			IncompatibleFirmwareTest.assertShown("TCP socket connection to device is not possible.");
		}
	}
}
