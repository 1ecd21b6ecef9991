package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import messages.ParamElev2Message;

import org.junit.BeforeClass;
import org.junit.Test;

import transformations.Vector;

/** Jobs 9-12: Configuration / Basic Settings. */
public class BasicSettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		Hmi.start();
		Hmi.menu("Basic Settings");
	}

	@Test
	public void mountingAndOrientation() throws Exception {
		ParamExtCalibViewPanel panel = Hmi.tab("1. Mounting & Orientation");
		IntValueTextField height = Hmi.field(panel, "heightTextField");
		FloatValueTextField pitch = Hmi.field(panel, "absAlphaTextField");
		FloatValueTextField yaw = Hmi.field(panel, "betaTextField");
		assertEquals(250, height.getValue());
		Hmi.select(Hmi.<JComboBox<?>>field(panel, "cboxConUpDownDirection"), "Downward");
		Hmi.type(height, "300");
		Hmi.type(pitch, "20.5");
		Hmi.type(yaw, "-2.5");
		assertEquals(Color.RED, panel.getSaveButton().getForeground());
		Hmi.click(panel, "Save");
		assertEquals(Color.BLACK, panel.getSaveButton().getForeground());
		Hmi.click(panel, "Revert");
		assertEquals(300, height.getValue());
		assertEquals(20.5f, pitch.getValue(), 0.001f);
		assertEquals(-2.5f, yaw.getValue(), 0.001f);
		assertEquals("Downward", Hmi.<JComboBox<?>>field(panel, "cboxConUpDownDirection").getSelectedItem());

		Hmi.type(pitch, "45");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals("20.5", pitch.getText());
	}

	@Test
	public void countingArea() throws Exception {
		ElevationFrameViewPanel panel = Hmi.tab("2. Counting Area");
		ParamElev2Message area = Hmi.field(panel, "paramElev2Message");
		JCheckBox bgs = Hmi.field(panel, "useBgsCheckbox");
		Component image = Hmi.field(panel, "sensorImage");
		assertEquals(63, area.evalRect_Y1.getValueUInt16());
		// drag the yellow area's first edge (image corners 0 and 1) up and on across the opposite edge:
		// it follows the mouse but stops before the opposite edge
		Vector[] corners = Hmi.field(panel, "elevInIC");
		int x = (int) (corners[0].x0() + corners[1].x0()) / 2;
		Hmi.drag(image, x, (int) corners[0].x1(), x, (int) corners[2].x1() - 50);
		int edge = area.evalRect_Y0.getValueUInt16();
		assertTrue("edge " + edge, edge > 10 && edge < 63);
		Hmi.press(bgs);
		assertEquals(Color.RED, panel.getSaveButton().getForeground());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals(edge, area.evalRect_Y0.getValueUInt16());
		assertTrue(bgs.isSelected());
	}

	@Test
	public void countingGates() throws Exception {
		DecisionV2ParameterViewPanel panel = Hmi.tab("3. Counting Gates");
		IntValueTextField doorX = Hmi.field(panel, "doorCenterXTextField");
		IntValueTextField doorZ = Hmi.field(panel, "doorCenterZTextField");
		JCheckBox masking = Hmi.field(panel, "useMaskDoorCheckBox");
		JRadioButton noCountOnUTurns = Hmi.field(panel, "rbRepassing");
		assertFalse(doorX.isEnabled());
		Hmi.press(masking);
		assertTrue(doorX.isEnabled());
		Hmi.press(noCountOnUTurns);
		Hmi.type(doorX, "250");
		// dragging 10 pixels up in the image moves the door center 100 mm up
		Hmi.drag(Hmi.<Component>field(panel, "sensorImage"), 100, 100, 100, 90);
		assertEquals(100, doorZ.getValue());
		Hmi.click(panel, "Save");
		Hmi.click(panel, "Revert");
		assertEquals(250, doorX.getValue());
		assertEquals(100, doorZ.getValue());
		assertTrue(masking.isSelected());
		assertTrue(noCountOnUTurns.isSelected());

		Hmi.type(doorZ, "6000");
		assertTrue(Hmi.takeDialogs().contains("The given value is invalid!"));
		assertEquals("100", doorZ.getText());
	}

	@Test
	public void acceptanceTest() throws Exception {
		AcceptanceTestViewPanel panel = Hmi.tab("4. Acceptance Test");
		final JLabel incoming = Hmi.field(panel, "incomingDisplay");
		JLabel state = Hmi.field(panel, "testStatusValueLabel");
		// the running test shows its counts through the event thread
		final AtomicBoolean offEventThread = new AtomicBoolean();
		incoming.addPropertyChangeListener("text", e -> offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		Hmi.click(panel, "Start Test");
		assertEquals("Running", state.getText());
		// the stand-in counts a person every 3 seconds
		Hmi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !incoming.getText().equals("-") && !incoming.getText().equals("0");
			}
		});
		Hmi.click(panel, "Stop Test");
		assertFalse(offEventThread.get());
		assertEquals("Failed", state.getText());
		Hmi.takeDialogs();
		Hmi.click(panel, "Accept Results");
		assertTrue(Hmi.takeDialogs().contains("Test results accepted!"));
		assertEquals("Accepted", state.getText());
	}
}
