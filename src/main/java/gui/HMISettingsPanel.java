/*
 * Edits the HTTP password protection settings (an enable flag, a user name and a password) held in
 * a ParamHTTPCtrlMessage. onLoad fetches the message through MessageHandler, fills the fields and
 * validates them. Key releases and checkbox toggles mark the message changed, which turns the save
 * button red. onSave copies the fields back, sends the message, then sends a modified-flag task
 * message and reports that a reboot is needed. onHide offers to save pending valid changes.
 */
package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.ParamHTTPCtrlMessage;
import messages.ParamSetModifiedFlagTaskMessage;

public class HMISettingsPanel extends ImageParameterSetPanel implements ChangeListener {

	private final static java.awt.Dimension PARAMETER_FIELDSIZE = new java.awt.Dimension(300, 25);
	private final static java.awt.Dimension PARAMETER_LABELSIZE = new java.awt.Dimension(250, 25);

	private JTextField proxyUserTextField = new JTextField("");
	private JPasswordField proxyPwTextField = new JPasswordField("");
	private JCheckBox useHttpPwCheckBox = new JCheckBox();
	private ParamHTTPCtrlMessage paramHttpCtrlMessage = new ParamHTTPCtrlMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * Compiled once from the pattern strings supplied by the message fields; the tooltips show the
	 * same patterns.
	 */
	private final Pattern HTTP_USER_PATTERN = Pattern.compile(paramHttpCtrlMessage.httpUser.getValidPatternString());
	private final Pattern HTTP_PW_PATTERN = Pattern.compile(paramHttpCtrlMessage.httpPw.getValidPatternString());

	private final JLabel infoTextPane = new JLabel();
	private final String USER_WARNING = "USERNAME MUST HAVE BETWEEN 1 AND 64 CHARACTERS OF (0..9 A..Z a..z) AND UNDERLINE";
	private final String PW_WARNING = "PASSWORD MUST HAVE BETWEEN 0 AND 64 CHARACTERS OF (0..9 A..Z a..z) AND UNDERLINE";
	/**
	 * A single space replaces the warning text when all fields pass.
	 */
	private final String OK = " ";

	public HMISettingsPanel(String headLine) {
		super(headLine);
		initGui();
	}

