package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.jdesktop.swingx.JXTaskPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4, 5, 6: main window without --debug, device information, licence information. */
public class StatusTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
	}

	@Test
	public void deviceInformationIsShownAndCopied() throws Exception {
		Hmi.menu("Overview");
		StatusViewPanelSM panel = Hmi.tab("Device Information");
		String text = Hmi.text(panel);
		assertTrue(text, text.contains("3.15.0.0"));
		Hmi.click(panel, "Copy to Clipboard");
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.contains("3.15.0.0"));
	}

	@Test
	public void licenceInformationIsShown() throws Exception {
		Hmi.menu("Overview");
		LicencesViewPanelSM panel = Hmi.tab("License Information");
		String text = Hmi.text(panel);
		assertTrue(text, text.contains("No license file installed."));
		JTable table = Hmi.field(panel, "stateTable");
		assertEquals(LicencesViewPanelSM.LIC_STATE_NOTEXIST, table.getValueAt(3, 1));
	}

	@Test
	public void noDebugPaneWithoutDebugOption() throws Exception {
		List<String> panes = new ArrayList<String>();
		for (JXTaskPane pane : Hmi.all(Hmi.frame, JXTaskPane.class)) panes.add(pane.getTitle());
		assertEquals("[Status, Configuration]", panes.toString());
	}
}
