/*
 * Shows the six scene analysis parameters as label and text field pairs, and reads and writes them
 * through MessageHandler. onLoad fills one shared ParamSceneAnalysisMessage with getParameters and
 * copies each value into its field. onSave copies the fields back into that same message and sends
 * it, then a modified-flag task message, but only when hasChanged reports a change. The Reinit
 * button sends a new-init restart request and, like onLoad, ends by querying the status message
 * and showing the result in the foot line. initGui must run before any callback, since the text
 * fields stay null until it creates them.
 */
package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamSceneAnalysisMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * This is the panel for DSP image processing parameters.
 */
public class ParamSceneAnalysisViewPanel extends ParameterSetPanel {

	/**
	 * One preferred size of 300 by 25 pixels is shared by every label and text field, so each
	 * label has the same height as the field at the same position in the other column.
	 */
	private Dimension labelsize = new Dimension(300, 25);
	/**
	 * These stay null until initGui builds them; onLoad, onSave and onHide use them without
	 * checks.
	 */
	private JTextField bActiveTextField = null;
	private JTextField minAgeTextField = null;
	private JTextField minDist2StartTextField = null;
	private JTextField minDist2StartXTextField = null;
	private JTextField minDist2StartZTextField = null;
	private JTextField uAlphaTextField = null;


	private JButton reInitImgProctButton = null;
	private JLabel stateLabel = new JLabel("");
	private JLabel helpLabel = new JLabel("");


	/**
	 * This message lives as long as the panel: onLoad fills it and onSave overwrites its values
	 * from the form, so a save works on the message last loaded.
	 */
	private ParamSceneAnalysisMessage paramSceneAnalysisMessage = new ParamSceneAnalysisMessage();
	/**
	 * The same message is reused on every click; only its initMode is set here.
	 */
	private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
	/**
	 * Each status query refills this message; only its errorFlag is read.
	 */
	private StatusMessage msgStatus = new StatusMessage();
	/**
	 * This message is sent after each parameter send that carries a change, with Task set to 1.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * The GUI is built in the constructor so the fields exist before onOpen, onLoad or onHide can
	 * run.
	 */
	public ParamSceneAnalysisViewPanel(String title) {
		super(title);
		initGui();
	}

	private void initGui() {

		reInitImgProctButton = new JButton("Reinit ImgProc");

		// Set color of help text
		helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);

		// Build the foot panel start
		footLinePanel.add(helpLabel);
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		footLinePanel.add(reInitImgProctButton);
		footLinePanel.add(stateLabel);
		// Build the foot panel end

		JPanel panel = new JPanel();
		// Zero rows lets GridLayout add rows as needed in two columns, so labelPanel forms the
		// left column and fieldPanel the right, with 10-pixel gaps.
		panel.setLayout(new GridLayout(0, 2, 10, 10));
		JPanel labelPanel = new JPanel();
		JPanel fieldPanel = new JPanel();
		// init the different labels for GridLayout

		reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());


		// Labels are added in the same order as the text fields below; a label pairs with its
		// field on screen only by position, so keep both sequences in step.
		JLabel bActiveLabel = new JLabel("bActive");
		bActiveLabel.setPreferredSize(labelsize);
		labelPanel.add(bActiveLabel);
		JLabel minAgeLabel = new JLabel("minAge");
		minAgeLabel.setPreferredSize(labelsize);
		labelPanel.add(minAgeLabel);
		JLabel minDist2StartLabel = new JLabel("minDist2Start");
		minDist2StartLabel.setPreferredSize(labelsize);
		labelPanel.add(minDist2StartLabel);
		JLabel minDist2StartXLabel = new JLabel("minDist2StartX");
		minDist2StartXLabel.setPreferredSize(labelsize);
		labelPanel.add(minDist2StartXLabel);
		JLabel minDist2StartZLabel = new JLabel("minDist2StartZ");
		minDist2StartZLabel.setPreferredSize(labelsize);
		labelPanel.add(minDist2StartZLabel);
		JLabel uAlphaLabel = new JLabel("uAlpha");
		uAlphaLabel.setPreferredSize(labelsize);
		labelPanel.add(uAlphaLabel);



		// init the textfields for GridLayout
		bActiveTextField = new JTextField();
		bActiveTextField.setPreferredSize(labelsize);
		fieldPanel.add(bActiveTextField);
		minAgeTextField = new JTextField();
		minAgeTextField.setPreferredSize(labelsize);
		fieldPanel.add(minAgeTextField);
		minDist2StartTextField = new JTextField();
		minDist2StartTextField.setPreferredSize(labelsize);
		fieldPanel.add(minDist2StartTextField);
		minDist2StartXTextField = new JTextField();
		minDist2StartXTextField.setPreferredSize(labelsize);
		fieldPanel.add(minDist2StartXTextField);
		minDist2StartZTextField = new JTextField();
		minDist2StartZTextField.setPreferredSize(labelsize);
		fieldPanel.add(minDist2StartZTextField);
		uAlphaTextField = new JTextField();
		uAlphaTextField.setPreferredSize(labelsize);
		fieldPanel.add(uAlphaTextField);


		// add all panels start
		panel.add(labelPanel);
		panel.add(fieldPanel);
		panel.setBorder(BorderFactory.createTitledBorder("Parameter SCENEANALYSIS"));
		// add all panels end

		// Build the content panel start

		// Action listener for the Reinit button start
		reInitImgProctButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Set the restart mode to new init
				reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				// Status is read straight after the reinit request is sent, so the foot line shows
				// the state reported right after the request.
				MessageHandler.instance.setParameters(reInitImgProcMessage);
				getAndVisImgProcState();
			}
		});
		// Action listener for the Reinit button end

		// Add the content panel to the whole panel start
		this.add(panel, BorderLayout.CENTER);
		// Add the content panel to the whole panel end
		// Build the content panel end

	}


	/**
	 * Fetches the status message and maps its errorFlag to text and color for both foot labels: 0
	 * gives a black OK text, 2 a red not-initialized text, and any other value, for example 1 or
	 * -1, a red unknown-state text.
	 */
	private void getAndVisImgProcState() {
		MessageHandler.instance.getParameters(msgStatus);
		switch (msgStatus.errorFlag.getValueSInt32()) {
		case (int) 0:
			stateLabel.setForeground(Color.black);
			helpLabel.setText("ImgProc state is OK!");
			stateLabel.setText("ImgProc state is OK!");
			break;
		case (int) 2:
			stateLabel.setForeground(Color.red);
			helpLabel.setText("ImgProc not initialized!");
			stateLabel.setText("ImgProc not initialized!");
			break;
		default:
			stateLabel.setForeground(Color.red);
			helpLabel.setText("Unknown ImgProc state received!");
			stateLabel.setText("Unknown ImgProc state received!");
			break;
		}
	}

	/**
	 * Every text field is copied into the shared message before the check, so hasChanged judges
	 * the form's current values.
	 */
	@Override
	protected void onSave() {
		// get the data from the forms and set them in the parameter message
		takeValueFromTextfield(paramSceneAnalysisMessage.bActive, bActiveTextField);
		takeValueFromTextfield(paramSceneAnalysisMessage.minAge, minAgeTextField);
		takeValueFromTextfield(paramSceneAnalysisMessage.minDist2Start, minDist2StartTextField);
		takeValueFromTextfield(paramSceneAnalysisMessage.minDist2StartX, minDist2StartXTextField);
		takeValueFromTextfield(paramSceneAnalysisMessage.minDist2StartZ, minDist2StartZTextField);
		takeValueFromTextfield(paramSceneAnalysisMessage.uAlpha, uAlphaTextField);

		if (false == paramSceneAnalysisMessage.hasChanged()) {
			// With no change, nothing is sent and only this console line is printed.
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		// write the settings in client message
		MessageHandler.instance.setParameters(paramSceneAnalysisMessage);
		// The modified-flag task goes out only after the parameter message and only when changes
		// were sent.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
	}


	@Override
	protected void onLoad() {
		// Values are fetched again on every load, so any unsaved edits in the fields are replaced.
		MessageHandler.instance.getParameters(paramSceneAnalysisMessage); // get the current values in the parameter message
		bActiveTextField.setText(paramSceneAnalysisMessage.bActive.getValueAsText());
		minAgeTextField.setText(paramSceneAnalysisMessage.minAge.getValueAsText());
		minDist2StartTextField.setText(paramSceneAnalysisMessage.minDist2Start.getValueAsText());
		minDist2StartXTextField.setText(paramSceneAnalysisMessage.minDist2StartX.getValueAsText());
		minDist2StartZTextField.setText(paramSceneAnalysisMessage.minDist2StartZ.getValueAsText());
		uAlphaTextField.setText(paramSceneAnalysisMessage.uAlpha.getValueAsText());


		// Each load also refreshes both status labels.
		getAndVisImgProcState();
	}


	/**
	 * Clears all fields and both labels and resets the state color to black, so a red error from
	 * an earlier visit does not show on the next one; the message objects keep their values.
	 */
	@Override
	public void onHide() {

		// clear the text fields
		bActiveTextField.setText("");
		minAgeTextField.setText("");
		minDist2StartTextField.setText("");
		minDist2StartXTextField.setText("");
		minDist2StartZTextField.setText("");
		uAlphaTextField.setText("");



		stateLabel.setText("");
		helpLabel.setText("");
		stateLabel.setForeground(Color.black);
	}


	/**
	 * Opening always reloads from MessageHandler, so the form shows current values rather than
	 * what was last typed.
	 */
	@Override
	public void onOpen() {
		onLoad();
	}

}
