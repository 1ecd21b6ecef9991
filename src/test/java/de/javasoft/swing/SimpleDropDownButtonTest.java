package de.javasoft.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.FlowLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 72: the drop-down button opens its popup menu when its arrow is pressed. */
public class SimpleDropDownButtonTest {

	private SimpleDropDownButton button;

	@Test
	public void pressOnTheArrowOpensThePopup() throws Exception {
		// The frame is built and shown on the event thread and waited for, so the button has its
		// size before the robot uses it.
		SwingUtilities.invokeAndWait(() -> {
			button = new SimpleDropDownButton("Options");
			button.getPopupMenu().add(new JMenuItem("First"));
			button.setOpenPopupByArrow(true);
			JFrame frame = new JFrame("SimpleDropDownButtonTest");
			frame.setLayout(new FlowLayout());
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
		});
		Robot robot = new Robot();
		robot.waitForIdle();
		// A press in the centre must not open the popup, since only the arrow opens it.
		press(robot, new Point(button.getWidth() / 2, button.getHeight() / 2));
		assertFalse(button.getPopupMenu().isShowing());
		// This point lies 6 px into the right inset.
		press(robot, new Point(button.getWidth() - button.getInsets().right + 6, button.getHeight() / 2));
		assertTrue(button.getPopupMenu().isShowing());
	}

	/** Puts the mouse pointer at the point of the button and presses and releases the mouse there. */
	private void press(Robot robot, Point p) throws Exception {
		Point screen = new Point(p);
		SwingUtilities.convertPointToScreen(screen, button);
		robot.mouseMove(screen.x, screen.y);
		robot.waitForIdle();
		// Checks that the pointer really arrived before any event is sent.
		assertTrue(MouseInfo.getPointerInfo().getLocation().equals(screen));
		// Events are dispatched on the event thread with button coordinates p, not screen
		// coordinates.
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		robot.waitForIdle();
	}
}
