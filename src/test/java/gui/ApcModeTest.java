package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import enumerations.MessageType;
import messages.ParamResolutionMessage;

/** Job 63: Debug / ImgProc Parameter Set 2 / APC Mode; saving reboots the device into the Shutdown view. */
public class ApcModeTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start("--debug");
	}

	@Test
	public void apcModeSavedReboots() throws Exception {
		Hmi.menu("ImgProc Parameter Set 2");
		DebugParamResolutionPanel panel = Hmi.tab("APC Mode");
		assertEquals("320", Hmi.<JTextField>field(panel, "xResTextField").getText());
		final JComboBox<?> mode = Hmi.field(panel, "switchResolutionComboBox");
		// Choosing VGA fills in 640 for the x resolution.
		Hmi.edt(() -> mode.setSelectedItem(DebugParamResolutionPanel.FPGATags.TAG_VGA));
		assertEquals("640", Hmi.<JTextField>field(panel, "xResTextField").getText());
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("Save and Reboot"));
		// After Save and Reboot the HMI shows the Shutdown view, and the device now holds 640 by
		// 480.
		assertTrue(Hmi.hasTab("HMI Shutdown"));
		ParamResolutionMessage resolution = Hmi.device(MessageType.MC_MSG_PARAM_RESOLUTION);
		assertEquals(640, resolution.resolutionX.getValueUInt32());
		assertEquals(480, resolution.resolutionY.getValueUInt32());
	}
}
