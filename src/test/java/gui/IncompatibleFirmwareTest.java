package gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 3: a device with a firmware outside 3.10-3.20 shows the ErrorInfoPanel and no menu. */
public class IncompatibleFirmwareTest {

	@Test
	public void firmwareFourIsRefused() throws Exception {
		assertRefused("firmware", "4.15.0.0", "Device firmware version (4.15.0.0) is not compatible");
	}

	/** Starts a stand-in with that setting and the program: the ErrorInfoPanel shows the reason. */
	static void assertRefused(String setting, String value, String reason) throws Exception {
		Properties p = Hmi.settings();
		p.setProperty(setting, value);
		Hmi.startDevice(p);
		Hmi.startProgram();
		assertShown(reason);
	}

	/** The ErrorInfoPanel shows the reason, uncovered, and no menu. */
	static void assertShown(String reason) throws Exception {
		ErrorInfoPanel panel = Hmi.find(Hmi.frame, ErrorInfoPanel.class, c -> c.isShowing());
		String text = Hmi.text(panel);
		assertTrue(text, text.contains(reason));
		// nothing covers the reason
		JTextPane info = Hmi.all(panel, JTextPane.class).get(0);
		Point middle = SwingUtilities.convertPoint(info, info.getWidth() / 2, info.getHeight() / 2, Hmi.frame.getContentPane());
		assertSame(info, SwingUtilities.getDeepestComponentAt(Hmi.frame.getContentPane(), middle.x, middle.y));
		assertFalse(Hmi.all(Hmi.frame, AbstractButton.class).stream().anyMatch(b -> "Overview".equals(b.getText())));
	}
}
