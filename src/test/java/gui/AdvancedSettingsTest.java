package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import messages.ParamStairsMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import transformations.Vector;

/** Jobs 13-19: Configuration / Advanced Settings (the mouse helpers are BasicSettingsTest's). */
public class AdvancedSettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Started without --debug, so only the Configuration groups are present.
		Hmi.start();
		Hmi.menu("Advanced Settings");
	}

	@Test
	public void opticalSelfDiagnosis() throws Exception {
		ParamOSDViewPanel panel = Hmi.tab("Optical Self Diagnosis");
		IntValueTextField threshold = Hmi.field(panel, "osdThreshTextField");
		IntValueTextField errorFrames = Hmi.field(panel, "maxFrameFTextField");
		JComboBox<?> suppression = Hmi.field(panel, "osdCountTriggerComboBox");
		assertEquals(35000, threshold.getValue());
		Hmi.type(errorFrames, "400");
		Hmi.select(suppression, "ON");
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals(400, errorFrames.getValue());
		assertEquals("ON", suppression.getSelectedItem());

		// 10 is below the accepted range, so the field keeps 400.
		Hmi.type(errorFrames, "10");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals("400", errorFrames.getText());

		// the device calculates a new threshold and the tab shows it
		Hmi.click(panel, "Auto OSD Threshold");
		// The confirmation question is answered Yes, so the device runs the calculation.
		String dialogs = Hmi.takeDialogs();
		assertTrue(dialogs, dialogs.contains("Perform OSD threshold value auto-calculation?"));
		assertFalse(dialogs, dialogs.contains("No new OSD threshold value calculated!"));
		int calculated = threshold.getValue();
		// The value must differ from the loaded 35000 and from zero, so a newly calculated
		// threshold really arrived.
		assertTrue("threshold " + calculated, calculated != 35000 && calculated != 0);
		Hmi.click(panel, "Revert");
		assertEquals(calculated, threshold.getValue());
	}

	@Test
	public void disparityImage() throws Exception {
		ParamDispViewPanel panel = Hmi.tab("Disparity Image");
		IntValueTextField left = Hmi.field(panel, "aoiX0TextField");
		IntValueTextField right = Hmi.field(panel, "aoiX1TextField");
		IntValueTextField lower = Hmi.field(panel, "aoiY1TextField");
		ImageComponent image = Hmi.field(panel, "sensorImage");
		assertEquals(239, lower.getValue());
		Hmi.type(left, "20");
		// Drags the lower border from row 238 to row 200, and the field follows the mouse row.
		Hmi.drag(image, 160, 238, 160, 200);
		assertEquals(200, lower.getValue());
		Hmi.press(Hmi.<JCheckBox>field(panel, "UseDispImgCheckBox"));
		Color c = pixel(image, 160, 120);
		// With the disparity image on, the picture is coloured, whereas a grey pixel would have R
		// = G = B.
		assertFalse("coloured disparity image " + c, c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals(20, left.getValue());
		assertEquals(200, lower.getValue());

		// the right border must stay right of the left one
		Hmi.type(right, "10");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals(319, right.getValue());
	}

	@Test
	public void exposureControl() throws Exception {
		AGCViewPanel panel = Hmi.tab("Exposure Control");
		IntValueTextField left = Hmi.field(panel, "roiStartXTextField");
		IntValueTextField upper = Hmi.field(panel, "roiStartYTextField");
		assertEquals(0, upper.getValue());
		Hmi.type(left, "30");
		// Drags the upper border from row 1 down to row 40.
		Hmi.drag(Hmi.<Component>field(panel, "sensorImage"), 160, 1, 160, 40);
		assertEquals(40, upper.getValue());
		// Clears earlier dialogs so that the check below sees only the one from Save.
		Hmi.takeDialogs();
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("A reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals(30, left.getValue());
		assertEquals(40, upper.getValue());
	}

	@Test
	public void minimalHeight() throws Exception {
		ElevationLineViewPanel panel = Hmi.tab("Minimal Height");
		IntValueTextField minHeight = Hmi.field(panel, "minHeightTextField");
		assertEquals(1000, minHeight.getValue());
		Hmi.type(minHeight, "1200");
		// dragging 20 pixels up raises it by 100 mm
		Hmi.drag(Hmi.<Component>field(panel, "sensorImage"), 100, 100, 100, 80);
		// 1200 plus 100 from the drag.
		assertEquals(1300, minHeight.getValue());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals(1300, minHeight.getValue());

		// 2500 is out of range, so the field keeps 1300.
		Hmi.type(minHeight, "2500");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals("1300", minHeight.getText());
	}

	@Test
	public void referenceImage() throws Exception {
		ReferenceImagePanel panel = Hmi.tab("Reference Image");
		ImageComponent camera = Hmi.field(panel, "sensorImage");
		ImageComponent reference = Hmi.field(panel, "referenceImage");
		// The images differ before creation. Afterwards the reference holds the camera picture.
		assertNotEquals(pixel(camera, 10, 10), pixel(reference, 10, 10));
		Hmi.click(panel, "Create Reference Image");
		assertTrue(Hmi.takeDialogs().contains("Save a new reference image?"));
		assertEquals(pixel(camera, 10, 10), pixel(reference, 10, 10));
	}

	@Test
	public void stairsHandling() throws Exception {
		StairsHandlingParameterViewPanel panel = Hmi.tab("Stairs Handling");
		JComboBox<?> usage = Hmi.field(panel, "useStairHandlingComboBox");
		JComboBox<?> stairsCase = Hmi.field(panel, "caseComboBox");
		// The drag moves a 3D stair position that no field shows, so the message is read directly.
		ParamStairsMessage stairs = Hmi.field(panel, "msgParamStairs");
		String[] names = { "height1TextField", "heightMTextField", "height2TextField", "dist1TextField", "distMTextField", "dist2TextField" };
		String[] values = { "300", "600", "200", "800", "1200", "700" };
		IntValueTextField[] fields = new IntValueTextField[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = Hmi.field(panel, names[i]);
		}
		assertFalse(fields[0].isEnabled());
		Hmi.select(usage, "On");
		Hmi.select(stairsCase, "B");
		// H m first: H 1, H m and H 2 start equal
		for (int i : new int[] { 1, 0, 2, 3, 4, 5 }) {
			Hmi.type(fields[i], values[i]);
		}
		// dragging 10 pixels up moves the stairs 100 mm away
		int z = stairs.pos3DSide1Low_Z.getValueSInt32();
		Hmi.drag(Hmi.<Component>field(panel, "sensorImage"), 100, 100, 100, 90);
		assertEquals(z + 100, stairs.pos3DSide1Low_Z.getValueSInt32());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals("On", usage.getSelectedItem());
		assertEquals("B", stairsCase.getSelectedItem());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], values[i], fields[i].getText());
		}
		assertEquals(z + 100, stairs.pos3DSide1Low_Z.getValueSInt32());

		Hmi.type(fields[0], "600");
		// 600 equals H m, and the two must differ.
		assertTrue(Hmi.takeDialogs().contains("\"H 1\" and \"H m\" must be different values!"));
		assertEquals("300", fields[0].getText());
	}

	@Test
	public void countingPolygons() throws Exception {
		PolygonParameterViewPanel panel = Hmi.tab("Counting Polygons");
		JCheckBox use = Hmi.field(panel, "usePolygonsCheckBox");
		Component image = Hmi.field(panel, "sensorImage");
		List<?> points = Hmi.field(panel, "polygonPoints");
		assertFalse(use.isSelected());
		Hmi.press(use);
		// Ticking the box creates the two-point start line.
		assertEquals(2, points.size());
		// add a point above the start line
		Hmi.popup(image, 160, 80);
		Hmi.click(Hmi.frame, "Add Point");
		assertEquals(3, points.size());
		// moved under the start line, the polygon's out-line crosses itself: Save is greyed
		Hmi.drag(image, 160, 80, 118, 127);
		// yImg is the point's image row, so it follows the drag to 127.
		assertEquals(127, Hmi.<Integer>field(points.get(2), "yImg").intValue());
		assertFalse(panel.getSaveButton().isEnabled());
		// Dragging back above the start line removes the crossing and enables Save again.
		Hmi.drag(image, 118, 127, 170, 70);
		assertTrue(panel.getSaveButton().isEnabled());
		Vector moved = Hmi.field(points.get(2), "worldPoint");
		boolean swapped = Hmi.field(panel, "internSwap");
		Hmi.click(panel, "Swap");
		// Swap toggles the flag, and the toggled value survives Save and Revert.
		assertEquals(!swapped, Hmi.field(panel, "internSwap"));
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertTrue(use.isSelected());
		assertEquals(3, points.size());
		Vector loaded = Hmi.field(points.get(2), "worldPoint");
		// A tolerance of 1.0 allows for rounding between the saved and the loaded point.
		assertEquals(moved.x0(), loaded.x0(), 1.0);
		assertEquals(moved.x2(), loaded.x2(), 1.0);
		assertEquals(!swapped, Hmi.field(panel, "internSwap"));

		// Revert after a crossing brings back the saved polygon and Save
		Hmi.drag(image, Hmi.<Integer>field(points.get(2), "xImg"), Hmi.<Integer>field(points.get(2), "yImg"), 118, 127);
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.click(panel, "Revert");
		assertTrue(panel.getSaveButton().isEnabled());
	}

	/** The colour of a pixel of the picture an image component shows. */
	private static Color pixel(ImageComponent component, int x, int y) {
		// ImageIcon waits until the image is loaded, so getWidth and getHeight do not return -1.
		Image image = new ImageIcon(component.getImage()).getImage();
		// Drawing into a TYPE_INT_RGB copy gives RGB values for any source image type. Alpha is
		// dropped.
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return new Color(copy.getRGB(x, y));
	}
}