	private void initGui() {

		// create main panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// create inner panel
		JPanel innerPanel = new JPanel(new BorderLayout());

		// create settings panel
		JPanel parameterPanel = new JPanel();
		parameterPanel.setBorder(BorderFactory.createTitledBorder("HMI Settings"));
		parameterPanel.add(new ParameterPanel("Use Password Protection",
												  useHttpPwCheckBox,
												  PARAMETER_FIELDSIZE,
												  PARAMETER_LABELSIZE,
												  null));
		parameterPanel.add(new ParameterPanel("User", proxyUserTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		parameterPanel.add(new ParameterPanel("Password", proxyPwTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

		proxyUserTextField.setToolTipText("Valid string pattern: " + HTTP_USER_PATTERN);
		proxyPwTextField.setToolTipText("Valid string pattern: " + HTTP_PW_PATTERN);

		mainPanel.add(parameterPanel);
		mainPanel.add(Box.createGlue());

		infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
		infoTextPane.setPreferredSize(new Dimension(300, 50));
		infoTextPane.setForeground(Color.RED);

		// add all to the inner panel
		innerPanel.add(mainPanel, BorderLayout.CENTER);
		innerPanel.add(infoTextPane, BorderLayout.SOUTH);

		// add inner panel to encapsulating Panel
		add(innerPanel, BorderLayout.CENTER);

		// footLinePanel and the load/save buttons are inherited.
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());

		useHttpPwCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onHttpPwCheckboxChange();
			}
		});

		// One adapter serves both fields; any key release, including keys that do not change the
		// text, revalidates and marks the message changed.
		KeyAdapter keyAdapter  = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent keyEvent) {
				onHttpKeyReleased();
			}
		};
		proxyUserTextField.addKeyListener(keyAdapter);
		proxyPwTextField.addKeyListener(keyAdapter);
	}

	/**
	 * matches() requires the whole text to fit the pattern. A failure colors the field orange,
	 * shows the warning and disables save; a pass changes nothing, so callers must reset the state
	 * first.
	 */
	private boolean checkField(JTextField field, Pattern pattern, String errorMessage) {

		if (!pattern.matcher(field.getText()).matches()) {
			field.setBackground(Color.ORANGE);
			infoTextPane.setText(errorMessage);
			getSaveButton().setEnabled(false);
			return false;

		}
		return true;
	}

	/**
	 * Resets every marker and then stops at the first failing field, so only one warning shows;
	 * the password is checked only when the user name passes. Disabled fields are still checked.
	 */
	private void checkAllValues() {

		proxyUserTextField.setBackground(Color.WHITE);
		proxyPwTextField.setBackground(Color.WHITE);
		getSaveButton().setEnabled(true);
		infoTextPane.setText(OK);

		if (!checkField(proxyUserTextField, this.HTTP_USER_PATTERN, this.USER_WARNING)) {
			return;
		}
		checkField(proxyPwTextField, this.HTTP_PW_PATTERN, this.PW_WARNING);
	}

	private void onHttpKeyReleased() {
		checkAllValues();
		// Marks the message changed even when validation failed; the save button stays disabled in
		// that case.
		this.paramHttpCtrlMessage.setChanged(true);
		onChange();
	}

	private void onHttpPwCheckboxChange() {
		this.paramHttpCtrlMessage.setChanged(true);

		// Disabling the fields keeps their text, which is still written by onSave.
		if (useHttpPwCheckBox.isSelected()) {
			enableLogInFields(true);
		} else {
			enableLogInFields(false);
		}
		onChange();
	}

	@Override
	public void onChange() {
		Debug.traceMethod("HMISettingsPanel::onChange");
		// Red foreground signals unsaved edits.
		if (paramHttpCtrlMessage.hasChanged()) {
			getSaveButton().setForeground(Color.RED);
		} else {
			getSaveButton().setForeground(Color.BLACK);
		}

	}

	@Override
	public void onOpen() {
		Debug.traceMethod("HMISettingsPanel::onOpen");
		onLoad();
	}

	@Override
	public void onLoad() {
		Debug.traceMethod("HMISettingsPanel::onLoad");

		MessageHandler.instance.getParameters(paramHttpCtrlMessage);

		// Only the value 1 checks the box; any other value leaves it unchecked.
		if (paramHttpCtrlMessage.useHttpPw.getValueUInt32() == 1) {
			useHttpPwCheckBox.setSelected(true);
		} else {
			useHttpPwCheckBox.setSelected(false);
		}

		proxyUserTextField.setText(paramHttpCtrlMessage.httpUser.getValueAsText());
		proxyPwTextField.setText(paramHttpCtrlMessage.httpPw.getValueAsText());

		if (useHttpPwCheckBox.isSelected()) {
			enableLogInFields(true);
		} else {
			enableLogInFields(false);
		}
		getSaveButton().setForeground(Color.BLACK);
		// setText does not fire key events, so the message would still be unchanged here;
		// resetting the flag explicitly discards any earlier edits before the loaded values are
		// validated.
		paramHttpCtrlMessage.setChanged(false);
		checkAllValues();
	}

	@Override
	public void onSave() {
		Debug.traceMethod("HMISettingsPanel::onSave");
		boolean rebootRequired = false;

		if (paramHttpCtrlMessage.hasChanged()) {

			paramHttpCtrlMessage.httpUser.setValueAsText(proxyUserTextField.getText());

			// getPassword returns a char array, which is turned into a String because the message
			// field takes text.
			String passwordString = new String(proxyPwTextField.getPassword());
			paramHttpCtrlMessage.httpPw.setValueAsText(passwordString);

			if (useHttpPwCheckBox.isSelected()) {
				paramHttpCtrlMessage.useHttpPw.setValueUInt32(1);
			} else {
				paramHttpCtrlMessage.useHttpPw.setValueUInt32(0);
			}
			MessageHandler.instance.setParameters(paramHttpCtrlMessage);
			// The task message is sent only after the settings message.
			msgModifiedFlagTask.Task.setValueUInt32(1);
			MessageHandler.instance.setParameters(msgModifiedFlagTask);

			// Always true once this branch is reached, so every save that has changes shows the
			// reboot notice.
			rebootRequired = true;

			getSaveButton().setForeground(Color.BLACK);
			paramHttpCtrlMessage.setChanged(false);

			if(true == rebootRequired)
			{
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
						"A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
						"User Information", JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			// Prints to standard output when nothing has changed; no message is sent.
			System.out.println("onSave(): nothing has changed, abort!");
		}
	}

	@Override
	public void onHide() {
		Debug.traceMethod("HMISettingsPanel::onHide");
		// The conditions short-circuit, so the dialog appears only for valid, unsaved edits;
		// invalid edits are neither saved nor offered.
		if (getSaveButton().isEnabled() && paramHttpCtrlMessage.hasChanged() &&
				JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
						"Do you want to save the changed values for " + getHeadLine() + "?",
						"Save Dialog",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			onSave();
		}
		getSaveButton().setForeground(Color.BLACK);
	}


	private void enableLogInFields(boolean aFlag) {
		proxyUserTextField.setEnabled(aFlag);
		proxyPwTextField.setEnabled(aFlag);
	}
}
