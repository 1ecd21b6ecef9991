package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ParamPushServiceMessage;
import messages.ParamSetModifiedFlagTaskMessage;

//!HMI panel: configuration settings related to Push Service
@SuppressWarnings("serial")
public class ParamPushServiceViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(300, 25);

	JPanel centerPanel         = null;

	private final ParamPushServiceMessage msgPushServiceParams = new ParamPushServiceMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask= new ParamSetModifiedFlagTaskMessage();
	
	private final IntValueTextField  connectionTimeoutTextField = new IntValueTextField(msgPushServiceParams.connectionTimeout.getMinValue(), 
			msgPushServiceParams.connectionTimeout.getMaxValue(), this);
	
	private final IntValueTextField  sendTimeoutTextField = new IntValueTextField(msgPushServiceParams.sendTimeout.getMinValue(), 
			msgPushServiceParams.sendTimeout.getMaxValue(), this);

	private final IntValueTextField  receiveTimeoutTexField = new IntValueTextField(msgPushServiceParams.receiveTimeout.getMinValue(), 
			msgPushServiceParams.receiveTimeout.getMaxValue(), this);

	protected boolean bIsOnOpen                 = true;
	


	//!constructor
	public ParamPushServiceViewPanel(String headLine)
	{
		super(headLine);

		initGui();
	}

	//!initialize GUI
	private void initGui()
	{

		/*
		 * Main Panel
		 */
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Expert Push Service Settings"));
		
		centerPanel.add(new ParameterPanel("Connection Timout", connectionTimeoutTextField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "s"));
		centerPanel.add(new ParameterPanel("Send Timeout",   sendTimeoutTextField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "s"));
		centerPanel.add(new ParameterPanel("Receive Timeout",   receiveTimeoutTexField,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "s"));
		add(centerPanel, BorderLayout.CENTER);


		/*
		 * Foot Line Panel
		 */
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
	}



	//!return 'true' if one or more of the parameters has changed
	public boolean hasChanged()
	{
		//one of the params changed?
		if(msgPushServiceParams.hasChanged())
			return true;
		else
			return false;
	}


	//!onChange method of the ChangeListener interface
	//! - method is invoked whenever a parameter has been changed
	public void onChange()
	{

		Debug.traceMethod("ParamPushServiceViewPanel::onChange");

		//now save the HMI parameters
		msgPushServiceParams.connectionTimeout.setValueSInt32(connectionTimeoutTextField.getValue());
		msgPushServiceParams.sendTimeout.setValueSInt32(sendTimeoutTextField.getValue());
		msgPushServiceParams.receiveTimeout.setValueSInt32(receiveTimeoutTexField.getValue());
		
		//!make the save button red
		if(hasChanged())
			getSaveButton().setForeground(Color.RED);
	}


	//!onOpen callback method - invoked when the view is opened
	public void onOpen()
	{
		Debug.traceMethod("ParamPushServiceViewPanel::onOpen");

		bIsOnOpen = true;
	
		// load the HMI spezific parameters
		msgPushServiceParams.setChanged(true);
		
		bIsOnOpen = false;
		
		onLoad();
	}

	//!onHide callback method - invoked when the view is hided
	public void onHide()
	{
		connectionTimeoutTextField.completeChecking();
		sendTimeoutTextField.completeChecking();
		receiveTimeoutTexField.completeChecking();
		
		Debug.traceMethod("ParamPushServiceViewPanel::onHide");

		//user wants to save these parameters?
		if(hasChanged())
		{
			// A null parent makes JOptionPane use its default frame rather than the main window.
			if(JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for " + getHeadLine() + "?",
					"Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				onSave();
			}
		}

		//restore the button color
		getSaveButton().setForeground(Color.BLACK);

	}
	
	//! load parameters from device
	protected void onLoad()
	{
		Debug.traceMethod("ParamPushServiceViewPanel::onLoad");

		//change cursor to indicate the change...
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		//load HMI and image parameters
		MessageHandler.instance.getParameters(msgPushServiceParams);

		//now load the HMI parameters into the GUI
		bIsOnOpen = true;
		
		connectionTimeoutTextField.setValue(msgPushServiceParams.connectionTimeout.getValueSInt32(), false);
		sendTimeoutTextField.setValue(msgPushServiceParams.sendTimeout.getValueSInt32(), false);
		receiveTimeoutTexField.setValue(msgPushServiceParams.receiveTimeout.getValueSInt32(), false);
		
		bIsOnOpen = false;

		//make the button black
		getSaveButton().setForeground(Color.BLACK);

		//restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	//! save parameters to device
	@Override
	protected void onSave()
	{
		Debug.traceMethod("ParamPushServiceViewPanel::onSave");
		
		//avoid unnecessary set messages
		if(false == hasChanged())
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;		
		}
		
		//change cursor to indicate the change...
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Captured before the send. Because of the early return above, it is true whenever this
		// line runs.
		boolean paramSetIsChanged = hasChanged();
		//send parameters to device
		MessageHandler.instance.setParameters(msgPushServiceParams);

		// No image-processing reinit follows here. The new timeouts take effect only after a
		// device reboot, as the dialog below tells the user.
		msgModifiedFlagTask.Task.setValueUInt32(1);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		//make the button black
		getSaveButton().setForeground(Color.BLACK);

		//restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
		
		// Shown after the cursor is restored, so the wait cursor does not stay visible behind the
		// modal message.
		if(paramSetIsChanged){
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\n" +
			"You can perform a device reboot using the HMI panel:\n\"Configuration \\ Other Settings \\ Reboot Device\"",
			"User Information", JOptionPane.INFORMATION_MESSAGE);
		}
		
		
	}
}
