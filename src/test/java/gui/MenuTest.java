package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: the task panes Status, Configuration and Debug (--debug); each menu entry opens its group. */
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start("--debug");
	}

	@Test
	public void eachEntryOpensItsGroup() throws Exception {
		List<String> panes = new ArrayList<String>();
		for (JXTaskPane pane : Hmi.all(Hmi.frame, JXTaskPane.class)) panes.add(pane.getTitle());
		assertEquals("[Status, Configuration, Debug]", panes.toString());
		final JXTaskPane debug = Hmi.all(Hmi.frame, JXTaskPane.class).get(2);
		Hmi.edt(() -> debug.setCollapsed(false));
		Hmi.waitFor(() -> Hmi.all(debug, AbstractButton.class).stream().anyMatch(b -> b.isShowing() && "Service Feature".equals(b.getText())));

		String[][] entries = { { "Overview", "groupOverviewPanel" }, { "Live Views", "groupCountingPanel" }, { "Logging", "groupLoggingPanel" },
				{ "Basic Settings", "groupWizzardPanel" }, { "Advanced Settings", "groupFineTuningPanel" },
				{ "Communication Settings", "groupCommunicationPanel" }, { "Add-On Features", "groupAddOnFeaturePanel" },
				{ "Other Settings", "groupOtherSettingsPanel" }, { "Service Tools", "groupServiceToolsPanel" },
				{ "ImgProc Parameter Set 1", "groupDebugImageProcSet1Panel" }, { "ImgProc Parameter Set 2", "groupDebugImageProcSet2Panel" },
				{ "Service Feature", "groupDebugServicePanel" } };
		for (String[] entry : entries) {
			Hmi.menu(entry[0]);
			GroupPanel group = Hmi.field(CounterHMIMain.getInstance(), entry[1]);
			assertTrue(entry[0], group.isShowing());
		}
		assertEquals("", Hmi.takeDialogs());
	}
}
