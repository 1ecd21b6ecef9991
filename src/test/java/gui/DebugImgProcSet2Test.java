package gui;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 57-61: Debug / ImgProc Parameter Set 2, one test per tab (APC Mode: ApcModeTest; CZM, Object List: licensed). */
public class DebugImgProcSet2Test {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start("--debug");
	}

	@Before
	public void openGroup() throws Exception {
		Hmi.menu("ImgProc Parameter Set 2");
	}

	@Test
	public void extendedTrackerMatching() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("Extended Tracker Matching"), "qualityFactorTextField", "300", "sigXScaleTextField", "2048");
	}

	@Test
	public void countV2() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("CountV2"), "doorXTextField", "100", "minTrackDistTextField", "500");
	}

	@Test
	public void polygonCount() throws Exception {
		ParameterSetPanel panel = Hmi.tab("PolygonCount");
		// The field list here is named txtFieldVector, unlike textFieldVector on the Stairs tab;
		// its fields are also taken by index.
		List<ParameterSetPanel.DebugTextField> fields = Hmi.field(panel, "txtFieldVector");
		Hmi.saveAndKeep(panel, fields.get(0).getTextField(), "1", fields.get(1).getTextField(), "6");
	}

	@Test
	public void sceneAnalysis() throws Exception {
		Hmi.saveAndKeep(Hmi.tab("SceneAnalysis"), "bActiveTextField", "1", "minAgeTextField", "10");
	}

	@Test
	public void osd() throws Exception {
		ParameterSetPanel panel = Hmi.tab("OSD");
		Hmi.saveAndKeep(panel, "osdThreshTextField", "5000", "maxFrameFTextField", "100");
		// the window goes on working while the device calculates a threshold
		long start = System.currentTimeMillis();
		Hmi.click(panel, "Auto OSD Threshold");
		assertTrue(System.currentTimeMillis() - start < 5000);
		// takeDialogs empties the list, so each poll sees only the dialogs answered since the one
		// before.
		Hmi.waitFor(() -> Hmi.takeDialogs().contains("OSD threshold value calculated successfully!"));
	}
}
