/*
 * Edits the six TRACK1 tracking parameters, such as tracking height, frame time difference and
 * matching limits, as label and text field pairs backed by one ParamTrack1Message. onLoad pulls
 * that message through MessageHandler, writes each value into its field and then refreshes the
 * image processing state. onSave writes the fields back into the same message and sends it, plus a
 * modified-flag task message, only when hasChanged reports a change. The Reinit button requests a
 * new-init restart and then shows the reported state. initGui runs in the constructor and must
 * come first, because the text fields are null until then.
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
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrack1Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * This is the panel for DSP image processing parameters for TRACK1.
 */
public class ParamTrack1ViewPanel extends ParameterSetPanel {

	/**
	 * This single size, 300 wide and 25 high, is given to every label and field, so rows in the
	 * two columns keep the same height and pair up.
	 */
	private Dimension labelsize = new Dimension(300, 25);
	/**
	 * These remain null until initGui creates them; every callback below uses them directly.
	 */
	private JTextField trackingHeightTextField = null;
	private JTextField deltaTTextField = null;
	private JTextField deleteHypoTextField = null;
	private JTextField matchMaxDistTextField = null;
	private JTextField matchInvalidTextField = null;
	private JTextField matchMaxIterTextField = null;


	private JButton reInitImgProctButton = null;
	private JLabel stateLabel = new JLabel("");
	private JLabel helpLabel = new JLabel("");


	/**
	 * This message is shared by onLoad and onSave, so a save starts from the values of the last
	 * load with the form's values written over them.
	 */
	private ParamTrack1Message paramTrack1Message = new ParamTrack1Message();
	/**
	 * This request is reused on each click, with only initMode set before sending.
	 */
	private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
	/**
	 * Each status query refills this message, and only errorFlag is read from it.
	 */
	private StatusMessage msgStatus = new StatusMessage();

	/**
	 * This message is sent with Task set to 1 after each parameter send that carries a change.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * Calling initGui here guarantees the fields exist before onOpen, onLoad or onHide touch them.
	 */
	public ParamTrack1ViewPanel(String title) {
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
		// With zero rows, GridLayout grows rows as needed in two columns: labelPanel becomes the
		// left column and fieldPanel the right.
		panel.setLayout(new GridLayout(0, 2, 10, 10));
		JPanel labelPanel = new JPanel();
		JPanel fieldPanel = new JPanel();
		// init the different labels for GridLayout

		reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());


		// The label order here must match the text field order below, because a label is tied to
		// its field only by position.
		JLabel trackingHeightLabel = new JLabel("TrackingHeight (height level for tracking)");
		trackingHeightLabel.setPreferredSize(labelsize);
		labelPanel.add(trackingHeightLabel);
		JLabel deltaTLabel = new JLabel("DeltaT (time difference between two frames)");
		deltaTLabel.setPreferredSize(labelsize);
		labelPanel.add(deltaTLabel);
		JLabel deleteHypoLabel = new JLabel("DeleteHypoTime (time for deleting bad hypotheses)");
		deleteHypoLabel.setPreferredSize(labelsize);
		labelPanel.add(deleteHypoLabel);
		JLabel matchMaxDistLabel = new JLabel("Match_MaxDist (maximal distance between )");
		matchMaxDistLabel.setPreferredSize(labelsize);
		labelPanel.add(matchMaxDistLabel);
		JLabel matchInvalidLabel = new JLabel("Match_InvalidMatchCost");
		matchInvalidLabel.setPreferredSize(labelsize);
		labelPanel.add(matchInvalidLabel);
		JLabel matchMaxIterLabel = new JLabel("Match_MaxIterations (maximal steps for recursion)");
		matchMaxIterLabel.setPreferredSize(labelsize);
		labelPanel.add(matchMaxIterLabel);




