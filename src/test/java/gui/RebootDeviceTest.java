package gui;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 38: Service Tools / Reboot Device (ends the session). */
public class RebootDeviceTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
	}

	@Test
	public void rebootAsksAndEndsInShutdownView() throws Exception {
		Hmi.menu("Service Tools");
		final RebootTargetPanel panel = Hmi.tab("Reboot Device");
		String trace = Hmi.deviceTrace(() -> Hmi.click(panel, "Reboot Device"));
		assertTrue(Hmi.takeDialogs().contains("Are you sure?"));
		assertTrue(trace, trace.contains("DeviceStandIn: SM_CMD_REBOOT"));
		assertTrue(Hmi.hasTab("HMI Shutdown"));
	}
}
