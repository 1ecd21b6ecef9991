package gui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Checks FloatValueTextField on its own, with no device or program running.
 */
public class FloatValueTextFieldTest {

	private int changes = 0;

	@Test
	public void outOfRangeAndNonNumericTextAreRefused() {
		FloatValueTextField field = new FloatValueTextField(0.0f, 30.0f, new ChangeListener() {
			@Override
			public void onChange() {
				changes++;
			}
		});
		field.setValue(12.5f, false);
		Color normal = field.getBackground();
		final List<Color> colourWhileShown = new ArrayList<Color>();

		// closes the modal error dialog and notes the field colour meanwhile
		Timer closer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						colourWhileShown.add(field.getBackground());
						window.dispose();
					}
				}
			}
		});
		closer.start();
		try {
			for (String text : new String[] { "30.5", "abc" }) {
				// the user types the text and presses Enter
				field.selectAll();
				field.replaceSelection(text);
				// The error dialog is modal, so postActionEvent returns only once the timer has
				// disposed of it.
				field.postActionEvent();
				assertEquals("12.5", field.getText());
				assertEquals(12.5f, field.getValue(), 0.0f);
			}
		} finally {
			closer.stop();
		}
		// One dialog is expected for each refused text: 30.5 is above the 30.0 maximum, and "abc"
		// is no number.
		assertEquals(2, colourWhileShown.size());
		assertEquals(Color.ORANGE, colourWhileShown.get(0));
		assertEquals(Color.ORANGE, colourWhileShown.get(1));
		// The orange lasts only while the dialog is shown.
		assertEquals(normal, field.getBackground());
		// Neither setValue(12.5f, false) nor the refused texts may call the listener.
		assertEquals(0, changes);
	}
}
