/*
 * Shows five camera calibration values in read-only text fields, together with the state of the
 * image processing unit. onOpen calls onLoad, which fills the reused paramTrafo1Message through
 * MessageHandler.instance.getParameters and copies the text of each of its values into the
 * matching field. onLoad then fetches the reused status message and sets the colour and text of
 * the state labels from its error flag. onHide empties every field and label, so the values are
 * fetched again on the next open. onSave sends nothing.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.ParamTrafo1Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * 
 * Panel for showing the TRAFO1 parameters (read only).
 *
 */
public class ParamTrafo1ViewPanel extends ParameterSetPanel
{
	/* default Grid size */
	private Dimension labelsize = new Dimension(300,25);
	
	/* Text fields */
	private JTextField principalPointOffsetTextField = null;
	/**
	 * The five value fields stay null until initGui creates them in the constructor. After that,
	 * onLoad fills them and onHide empties them.
	 */
	private JTextField baseDistanceTextField = null;
	private JTextField focalLengthTextField = null;
	private JTextField rightPrincipalPointXTextField = null;
	private JTextField rightPrincipalPointYTextField = null;
	
	/* Util */
	private JLabel stateLabel = new JLabel("");
	/**
	 * helpLabel gets the same text as stateLabel in every branch of the state switch. Its colour
	 * is set once in initGui, so only stateLabel changes between black and red.
	 */
	private JLabel helpLabel = new JLabel("");
	
	/* Messages */
	private ParamTrafo1Message paramTrafo1Message = new ParamTrafo1Message();
	/**
	 * The handler fills this single status object again on every load, so it always holds the most
	 * recent state.
	 */
	private StatusMessage msgStatus = new StatusMessage();
	
	/**
	 * Constructor, create the panel
	 * 
	 * @param title
	 */
	public ParamTrafo1ViewPanel(String title)
	{
		super(title);
		// initGui adds to footLinePanel and to the load and save buttons, which come from the
		// superclass, so it can only run after super(title).
		this.initGui();
	}

	/**
	 * Initializes the GUI
	 */
	private void initGui()
	{
		/* Add control buttons */
		this.helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
		this.footLinePanel.add(this.helpLabel);
		this.footLinePanel.add(this.getLoadButton());
		this.footLinePanel.add(this.getSaveButton());
		this.footLinePanel.add(this.stateLabel);
		
		/* GridLayout */
		JPanel gridPanel = new JPanel();
		// A row count of 0 lets the grid add rows as needed. The two columns hold labelPanel on
		// the left and fieldPanel on the right, with 10 pixel gaps.
		gridPanel.setLayout(new GridLayout(0,2,10,10));
		
		/* Label and field panel */
		JPanel labelPanel = new JPanel();
		JPanel fieldPanel = new JPanel();
		
		/* Label */
		JLabel principalPointOffsetLabel = new JLabel("CC_PrincipalPointOffset");
		// Labels are paired with fields only by the order they are added to their panels. Adding
		// one here without adding its field in the same position below would shift every pair
		// after it.
		principalPointOffsetLabel.setPreferredSize(this.labelsize);
		labelPanel.add(principalPointOffsetLabel);

		JLabel baseDistanceLabel = new JLabel("CC_BaseDistance");
		baseDistanceLabel.setPreferredSize(labelsize);
		labelPanel.add(baseDistanceLabel);

		JLabel focalLengthLabel = new JLabel("CC_FocalLength");
		focalLengthLabel.setPreferredSize(labelsize);
		labelPanel.add(focalLengthLabel);

		JLabel rightPrincipalPointXLabel = new JLabel("CC_RightPrincipalPointX");
		rightPrincipalPointXLabel.setPreferredSize(labelsize);
		labelPanel.add(rightPrincipalPointXLabel);

		JLabel rightPrincipalPointYLabel = new JLabel("CC_RightPrincipalPointY");
		rightPrincipalPointYLabel.setPreferredSize(labelsize);
		labelPanel.add(rightPrincipalPointYLabel);
		
		/* TextField */
		this.principalPointOffsetTextField = new JTextField();
		this.principalPointOffsetTextField.setPreferredSize(this.labelsize);
		// The field is display-only. onSave sends nothing, so any typed text would never reach the
		// image processing unit.
		this.principalPointOffsetTextField.setEditable(false);
		fieldPanel.add(this.principalPointOffsetTextField);

		this.baseDistanceTextField = new JTextField();
		this.baseDistanceTextField.setPreferredSize(this.labelsize);
		this.baseDistanceTextField.setEditable(false);
		fieldPanel.add(this.baseDistanceTextField);

		this.focalLengthTextField = new JTextField();
		this.focalLengthTextField.setPreferredSize(this.labelsize);
		this.focalLengthTextField.setEditable(false);
		fieldPanel.add(this.focalLengthTextField);

		this.rightPrincipalPointXTextField = new JTextField();
		this.rightPrincipalPointXTextField.setPreferredSize(this.labelsize);
		this.rightPrincipalPointXTextField.setEditable(false);
		fieldPanel.add(this.rightPrincipalPointXTextField);

		this.rightPrincipalPointYTextField = new JTextField();
		this.rightPrincipalPointYTextField.setPreferredSize(this.labelsize);
		this.rightPrincipalPointYTextField.setEditable(false);
		fieldPanel.add(this.rightPrincipalPointYTextField);

		/* Add panels to GridPanel */
		gridPanel.add(labelPanel);
		gridPanel.add(fieldPanel);
		
		/* Border */
		gridPanel.setBorder(BorderFactory.createTitledBorder("Parameter TRAFO1"));
		
		/* Add panels to this */		
		this.add(gridPanel,BorderLayout.CENTER);
	}
	
