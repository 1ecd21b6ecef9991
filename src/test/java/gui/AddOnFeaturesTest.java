package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import enumerations.MessageType;
import messages.ClearZoneMonitoringStateMessage;
import messages.ParamSASGeneralMessage;
import renraDor.MessageHandler;

/**
 * Jobs 27-31: the licensed tabs of Add-On Features (and their debug tabs). The stand-in licenses nothing, so the
 * first test sees them hidden; the others create each tab and add it to its group.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddOnFeaturesTest {

	@BeforeClass
	public static void start() throws Exception {
		// --debug is needed for the ImgProc Parameter Set 2 group, which the debug tests open.
		Hmi.start("--debug");
	}

	/**
	 * This name sorts first under NAME_ASCENDING. Every later test adds tabs to these groups, so
	 * this check must run before any of them.
	 */
	@Test
	public void addOnTabsAreHiddenWithoutLicence() throws Exception {
		Hmi.menu("Add-On Features");
		for (String tab : new String[] { "Clear Zone Monitor", "Object List", "Basic Video Settings", "Advanced Video Settings", "Stream & Store Demo" }) {
			assertFalse(tab, Hmi.hasTab(tab));
		}
		Hmi.menu("ImgProc Parameter Set 2");
		// OSD shows the debug group is open. CZM and Object List are licensed debug tabs, so they
		// stay hidden like the Add-On tabs.
		assertTrue(Hmi.hasTab("OSD"));
		assertFalse(Hmi.hasTab("CZM"));
		assertFalse(Hmi.hasTab("Object List"));
	}

	@Test
	public void advancedVideoSettingsLoadAndSaveTheFstab() throws Exception {
		// Set on the device before the panel is created, so the panel loads with store enabled.
		Hmi.edt(() -> {
			ParamSASGeneralMessage general = new ParamSASGeneralMessage();
			MessageHandler.instance.getParameters(general);
			general.StoreEnable.setValueSInt32(1);
			MessageHandler.instance.setParameters(general);
		});
		StreamAndStoreAdvancedSettingsPanel panel = open(new StreamAndStoreAdvancedSettingsPanel("Advanced Video Settings"));
		JTextField remote = Hmi.field(panel, "remotePathTextField");
		assertEquals("YourServerIP:/YourServerPath", remote.getText());
		assertEquals("nfsvers=3,nolock", Hmi.<JTextField>field(panel, "mountOptionsTextField").getText());
		JComboBox<?> fileSystem = Hmi.field(panel, "networkFileSysComboBox");
		Hmi.edt(() -> fileSystem.setSelectedIndex(1));
		// No colon between host and path, so Save rejects this remote path.
		Hmi.type(remote, "127.0.0.1/sasstore");
		// Answers the question Save asks with No.
		Hmi.answer = "No";
		Hmi.click(panel, "Save");
		// Restores Yes so that later dialogs are confirmed.
		Hmi.answer = "Yes";
		assertTrue(Hmi.takeDialogs().contains("No valid \"Remote Path\""));
		// The fstab still holds the loaded line. Its fields are file system;mount options;remote
		// path;mount point, and only the last stays fixed.
		assertEquals("mount_off;nfsvers=3,nolock;YourServerIP:/YourServerPath;/import/sasstore\n", Hmi.get("/Counter/hagl_fstab"));
		Hmi.type(remote, "127.0.0.1:/sasstore");
		Hmi.type(Hmi.field(panel, "filePrefixTextField"), "cam1");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("A reboot is required"));
		assertEquals("nfs;nfsvers=3,nolock;127.0.0.1:/sasstore;/import/sasstore\n", Hmi.get("/Counter/hagl_fstab"));
		// Revert reloads from the device, so the fields show what was saved, not what was typed.
		Hmi.click(panel, "Revert");
		assertEquals("127.0.0.1:/sasstore", remote.getText());
		assertEquals("nfs", fileSystem.getSelectedItem());
		assertEquals("cam1", Hmi.<JTextField>field(panel, "filePrefixTextField").getText());
	}

	@Test
	public void basicVideoSettings() throws Exception {
		StreamAndStoreBasicSettingsPanel panel = open(new StreamAndStoreBasicSettingsPanel("Basic Video Settings"));
		// Opening the panel raises no dialog.
		assertEquals("", Hmi.takeDialogs());
		JTextField quality = Hmi.field(panel, "jpegQualityTextField");
		assertEquals("50", quality.getText());
		Hmi.type(quality, "80");
		JComboBox<?> streamEnable = Hmi.field(panel, "streamEnableComboBox");
		Hmi.edt(() -> streamEnable.setSelectedIndex(1));
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("A reboot is required"));
		// 150 is rejected, so the field keeps 80, and Revert shows the saved 80.
		Hmi.type(quality, "150");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		Hmi.click(panel, "Revert");
		assertEquals("80", quality.getText());
		assertEquals("On", streamEnable.getSelectedItem());
	}

	@Test
	public void clearZoneMonitorLearnsAndShowsTheZoneState() throws Exception {
		ClearZoneMonitoringPanel panel = open(new ClearZoneMonitoringPanel("Clear Zone Monitor"));
		assertEquals("", Hmi.takeDialogs());
		JCheckBox use = Hmi.field(panel, "useClearZoneMonitoringCheckbox");
		JButton learn = Hmi.field(panel, "learnButton");
		IntValueTextField right = Hmi.field(panel, "x1TextField");
		assertFalse(use.isSelected());
		assertFalse(learn.isEnabled());
		Hmi.edt(() -> use.doClick());
		// x1 is typed before x0, so the later x0 of 40, right of 20, is the value rejected.
		Hmi.type(right, "20");
		Hmi.type(Hmi.field(panel, "y1TextField"), "25");
		Hmi.type(Hmi.field(panel, "x0TextField"), "40");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		Hmi.click(panel, "Save");
		// Learning is enabled only once the use flag has been saved.
		assertTrue(learn.isEnabled());
		String trace = Hmi.deviceTrace(() -> Hmi.click(panel, "Auto-adapt to background"));
		assertTrue(trace, trace.contains("DeviceStandIn: SM_CMD_CLEAR_ZONE_LEARNING"));
		Hmi.click(panel, "Revert");
		assertTrue(use.isSelected());
		assertEquals("20", right.getText());
		assertEquals("25", Hmi.<JTextField>field(panel, "y1TextField").getText());
		// The rejected 40 was never stored, so x0 keeps its loaded value.
		assertEquals("1", Hmi.<JTextField>field(panel, "x0TextField").getText());
		Hmi.menu("Live Views");
		FullDemoViewPanel demo = Hmi.tab("Live Demo");
		JLabel state = Hmi.field(demo, "czmStateDisplay");
		// The zone starts Free. Setting czmState to 1 in the device's message turns the label to
		// Blocked.
		Hmi.waitFor(() -> state.getText().equals("Free"));
		Hmi.<ClearZoneMonitoringStateMessage>device(MessageType.MC_MSG_CLEAR_ZONE_STATE).czmState.setValueUInt32(1);
		Hmi.waitFor(() -> state.getText().equals("Blocked"));
		Hmi.menu("Add-On Features");
	}

	@Test
	public void debugClearZoneMonitor() throws Exception {
		ParamClearZoneMonitoringViewPanel panel = open("groupDebugImageProcSet2Panel", "ImgProc Parameter Set 2", new ParamClearZoneMonitoringViewPanel("CZM"));
		JTextField minArea = Hmi.field(panel, "minAreaTextField");
		assertEquals("90000", minArea.getText());
		Hmi.type(minArea, "80000");
		Hmi.type(Hmi.field(panel, "hystSpatialTextField"), "32");
		Hmi.click(panel, "Save");
		// A non-numeric value is refused only on Save, with a dialog, so Revert still shows 80000.
		Hmi.type(minArea, "big");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("Fill in numeric values"));
		Hmi.click(panel, "Revert");
		assertEquals("80000", minArea.getText());
		assertEquals("32", Hmi.<JTextField>field(panel, "hystSpatialTextField").getText());
		Hmi.<ClearZoneMonitoringStateMessage>device(MessageType.MC_MSG_CLEAR_ZONE_STATE).czmState.setValueUInt32(1);
		Hmi.click(panel, "Get CZM State");
		assertEquals("1", Hmi.<JLabel>field(panel, "czmStateValueLabel").getText());
		String trace = Hmi.deviceTrace(() -> {
			Hmi.click(panel, "Start Learning");
			Hmi.click(panel, "Reset Learning");
		});
		// Occurrences are pieces minus one: two commands give three pieces. Start and Reset both
		// send the learning command.
		assertEquals(trace, 2, trace.split("DeviceStandIn: SM_CMD_CLEAR_ZONE_LEARNING").length - 1);
	}

	@Test
	public void debugObjectList() throws Exception {
		DebugParamObjectListViewPanel panel = open("groupDebugImageProcSet2Panel", "ImgProc Parameter Set 2", new DebugParamObjectListViewPanel("Object List"));
		JTextField age = Hmi.field(panel, "minTrackAgeTextField");
		assertEquals("0", age.getText());
		Hmi.type(age, "x");
		// The error shows while typing. The Save below has nothing valid to store.
		assertEquals("Min Track Age isnt a number", Hmi.<JLabel>field(panel, "errorCodeLabel").getText());
		Hmi.click(panel, "Save");
		Hmi.type(age, "5");
		Hmi.type(Hmi.field(panel, "minTrackLengthTextField"), "7");
		// The label clears once both fields hold numbers.
		assertEquals("", Hmi.<JLabel>field(panel, "errorCodeLabel").getText());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals("5", age.getText());
		assertEquals("7", Hmi.<JTextField>field(panel, "minTrackLengthTextField").getText());
	}

	@Test
	public void objectList() throws Exception {
		ParamObjectListViewPanel panel = open(new ParamObjectListViewPanel("Object List"));
		JCheckBox use = Hmi.field(panel, "useObjectListCheckBox");
		assertFalse(use.isSelected());
		Hmi.edt(() -> use.doClick());
		Hmi.type(Hmi.field(panel, "globalPointAXTextField"), "abc");
		assertEquals("Marked coordinate isn't a number", Hmi.<JLabel>field(panel, "errorCodeLabel").getText());
		// Save stays disabled while a marked coordinate is not a number.
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.type(Hmi.field(panel, "globalPointAXTextField"), "120");
		Hmi.type(Hmi.field(panel, "globalPointBYTextField"), "-40");
		assertTrue(panel.getSaveButton().isEnabled());
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("A reboot is required"));
		Hmi.click(panel, "Revert");
		assertTrue(use.isSelected());
		assertEquals("120", Hmi.<JTextField>field(panel, "globalPointAXTextField").getText());
		assertEquals("-40", Hmi.<JTextField>field(panel, "globalPointBYTextField").getText());
	}

	@Test
	public void streamAndStoreDemoStartsAndStops() throws Exception {
		final StreamAndStoreDemoPanel panel = open(new StreamAndStoreDemoPanel("Stream & Store Demo"));
		String trace = Hmi.deviceTrace(() -> {
			for (String button : new String[] { "Start Stream", "Stop Stream", "Start Store", "Stop Store" }) {
				Hmi.click(panel, button);
			}
		});
		// Each of the four buttons sends one start/stop command.
		assertEquals(trace, 4, trace.split("DeviceStandIn: SM_CMD_START_STOP_SAS").length - 1);
	}

	/** Adds a licensed tab to Add-On Features and opens it. */
	private static <T extends ParameterSetPanel> T open(T panel) throws Exception {
		return open("groupAddOnFeaturePanel", "Add-On Features", panel);
	}

	/**
	 * Adds a licensed tab to a group as CounterHMIMain.createGroups does (tab change events locked while adding:
	 * the first tab of an empty group would else be hidden before it was ever opened), opens the group and the tab.
	 */
	private static <T extends ParameterSetPanel> T open(String group, String entry, T panel) throws Exception {
		// The tab is found by its headline, which is the name passed to the panel's constructor.
		Hmi.addTab(group, panel);
		Hmi.menu(entry);
		return Hmi.tab(panel.getHeadLine());
	}
}
