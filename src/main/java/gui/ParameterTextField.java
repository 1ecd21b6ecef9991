/*
 * Abstract text field that passes change notifications to a ChangeListener, which the constructor
 * requires, and shows at most one modal error dialog at a time. While the dialog is open the field
 * is tinted orange; when it closes, resetOldValue is called and the previous background is
 * restored.
 */
package gui;

import control.Debug;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class ParameterTextField
    extends JTextField {
	private final ChangeListener changeListener;

	private boolean isErrorMessageVisible = false;

	protected void showErrorMessage(String message) {
		// Guard flag: a second call while the modal dialog is open returns at once, so only one
		// dialog is shown.
		if (this.isErrorMessageVisible) {
			return;
		}
		this.isErrorMessageVisible = !(this.isErrorMessageVisible);

		Color oldBackground = this.getBackground();
		this.setBackground(Color.ORANGE);
		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), message, "User Information", JOptionPane.ERROR_MESSAGE);

		// Runs after the modal dialog is closed, while the field is still orange.
		this.resetOldValue();

		this.setBackground(oldBackground);
		this.isErrorMessageVisible = !(this.isErrorMessageVisible);
	}

	protected void onChange() {
		this.changeListener.onChange();
	}

	protected abstract void completeChecking();


	protected abstract void resetOldValue();



	/**
	 * Rejecting null here means onChange can always call the listener.
	 */
	public ParameterTextField(ChangeListener listener) throws IllegalArgumentException {
		if (listener == null)
		{
			throw new IllegalArgumentException("listener");
		}

		this.changeListener = listener;
		Debug.traceMethod("ParameterTextField::Constructor");
	}
}
