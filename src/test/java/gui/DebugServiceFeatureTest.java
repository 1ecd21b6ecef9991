package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import enumerations.ImageType;
import enumerations.MessageType;
import messages.StatusMessage;

/** Jobs 65-71: Debug / Service Feature, one test per tab. */
public class DebugServiceFeatureTest {

	private static final String REBOOT_INFO = "A reboot is required";

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start("--debug");
	}

	@Before
	public void openGroup() throws Exception {
		Hmi.menu("Service Feature");
	}

	@Test
	public void exposureControl() throws Exception {
		String dialogs = Hmi.save(Hmi.tab("Exposure Control"), "roiStartXTextField", "10", "framesPerUpdateTextField", "6");
		assertTrue(dialogs, dialogs.contains(REBOOT_INFO));
	}

	/** The image of the chosen source as the stand-in writes it: a gradient, brighter by 48 per source id. */
	@Test
	public void lifeImages() throws Exception {
		ImageViewPanel panel = Hmi.tab("Life Images");
		final JComboBox<?> type = Hmi.field(panel, "imageTypeCombo");
		Hmi.edt(() -> type.setSelectedItem(ImageType.ORIGINAL_LEFT));
		Hmi.click(panel, "Refresh Image");
		assertEquals(127 + 48, centerGray(panel), 2);
		Hmi.edt(() -> type.setSelectedItem(ImageType.ORIGINAL_RIGHT));
		Hmi.click(panel, "Refresh Image");
		assertEquals(127, centerGray(panel), 2);
		// the flipbook shows its images and times through the event thread
		JLabel time = Hmi.field(panel, "imageRefreshTimeLabel");
		final AtomicBoolean offEventThread = new AtomicBoolean();
		final AtomicInteger shown = new AtomicInteger();
		time.addPropertyChangeListener("text", e -> {
			offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
			shown.incrementAndGet();
		});
		Hmi.click(panel, "Flipbook");
		Hmi.waitFor(() -> shown.get() >= 3);
		Hmi.click(panel, "Flipbook");
		assertFalse(offEventThread.get());
	}

	@Test
	public void reinitImgProc() throws Exception {
		StatusMessage status = Hmi.device(MessageType.MC_MSG_SM_STATUS);
		RestartImageProcPanel panel = Hmi.tab("Reinit ImgProc");
		for (String button : new String[] { "Start image processing with new parameter", "Start image processing with same parameter" }) {
			status.errorFlag.setValueSInt32(2);
			Hmi.click(panel, button);
			assertEquals(0, status.errorFlag.getValueSInt32());
		}
		assertEquals("", Hmi.takeDialogs());
	}

	@Test
	public void parameterSet() throws Exception {
		ParameterSetHandlingPanel panel = Hmi.tab("Parameter Set");
		Hmi.click(panel, "Create Modified Flag");
		assertTrue(Hmi.text(panel).contains("1 (Modified)"));
		Hmi.menu("Overview");
		String overview = Hmi.text(Hmi.tab("Device Information"));
		assertTrue(overview.contains("Modified") && !overview.contains("Not Modified"));
		Hmi.menu("Service Feature");
		panel = Hmi.tab("Parameter Set");
		Hmi.click(panel, "Delete Modified Flag");
		assertTrue(Hmi.text(panel).contains("0 (Not Modified)"));
	}

	@Test
	public void expertVideoSettings() throws Exception {
		String dialogs = Hmi.save(Hmi.tab("Expert Video Settings"), "ssaServerPortTextField", "9001", "imgHeightTextField", "480");
		assertTrue(dialogs, dialogs.contains(REBOOT_INFO));
	}

	@Test
	public void pushServiceSettings() throws Exception {
		String dialogs = Hmi.save(Hmi.tab("Push Service Settings"), "connectionTimeoutTextField", "30", "sendTimeoutTextField", "20");
		assertTrue(dialogs, dialogs.contains(REBOOT_INFO));
	}

	/** Also: a stop timer out of range (1-15 s) is refused with the field's dialog and the old value comes back. */
	@Test
	public void ibisSettings() throws Exception {
		ParamIBISViewPanel panel = Hmi.tab("IBIS Settings");
		JTextField stopTimer = Hmi.field(panel, "StopTimerTextField");
		String old = stopTimer.getText();
		assertNotEquals("7", old);
		Hmi.type(stopTimer, "20");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals(old, stopTimer.getText());
		String dialogs = Hmi.save(panel, stopTimer, "7");
		assertTrue(dialogs, dialogs.contains(REBOOT_INFO));
	}

	/** The gray value in the middle of the shown image. */
	private static int centerGray(ImageViewPanel panel) throws Exception {
		ImageComponent component = Hmi.field(panel, "imageComponent");
		ImageIcon icon = new ImageIcon(component.getImage());
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFF;
	}
}
