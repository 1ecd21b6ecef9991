package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import enumerations.MessageType;
import messages.ParamElev1Message;
import messages.ParamNTPMessage;
import renraDor.MessageHandler;

/** Job 39: Service Tools / Factory Reset (ends the session). */
public class FactoryResetTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
	}

	@Test
	public void factoryResetRestoresTheStartValuesAndEndsInShutdownView() throws Exception {
		// The values are changed through the program's MessageHandler on the event thread, as a
		// user's save would change them. The assert that follows proves they reached the device.
		Hmi.edt(() -> {
			ParamElev1Message elev1 = new ParamElev1Message();
			MessageHandler.instance.getParameters(elev1);
			elev1.minHeight.setValueUInt32(1500);
			MessageHandler.instance.setParameters(elev1);
			ParamNTPMessage ntp = new ParamNTPMessage();
			MessageHandler.instance.getParameters(ntp);
			ntp.ntpServerAddr.setValueAsText("time.example.org");
			MessageHandler.instance.setParameters(ntp);
		});
		assertEquals(1500, ((ParamElev1Message) Hmi.device(MessageType.MC_MSG_PARAM_ELEV1)).minHeight.getValueUInt32());
		Hmi.menu("Service Tools");
		FactoryResetViewPanel panel = Hmi.tab("Factory Reset");
		Hmi.click(panel, "Factory Reset");
		// The confirmation is answered with Hmi.answer, which is "Yes" unless a test changed it.
		assertTrue(Hmi.takeDialogs().contains("Are you sure?"));
		// After the reset only the shutdown view is left, so this class holds no further test.
		assertTrue(Hmi.hasTab("HMI Shutdown"));
		// 1000 and the NTP server are the device's start values, replacing the 1500 and the server
		// set above.
		assertEquals(1000, ((ParamElev1Message) Hmi.device(MessageType.MC_MSG_PARAM_ELEV1)).minHeight.getValueUInt32());
		assertEquals("pool.ntp.org", ((ParamNTPMessage) Hmi.device(MessageType.MC_MSG_PARAM_NTP)).ntpServerAddr.getValueAsText());
	}
}
