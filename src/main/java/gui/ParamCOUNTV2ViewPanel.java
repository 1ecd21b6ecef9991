/*
 * Swing panel that shows eleven COUNTV2 parameters as label and text-field pairs and moves them to
 * and from MessageHandler. onOpen runs onLoad, which fills the one shared paramCOUNTV2Message from
 * MessageHandler, copies each value into its field and then refreshes the status labels. onSave
 * copies the field texts back into that same message. It sends the message, followed by a
 * modified-flag task, only when the message reports a change. The reinit button sends a restart
 * request and then shows the resulting status, and onHide blanks every field and label.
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
import messages.ParamCOUNTV2Message;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

@SuppressWarnings("serial")
public class ParamCOUNTV2ViewPanel extends ParameterSetPanel
{
	/**
	 * Single message instance filled by onLoad and read by onSave, so a save works on whatever the
	 * last load and the current field texts left in it.
	 */
	ParamCOUNTV2Message paramCOUNTV2Message = new ParamCOUNTV2Message();
	
	/**
	 * Reused for every reinit click; initMode is set again before each send.
	 */
	private DspReInitMessage   reInitImgProcMessage = new DspReInitMessage();
	private StatusMessage      msgStatus  = new StatusMessage();
	/**
	 * Its Task value is set to 1 just before it is sent after a changed save.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	/**
	 * Shared preferred size for every label and text field, so each label and its field get the
	 * same 300 by 25 size.
	 */
	private Dimension         labelsize  = new Dimension(300, 25);
	/**
	 * All text fields stay null until initGui creates them, so onLoad, onSave and onHide depend on
	 * the constructor having run.
	 */
	private JTextField        doorXTextField = null;
	private JTextField        doorYTextField = null;
	private JTextField        doorZTextField = null;
	private JTextField        minTrackDistTextField = null;
	private JTextField        distLineInTextField = null;
	private JTextField        distLineOutTextField = null;
	private JTextField        blockZoneWidthTextField = null;
	private JTextField        blockZoneDistZTextField = null;
	private JTextField        blockZoneDurationTextField = null;
	private JTextField        bIgnoreLostTextField = null;
	private JTextField        bHandleRepassingTextField = null;
	private JButton           reInitImgProctButton = null;
	/**
	 * Footer label showing the last status text; red for error states, black otherwise.
	 */
	private JLabel            stateLabel = new JLabel("");
	private JLabel            helpLabel  = new JLabel("");

	
	public ParamCOUNTV2ViewPanel(String name)
	{
		super(name);
		// initGui builds the whole layout; footLinePanel and the load and save buttons come from
		// ParameterSetPanel.
		initGui();
	}
	
	
	private void initGui()
	{
		reInitImgProctButton = new JButton("Reinit ImgProc");
		// help label is drawn in the background colour
		helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
		
		footLinePanel.add(helpLabel);
		footLinePanel.add(getLoadButton()); 
		footLinePanel.add(getSaveButton());
		footLinePanel.add(reInitImgProctButton);
		footLinePanel.add(stateLabel);
		final JPanel mainPanel = new JPanel();
		// Zero rows lets the grid grow as needed with two columns, labels panel on the left and
		// fields panel on the right, and 10 pixel gaps.
		mainPanel.setLayout(new GridLayout(0, 2, 10, 10));
		final JPanel labelPanel = new JPanel();
		final JPanel fieldPanel = new JPanel();
		reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());
		
		// Labels are paired with fields only by position, so this order must match the order in
		// which the text fields are added below.
		JLabel label = new JLabel("doorX");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("doorY");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("doorZ");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("minTrackDist");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("distLineIn");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("distLineOut");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("blockZoneWidth");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("blockZoneDistZ");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("blockZoneDuration");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("bIgnoreLost");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);
		label = new JLabel("CountingMode");
		label.setPreferredSize(labelsize);
		labelPanel.add(label);

		
		// Fields are added in the same order as the labels; the eleventh field,
		// bHandleRepassingTextField, carries the countingMode value.
		doorXTextField = new JTextField(); 
		doorXTextField.setPreferredSize(labelsize); 
		fieldPanel.add(doorXTextField); 
		doorYTextField = new JTextField(); 
		doorYTextField.setPreferredSize(labelsize); 
		fieldPanel.add(doorYTextField); 
		doorZTextField = new JTextField(); 
		doorZTextField.setPreferredSize(labelsize); 
		fieldPanel.add(doorZTextField); 
		minTrackDistTextField = new JTextField(); 
		minTrackDistTextField.setPreferredSize(labelsize); 
		fieldPanel.add(minTrackDistTextField); 
		distLineInTextField = new JTextField(); 
		distLineInTextField.setPreferredSize(labelsize); 
		fieldPanel.add(distLineInTextField); 
		distLineOutTextField = new JTextField(); 
		distLineOutTextField.setPreferredSize(labelsize); 
		fieldPanel.add(distLineOutTextField); 
		blockZoneWidthTextField = new JTextField(); 
		blockZoneWidthTextField.setPreferredSize(labelsize); 
		fieldPanel.add(blockZoneWidthTextField); 
		blockZoneDistZTextField = new JTextField(); 
		blockZoneDistZTextField.setPreferredSize(labelsize); 
		fieldPanel.add(blockZoneDistZTextField); 
		blockZoneDurationTextField = new JTextField(); 
		blockZoneDurationTextField.setPreferredSize(labelsize); 
		fieldPanel.add(blockZoneDurationTextField); 
		bIgnoreLostTextField = new JTextField(); 
		bIgnoreLostTextField.setPreferredSize(labelsize); 
		fieldPanel.add(bIgnoreLostTextField); 
		bHandleRepassingTextField = new JTextField(); 
		bHandleRepassingTextField.setPreferredSize(labelsize); 
		fieldPanel.add(bHandleRepassingTextField); 
		
		mainPanel.add(labelPanel);
		mainPanel.add(fieldPanel);
		
		mainPanel.setBorder(BorderFactory.createTitledBorder("Parameter COUNTV2"));
		
		reInitImgProctButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Requests a new-init restart, sends it, then reads the status at once so the
				// footer shows the state after the request.
				reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				MessageHandler.instance.setParameters(reInitImgProcMessage);
				getAndVisImgProcState();
			}
		});
		
		add(mainPanel, BorderLayout.CENTER);
	}
	
	
	/**
	 * Fetches a StatusMessage and maps errorFlag to one text, written to both labels: 0 gives a
	 * black OK text, 2 a red "not initialized" text, and any other value a red "unknown" text.
	 */
	private void getAndVisImgProcState()
	{
		MessageHandler.instance.getParameters(msgStatus);
		// For example, errorFlag 1 or -1 matches neither case and falls to the default branch.
		switch (msgStatus.errorFlag.getValueSInt32())
		{
			case 0:
			{
				stateLabel.setForeground(Color.black);
				helpLabel.setText("ImgProc state is OK!");	
				stateLabel.setText("ImgProc state is OK!");
				break;
			}
			case 2:
				stateLabel.setForeground(Color.red);
				helpLabel.setText("ImgProc not initialized!");	
				stateLabel.setText("ImgProc not initialized!");
				break;
			default:
			{
				stateLabel.setForeground(Color.red);
				helpLabel.setText("Unknown ImgProc state received!");
				stateLabel.setText("Unknown ImgProc state received!");
				break; 
			}
		}
	}


	@Override
	protected void onSave()
	{
		// Each call writes the text of one field into the matching message field; eleven fields
		// are copied, one per text field.
		takeValueFromTextfield(paramCOUNTV2Message.doorX, doorXTextField);
		takeValueFromTextfield(paramCOUNTV2Message.doorY, doorYTextField);
		takeValueFromTextfield(paramCOUNTV2Message.doorZ, doorZTextField);
		takeValueFromTextfield(paramCOUNTV2Message.minTrackDist, minTrackDistTextField);
		takeValueFromTextfield(paramCOUNTV2Message.distLineIn, distLineInTextField);
		takeValueFromTextfield(paramCOUNTV2Message.distLineOut, distLineOutTextField);
		takeValueFromTextfield(paramCOUNTV2Message.blockZoneWidth, blockZoneWidthTextField);
		takeValueFromTextfield(paramCOUNTV2Message.blockZoneDistZ, blockZoneDistZTextField);
		takeValueFromTextfield(paramCOUNTV2Message.blockZoneDuration, blockZoneDurationTextField);
		takeValueFromTextfield(paramCOUNTV2Message.bIgnoreLost, bIgnoreLostTextField);
		takeValueFromTextfield(paramCOUNTV2Message.countingMode, bHandleRepassingTextField);
		
		// If no value differs, nothing is sent and the modified-flag task is not issued either.
		if (false == paramCOUNTV2Message.hasChanged())
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		MessageHandler.instance.setParameters(paramCOUNTV2Message);
		// The modified-flag task is sent only after the parameters themselves were sent.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
	}


	@Override
	protected void onLoad()
	{
		// getParameters fills the message before any field is written, so the fields show the
		// freshly fetched values.
		MessageHandler.instance.getParameters(paramCOUNTV2Message);
		doorXTextField.setText(paramCOUNTV2Message.doorX.getValueAsText());
		doorYTextField.setText(paramCOUNTV2Message.doorY.getValueAsText());
		doorZTextField.setText(paramCOUNTV2Message.doorZ.getValueAsText());
		minTrackDistTextField.setText(paramCOUNTV2Message.minTrackDist.getValueAsText());
		distLineInTextField.setText(paramCOUNTV2Message.distLineIn.getValueAsText());
		distLineOutTextField.setText(paramCOUNTV2Message.distLineOut.getValueAsText());
		blockZoneWidthTextField.setText(paramCOUNTV2Message.blockZoneWidth.getValueAsText());
		blockZoneDistZTextField.setText(paramCOUNTV2Message.blockZoneDistZ.getValueAsText());
		blockZoneDurationTextField.setText(paramCOUNTV2Message.blockZoneDuration.getValueAsText());
		bIgnoreLostTextField.setText(paramCOUNTV2Message.bIgnoreLost.getValueAsText());
		bHandleRepassingTextField.setText(paramCOUNTV2Message.countingMode.getValueAsText());
		
		// Status is refreshed on every load, which includes every onOpen.
		getAndVisImgProcState();
	}


	@Override
	public void onHide()
	{
		// Blanking the fields keeps old values from showing while hidden; the next onOpen reloads
		// them.
		doorXTextField.setText("");
		doorYTextField.setText("");
		doorZTextField.setText("");
		minTrackDistTextField.setText("");
		distLineInTextField.setText("");
		distLineOutTextField.setText("");
		blockZoneWidthTextField.setText("");
		blockZoneDistZTextField.setText("");
		blockZoneDurationTextField.setText("");
		bIgnoreLostTextField.setText("");
		bHandleRepassingTextField.setText("");
		stateLabel.setText("");
		helpLabel.setText("");
		// Resets the colour because a red error state from the last status check would otherwise
		// carry over.
		stateLabel.setForeground(Color.black);
	}


	@Override
	public void onOpen()
	{
		// Opening the panel always reloads the parameters and the status from MessageHandler.
		onLoad();
	}
}
