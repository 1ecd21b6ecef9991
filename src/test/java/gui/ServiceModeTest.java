package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import messages.GetCounterApplicationModeMessage;
import renraDor.MessageHandler;

/** Job 3: --skip-fw-ver-check lets firmware 4.0 through, and a device in normal mode is switched to service mode. */
public class ServiceModeTest {

	@Test
	public void skippedFirmwareCheckAndNormalModeSwitchedToServiceMode() throws Exception {
		Properties p = Hmi.settings();
		p.setProperty("firmware", "4.0.0.0");
		p.setProperty("mode", "normal");
		Hmi.startDevice(p);
		Hmi.startProgram("--skip-fw-ver-check");
		Hmi.menu("Overview");
		String text = Hmi.text(Hmi.tab("Device Information"));
		assertTrue(text, text.contains("4.0.0.0"));
		final GetCounterApplicationModeMessage mode = new GetCounterApplicationModeMessage();
		Hmi.edt(() -> MessageHandler.instance.getParameters(mode));
		assertEquals(1, mode.applicationModeID.getValueSInt32());
	}
}
