package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import messages.ParamSceneAnalysisMessage;
import renraDor.MessageHandler;

/** Jobs 7 and 8: the Live Demo and the Event Log. */
public class LiveViewsAndLoggingTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
	}

	private static long count(JLabel display) {
		return display.getText().equals("-") ? 0 : Long.parseLong(display.getText());
	}

	@Test
	public void liveDemoShowsImageCountsAndFillLevelAndResetsCounts() throws Exception {
		// the fill level is shown when the scene analysis is active
		final ParamSceneAnalysisMessage scene = new ParamSceneAnalysisMessage();
		Hmi.edt(() -> {
			MessageHandler.instance.getParameters(scene);
			scene.bActive.setValueSInt32(1);
			MessageHandler.instance.setParameters(scene);
		});
		Hmi.menu("Live Views");
		FullDemoViewPanel demo = Hmi.tab("Live Demo");
		assertNotNull(((ImageComponent) Hmi.field(demo, "sensorImage")).getImage());
		final JLabel in = Hmi.field(demo, "incomingDisplay");
		final JLabel out = Hmi.field(demo, "outgoingDisplay");
		final JLabel fill = Hmi.field(demo, "fillActDisplay");
		// the stand-in counts a person every 3 s
		Hmi.waitFor(() -> count(in) + count(out) >= 2);
		assertTrue(fill.isShowing());
		assertEquals("0", fill.getText());

		Hmi.click(demo, "Reset");
		Hmi.waitFor(() -> !in.getText().equals("-") && count(in) + count(out) <= 1);
	}

	@Test
	public void eventLogIsShownExportedAndDeleted() throws Exception {
		Hmi.menu("Logging");
		CountingLogViewPanel log = Hmi.tab("Event Log");
		DefaultTableModel table = Hmi.field(log, "tableModel");
		assertEquals("Start Counting", table.getValueAt(0, 3));

		File csv = File.createTempFile("eventlog", ".csv");
		csv.delete();
		Hmi.chooserFile = csv;
		Hmi.click(log, "Export Logfile");
		assertTrue(Hmi.takeDialogs().contains("Download complete!"));
		String exported = Files.readString(csv.toPath());
		assertTrue(exported, exported.startsWith(table.getValueAt(0, 1) + "," + table.getValueAt(0, 2) + ",2\n"));
		csv.delete();

		Hmi.click(log, "Delete Logfile");
		assertTrue(Hmi.takeDialogs().contains("Do you want to clear the complete Logfile?"));
		Hmi.click(log, "Refresh View");
		// only count events the stand-in logged since
		for (int row = 0; row < table.getRowCount(); row++) assertEquals("Count Event", table.getValueAt(row, 3));
	}
}
