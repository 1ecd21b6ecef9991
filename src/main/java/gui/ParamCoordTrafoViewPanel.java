/*
 * Shows and edits one coordinate-transformation parameter and lets the user re-initialise image
 * processing. onOpen runs onLoad, which fetches the parameter message through the MessageHandler
 * singleton, fills the text field, and then queries the status message to show the
 * image-processing state in two labels. onSave copies the text field back into the message and
 * sends it only if the message reports a change, followed by a modified-flag task with value 1.
 * The reinit button sends a restart request and then re-queries the status at once, and onHide
 * clears the field and the labels.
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
import messages.ParamCoordTrafoMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamCoordTrafoViewPanel extends ParameterSetPanel
{
	/**
	 * One preferred size shared by the label and the text field, so both grid cells line up.
	 */
	private Dimension labelsize = new Dimension(300, 25);

	private JTextField	        minCoordTrafoHeightTextField;
	/**
	 * The same instance is filled by onLoad and updated and sent by onSave.
	 */
	private ParamCoordTrafoMessage paramCoorTrafoMessage = new ParamCoordTrafoMessage();
	private DspReInitMessage      reInitImgProcMessage = new DspReInitMessage();
	private StatusMessage         msgStatus = new StatusMessage();
	private final ParamSetModifiedFlagTaskMessage	msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	private JButton               reInitImgProctButton;
	private JLabel                stateLabel = new JLabel("");
	private JLabel                helpLabel = new JLabel("");


	public ParamCoordTrafoViewPanel(String phead)
	{
		super(phead);

		initGui();
	}

	private void initGui()
	{
		// init subviews
		reInitImgProctButton = new JButton("Reinit ImgProc");

		// The text colour is the application background constant; the label still receives every
		// state text in getAndVisImgProcState.
		helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);

		footLinePanel.add(helpLabel);
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		footLinePanel.add(reInitImgProctButton);
		footLinePanel.add(stateLabel);

		// layout view
		JPanel mainPanel = new JPanel();

		// Zero rows and two columns: the grid adds rows as needed, placing the label panel left
		// and the field panel right.
		mainPanel.setLayout(new GridLayout(0, 2, 10, 10));

		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();

		reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());

		JLabel dummy1 = new JLabel("MinCoordTrafoHeight");
		dummy1.setPreferredSize(labelsize);
		leftPanel.add(dummy1);

		minCoordTrafoHeightTextField = new JTextField();
		minCoordTrafoHeightTextField.setPreferredSize(labelsize);
		rightPanel.add(minCoordTrafoHeightTextField);

		mainPanel.add(leftPanel);
		mainPanel.add(rightPanel);

		mainPanel.setBorder(BorderFactory.createTitledBorder("Parameter CoordTrafo"));

		// add listener
		reInitImgProctButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Puts the new-init restart mode into the reinit message before it is sent.
				reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				MessageHandler.instance.setParameters(reInitImgProcMessage);

				// The status is read straight after sending, with no wait or retry in between.
				getAndVisImgProcState();
			}
		});

		add(mainPanel, BorderLayout.CENTER);
	}

	private void getAndVisImgProcState()
	{
		MessageHandler.instance.getParameters(msgStatus);
		
		// Error flag 0 shows black "OK" text, and 2 shows red "not initialized". Any other value,
		// such as 1, falls to default and is shown red as unknown; help and state label get the
		// same text.
		switch (msgStatus.errorFlag.getValueSInt32())
		{
		case 0:
			stateLabel.setForeground(Color.black);
			helpLabel.setText("ImgProc state is OK!");
			stateLabel.setText("ImgProc state is OK!");
			break;
			
		case 2:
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
	protected void onSave()
	{
		// update outModel
        takeValueFromTextfield(paramCoorTrafoMessage.minCoordTrafoHeight, minCoordTrafoHeightTextField);

        // When the text field adds no change, neither the parameter message nor the modified-flag
        // task is sent.
        if(false == paramCoorTrafoMessage.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;            
        }

		// set
        MessageHandler.instance.setParameters(paramCoorTrafoMessage);

        // trigger modified-flag task
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        // Sent only after the parameter message itself.
        MessageHandler.instance.setParameters(msgModifiedFlagTask);
	}

	@Override
	protected void onLoad()
	{
		// get
		MessageHandler.instance.getParameters(paramCoorTrafoMessage);

		// update GUI
		minCoordTrafoHeightTextField.setText(paramCoorTrafoMessage.minCoordTrafoHeight.getValueAsText()); 

		// Loading also refreshes the state labels, so opening the panel always shows a current
		// state.
		getAndVisImgProcState();
	}

	@Override
	public void onHide()
	{
		minCoordTrafoHeightTextField.setText("");
		stateLabel.setText("");
		helpLabel.setText("");
		// Resets the colour so a red error state from the last visit does not carry over to the
		// next open.
		stateLabel.setForeground(Color.black);		
	}

	@Override
	public void onOpen()
	{
		// Every open reloads the values from the device.
		onLoad();
	}
}
