package gui;

import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 4, 5: connect, main window and menu, device information. */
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
}