		// init the textfields for GridLayout
		trackingHeightTextField = new JTextField();
		trackingHeightTextField.setPreferredSize(labelsize);
		fieldPanel.add(trackingHeightTextField);
		deltaTTextField = new JTextField();
		deltaTTextField.setPreferredSize(labelsize);
		fieldPanel.add(deltaTTextField);
		deleteHypoTextField = new JTextField();
		deleteHypoTextField.setPreferredSize(labelsize);
		fieldPanel.add(deleteHypoTextField);
		matchMaxDistTextField = new JTextField();
		matchMaxDistTextField.setPreferredSize(labelsize);
		fieldPanel.add(matchMaxDistTextField);
		matchInvalidTextField = new JTextField();
		matchInvalidTextField.setPreferredSize(labelsize);
		fieldPanel.add(matchInvalidTextField);
		matchMaxIterTextField = new JTextField();
		matchMaxIterTextField.setPreferredSize(labelsize);
		fieldPanel.add(matchMaxIterTextField);


		// add all panels start
		panel.add(labelPanel);
		panel.add(fieldPanel);
		panel.setBorder(BorderFactory.createTitledBorder("Parameter TRACK1"));
		// add all panels end

		// Build the content panel start

		// Action listener for the Reinit button start
		reInitImgProctButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Set the restart mode to new init
				reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				// Reading status right after sending the request lets the foot line show the state
				// reported after the reinit.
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
	 * Fetches the status message and sets both foot labels from errorFlag: 0 shows a black OK
	 * text, 2 a red not-initialized text, and any other value, for example 5, a red unknown-state
	 * text.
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

	@Override
	protected void onLoad() {
		// Each load fetches fresh values and overwrites whatever the fields held, including
		// unsaved edits.
		MessageHandler.instance.getParameters(paramTrack1Message); // get the current values in the parameter message

		trackingHeightTextField.setText(paramTrack1Message.trackingHeight.getValueAsText());
		deltaTTextField.setText(paramTrack1Message.deltaT.getValueAsText());
		deleteHypoTextField.setText(paramTrack1Message.deleteHypoTime.getValueAsText());
		matchMaxDistTextField.setText(paramTrack1Message.matchMaxDist.getValueAsText());
		matchInvalidTextField.setText(paramTrack1Message.matchInvalidMatchCost.getValueAsText());
		matchMaxIterTextField.setText(paramTrack1Message.matchMaxIterations.getValueAsText());

		// The status labels are refreshed after the fields are filled.
		getAndVisImgProcState();
	}

	/**
	 * All six fields are written into the shared message first, so hasChanged sees what the user
	 * entered.
	 */
	@Override
	protected void onSave() {
		// get the data from the forms and set them in the parameter message
		takeValueFromTextfield(paramTrack1Message.trackingHeight, trackingHeightTextField);
		takeValueFromTextfield(paramTrack1Message.deltaT, deltaTTextField);
		takeValueFromTextfield(paramTrack1Message.deleteHypoTime, deleteHypoTextField);
		takeValueFromTextfield(paramTrack1Message.matchMaxDist, matchMaxDistTextField);
		takeValueFromTextfield(paramTrack1Message.matchInvalidMatchCost, matchInvalidTextField);
		takeValueFromTextfield(paramTrack1Message.matchMaxIterations, matchMaxIterTextField);


		if (false == paramTrack1Message.hasChanged()) {
			// With no change, the method stops here and sends nothing.
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		// write the settings in client message
		MessageHandler.instance.setParameters(paramTrack1Message);
		// The modified-flag task is sent second, only after the changed parameters went out.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
	}

	/**
	 * Blanks all fields and both labels and resets the state color to black, so the next visit
	 * starts without an old red state; the messages keep their last values.
	 */
	@Override
	public void onHide() {

		// clear the text fields
		trackingHeightTextField.setText("");
		deltaTTextField.setText("");
		deleteHypoTextField.setText("");
		matchMaxDistTextField.setText("");
		matchInvalidTextField.setText("");
		matchMaxIterTextField.setText("");



		stateLabel.setText("");
		helpLabel.setText("");
		stateLabel.setForeground(Color.black);
	}

	/**
	 * Opening always reloads from MessageHandler, so the form reflects current values, not what
	 * was last typed.
	 */
	@Override
	public void onOpen() {
		onLoad();
	}

}