	/**
	 * Checks the state of the image processing unit, and displayes this on the
	 * stateLabel.
	 */
	private void getAndVisImgProcState()
	{
		/* Get current state parameter */
		MessageHandler.instance.getParameters(this.msgStatus);
		
		// The error flag is read as a signed 32-bit value and cast to int. A value of 0 shows OK
		// in black and 2 shows not initialized in red. Any other value, for example 1 or -1, falls
		// to the unknown case in red.
		switch((int)this.msgStatus.errorFlag.getValueSInt32())
		{
			case 0:
				/* OK */
				this.stateLabel.setForeground(Color.black);
				this.helpLabel.setText("ImgProc state is OK!");
				this.stateLabel.setText("ImgProc state is OK!");
				
				break;
				
			case 2:
				/* Not initialized */
				this.stateLabel.setForeground(Color.red);
				this.helpLabel.setText("ImgProc not initialized!");
				this.stateLabel.setText("ImgProc not initialized!");
				
				break;

			default:
				/* Unknown */
				this.stateLabel.setForeground(Color.red);
				this.helpLabel.setText("Unknown ImgProc state received!");
				this.stateLabel.setText("Unknown ImgProc state received!");
				
				break;
		}
	}

	/**
	 * @see gui.ParameterSetPanel#onLoad()
	 */
	@Override
	protected void onLoad()
	{
		/* Get the messages with parameters */
		MessageHandler.instance.getParameters(this.paramTrafo1Message);
		
		/* Set the values of the fields */
		this.principalPointOffsetTextField.setText(this.paramTrafo1Message.principalPointOffset.getValueAsText());
		// Each field shows the text form of the message value in the same position. rightPPX and
		// rightPPY feed the right principal point X and Y fields.
		this.baseDistanceTextField.setText(this.paramTrafo1Message.baseDistance.getValueAsText());
		this.focalLengthTextField.setText(this.paramTrafo1Message.focalLength.getValueAsText());
		this.rightPrincipalPointXTextField.setText(this.paramTrafo1Message.rightPPX.getValueAsText());
		this.rightPrincipalPointYTextField.setText(this.paramTrafo1Message.rightPPY.getValueAsText());
		
		/* Check state */
		this.getAndVisImgProcState();
		
		return;
	}
	
	/**
	 * @see gui.ParameterSetPanel#onSave()
	 */
	@Override
	protected void onSave()
	{
		/* This panel shows read only data, don't send anything */
		return;
	}

	/**
	 * @see gui.ParameterSetPanel#onHide()
	 */
	@Override
	public void onHide()
	{
		// The fields are emptied so that stale values are not visible while the panel is hidden,
		// or before the next load fills them.
		this.principalPointOffsetTextField.setText("");
		this.baseDistanceTextField.setText("");
		this.focalLengthTextField.setText("");
		this.rightPrincipalPointXTextField.setText("");
		this.rightPrincipalPointYTextField.setText("");
		this.stateLabel.setText("");
		this.helpLabel.setText("");
		// The colour goes back to black, so a red error state does not carry over to the next
		// open.
		this.stateLabel.setForeground(Color.black);
		
		return;
	}

	/**
	 * @see gui.ParameterSetPanel#onOpen()
	 */
	@Override
	public void onOpen()
	{
		// Opening always reloads from the handler, which repopulates the fields that onHide
		// emptied.
		this.onLoad();

		return;
	}
}
