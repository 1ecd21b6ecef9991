package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import enumerations.MessageType;
import messages.ParamTrafo1Message;
import messages.ParamTrafo2Message;

/** Jobs 43-56: Debug / ImgProc Parameter Set 1, one test per tab. */
public class DebugImgProcSet1Test {

	/**
	 * One device and one program serve every test of the class, so values saved by one test stay
	 * on the device for the next.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Hmi.start("--debug");
	}

	/**
	 * tab() finds only titles of a showing JTabbedPane, so the group is opened again whatever the
	 * last test left selected.
	 */
	@Before
	public void openGroup() throws Exception {
		Hmi.menu("ImgProc Parameter Set 1");
	}

	@Test
	public void fpga() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("FPGA"), "fpgaRegisterTextField", "100", "sadThresholdTextField", "40");
	}

	@Test
	public void disp() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Disp"), "aoiX0TextField", "10", "aoiY0TextField", "20");
	}

	/** An out-of-range cx turns the field orange with the tab's dialog and is not sent. */
	@Test
	public void grid() throws Exception {
		ParameterSetPanel panel = Hmi.tab("Grid");
		JTextField cx = Hmi.field(panel, "cxTextField");
		assertEquals("64", cx.getText());
		// 200 is out of range for cx. Save shows the tab's "illegal argument" dialog, and the
		// field stays orange until Revert brings back 64.
		Hmi.type(cx, "200");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("illegal argument"));
		assertEquals(ParameterSetPanel.ErrorColor, cx.getBackground());
		Hmi.click(panel, "Revert");
		assertEquals("64", cx.getText());
		// After Revert, in-range values must pass the full save round trip and clear the orange.
		Hmi.saveAndKeep(panel, "cxTextField", "48", "cyTextField", "40");
		assertEquals(ParameterSetPanel.ValidColor, cx.getBackground());
	}

	@Test
	public void coordTrafo() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("CoordTrafo"), "minCoordTrafoHeightTextField", "1200");
	}

	@Test
	public void elev1() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Elev1"), "minHeightTextField", "900");
	}

	@Test
	public void stairs() throws Exception {
		ParameterSetPanel panel = Hmi.tab("Stairs");
		// The Stairs fields have no names of their own, so they are taken by index from
		// textFieldVector. The -150 shows that a negative value is kept.
		List<ParameterSetPanel.DebugTextField> fields = Hmi.field(panel, "textFieldVector");
		Hmi.saveAndKeep(panel, fields.get(0).getTextField(), "1", fields.get(2).getTextField(), "-150");
	}

	@Test
	public void elev2() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Elev2"), "evalRectX0TextField", "2", "minBlobSizeTextField", "12");
	}

	@Test
	public void bgs() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("BGS"), "matchingThresholdTextField", "40", "invLerningRateTextField", "5");
	}

	@Test
	public void maskDoor() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("MaskDoor"), "bActiveTextField", "1", "minVelocityTextField", "100");
	}

	@Test
	public void max() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Max"), "minHeightTextField", "1100", "minDistTextField", "300");
	}

	@Test
	public void track1() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Track1"), "trackingHeightTextField", "1000", "deltaTTextField", "50");
	}

	@Test
	public void track2() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Track2"), "posSigmaXTextField", "100", "posSigmaYTextField", "-100");
	}

	@Test
	public void trafo1() throws Exception {
		// The values go into the device's current message before the tab is opened, and the fields
		// must show them once it opens.
		ParamTrafo1Message trafo1 = Hmi.device(MessageType.MC_MSG_PARAM_TRAFO1);
		trafo1.baseDistance.setValueFloat32(100.5f);
		trafo1.focalLength.setValueFloat32(270.25f);
		ParameterSetPanel panel = Hmi.tab("Trafo1");
		assertEquals("100.5", Hmi.<JTextField>field(panel, "baseDistanceTextField").getText());
		assertEquals("270.25", Hmi.<JTextField>field(panel, "focalLengthTextField").getText());
	}

	@Test
	public void trafo2() throws Exception {
		ParamTrafo2Message trafo2 = Hmi.device(MessageType.MC_MSG_PARAM_TRAFO2);
		trafo2.wc_rx0.setValueFloat32(0.5f);
		trafo2.wc_tb2.setValueFloat32(2500f);
		ParameterSetPanel panel = Hmi.tab("Trafo2");
		assertEquals("0.5", Hmi.<JTextField>field(panel, "wcrx0TextField").getText());
		// The field text follows Float.toString: 2500f shows as "2500.0", while 100.5f and 0.5f
		// show as written.
		assertEquals("2500.0", Hmi.<JTextField>field(panel, "wctb2TextField").getText());
	}
}
