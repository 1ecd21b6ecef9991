/*
 * Shows a world-to-camera transform as nine rotation matrix entries and three translation vector
 * entries, each in a read-only field, together with the image processing state. onOpen calls
 * onLoad, which fills the reused paramTrafo2Message from MessageHandler.instance and copies the
 * text of each value into its field. onLoad then reads the status message and sets the state
 * labels. onSave goes the other way: it copies all twelve fields back into the message and
 * rebuilds Transformer.W2C from it. Only when the message reports a change does onSave send it,
 * followed by a modified-flag task. initGui disables the save button, and onHide empties all
 * fields and labels.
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

import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrafo2Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

import transformations.Transformer;

/**
 * 
 * Custom panel for the TRAFO2 parameter set.
 *
 */
public class ParamTrafo2ViewPanel extends ParameterSetPanel
{
	/* default Grid size */
	private Dimension labelsize = new Dimension(100,25);
	/**
	 * Names get 100x25 labels and values get wider 150x25 fields. Both sizes are set once and
	 * shared by all twelve pairs.
	 */
	private Dimension fieldsize = new Dimension(150,25);
	
	/* Text fields */
	private JTextField wcrx0TextField = null;
	/**
	 * There are nine rotation fields, rx0 to rz2 in row order, and three translation fields, tb0
	 * to tb2. Each one maps to the message member with the same suffix in both onLoad and onSave.
	 */
	private JTextField wcrx1TextField = null;
	private JTextField wcrx2TextField = null;
	private JTextField wcry0TextField = null;
	private JTextField wcry1TextField = null;
	private JTextField wcry2TextField = null;
	private JTextField wcrz0TextField = null;
	private JTextField wcrz1TextField = null;
	private JTextField wcrz2TextField = null;
	private JTextField wctb0TextField = null;
	private JTextField wctb1TextField = null;
	private JTextField wctb2TextField = null;
	
	/* Util */
	private JLabel stateLabel = new JLabel("");
	/**
	 * helpLabel always receives the same state text as stateLabel. Its colour comes from an
	 * application constant and is never changed afterwards.
	 */
	private JLabel helpLabel = new JLabel("");
	
	/* Messages */
	private ParamTrafo2Message paramTrafo2Message = new ParamTrafo2Message();
	private StatusMessage msgStatus = new StatusMessage();
	/**
	 * This task message is sent after a changed parameter set, with Task set to 1. It is final and
	 * reused on every save.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	
	/**
	 * Constructor, create the panel
	 * 
	 * @param title
	 */
	public ParamTrafo2ViewPanel(String title)
	{
		super(title);
		// initGui uses footLinePanel and the buttons from the superclass, so it runs only after
		// super(title).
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
		// The outer grid has two columns. The rotation block goes on the left and the translation
		// block on the right, and rows are added as needed.
		gridPanel.setLayout(new GridLayout(0,2,10,10));
		
		/* Rotation label and field panel */
		JPanel rotationPanel = new JPanel();
		JPanel rotationLabelPanel = new JPanel();
		JPanel rotationFieldPanel = new JPanel();
		
		/* Translation label and field panel */
		JPanel translationPanel = new JPanel();
		JPanel translationLabelPanel = new JPanel();
		JPanel translationFieldPanel = new JPanel();

		/* Setup rotation and translation panels */
		rotationPanel.setLayout(new GridLayout(0,2,10,10));
		rotationPanel.setBorder(BorderFactory.createTitledBorder("Rotation matrix"));
		translationPanel.setLayout(new GridLayout(0,2,10,10));
		translationPanel.setBorder(BorderFactory.createTitledBorder("Translation vector"));
		
		/* Various labels */
		/* Rotation */
		JLabel wcrx0Label = new JLabel("WC_RX0");
		// Labels and fields are paired only by the order they are added. The label order here must
		// match the field order below, or the names shift against the values.
		wcrx0Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrx0Label);

		JLabel wcrx1Label = new JLabel("WC_RX1");
		wcrx1Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrx1Label);

		JLabel wcrx2Label = new JLabel("WC_RX2");
		wcrx2Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrx2Label);

		JLabel wcry0Label = new JLabel("WC_RY0");
		wcry0Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcry0Label);

		JLabel wcry1Label = new JLabel("WC_RY1");
		wcry1Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcry1Label);

		JLabel wcry2Label = new JLabel("WC_RY2");
		wcry2Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcry2Label);

		JLabel wcrz0Label = new JLabel("WC_RZ0");
		wcrz0Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrz0Label);

		JLabel wcrz1Label = new JLabel("WC_RZ1");
		wcrz1Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrz1Label);

		JLabel wcrz2Label = new JLabel("WC_RZ2");
		wcrz2Label.setPreferredSize(this.labelsize);
		rotationLabelPanel.add(wcrz2Label);
		
		/* Translation */
		JLabel wctb0Label = new JLabel("WC_TB0");
		wctb0Label.setPreferredSize(this.labelsize);
		translationLabelPanel.add(wctb0Label);

		JLabel wctb1Label = new JLabel("WC_TB1");
		wctb1Label.setPreferredSize(this.labelsize);
		translationLabelPanel.add(wctb1Label);

		JLabel wctb2Label = new JLabel("WC_TB2");
		wctb2Label.setPreferredSize(this.labelsize);
		translationLabelPanel.add(wctb2Label);

		
		/* Various fields */
		/* Rotation */
		this.wcrx0TextField = new JTextField();
		this.wcrx0TextField.setPreferredSize(this.fieldsize);
		// All twelve fields are display-only. onSave still reads whatever text they hold when it
		// is called.
		this.wcrx0TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrx0TextField);

		this.wcrx1TextField = new JTextField();
		this.wcrx1TextField.setPreferredSize(this.fieldsize);
		this.wcrx1TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrx1TextField);

		this.wcrx2TextField = new JTextField();
		this.wcrx2TextField.setPreferredSize(this.fieldsize);
		this.wcrx2TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrx2TextField);

		this.wcry0TextField = new JTextField();
		this.wcry0TextField.setPreferredSize(this.fieldsize);
		this.wcry0TextField.setEditable(false);
		rotationFieldPanel.add(this.wcry0TextField);

		this.wcry1TextField = new JTextField();
		this.wcry1TextField.setPreferredSize(this.fieldsize);
		this.wcry1TextField.setEditable(false);
		rotationFieldPanel.add(this.wcry1TextField);

		this.wcry2TextField = new JTextField();
		this.wcry2TextField.setPreferredSize(this.fieldsize);
		this.wcry2TextField.setEditable(false);
		rotationFieldPanel.add(this.wcry2TextField);

		this.wcrz0TextField = new JTextField();
		this.wcrz0TextField.setPreferredSize(this.fieldsize);
		this.wcrz0TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrz0TextField);

		this.wcrz1TextField = new JTextField();
		this.wcrz1TextField.setPreferredSize(this.fieldsize);
		this.wcrz1TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrz1TextField);

		this.wcrz2TextField = new JTextField();
		this.wcrz2TextField.setPreferredSize(this.fieldsize);
		this.wcrz2TextField.setEditable(false);
		rotationFieldPanel.add(this.wcrz2TextField);
		
		/* Translation */
		this.wctb0TextField = new JTextField();
		this.wctb0TextField.setPreferredSize(this.fieldsize);
		this.wctb0TextField.setEditable(false);
		translationFieldPanel.add(this.wctb0TextField);

		this.wctb1TextField = new JTextField();
		this.wctb1TextField.setPreferredSize(this.fieldsize);
		this.wctb1TextField.setEditable(false);
		translationFieldPanel.add(this.wctb1TextField);

		this.wctb2TextField = new JTextField();
		this.wctb2TextField.setPreferredSize(this.fieldsize);
		this.wctb2TextField.setEditable(false);
		translationFieldPanel.add(this.wctb2TextField);

		/* Add panels to translation and rotation panel */
		rotationPanel.add(rotationLabelPanel);
		rotationPanel.add(rotationFieldPanel);
		translationPanel.add(translationLabelPanel);
		translationPanel.add(translationFieldPanel);
		
		/* Add translation and rotation to the grid panel */
		gridPanel.add(rotationPanel);
		gridPanel.add(translationPanel);
		
		/* Border */
		gridPanel.setBorder(BorderFactory.createTitledBorder("Parameter TRAFO2"));
		
		/* Currently, there is no writeable data */
		this.getSaveButton().setEnabled(false);
		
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
		
		// The signed 32-bit error flag is cast to int. A value of 0 shows OK in black, 2 shows not
		// initialized in red, and any other value, for example 1, shows unknown in red.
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
	 * @see gui.ParameterSetPanel#onSave()
	 */
	@Override
	public void onSave()
	{
		/* Enter new values to message */
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rx0,
				this.wcrx0TextField);
		
		// onSave is public even though initGui disables the save button. Each call copies one
		// field into its message member, so the rotation entries are written in row order rx0,
		// rx1, rx2, ry0 up to rz2.
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rx1,
				this.wcrx1TextField);

		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rx2,
				this.wcrx2TextField);
		
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_ry0,
				this.wcry0TextField);
		
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_ry1,
				this.wcry1TextField);

		takeValueFromTextfield(
				this.paramTrafo2Message.wc_ry2,
				this.wcry2TextField);
		
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rz0,
				this.wcrz0TextField);

		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rz1,
				this.wcrz1TextField);
		
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_rz2,
				this.wcrz2TextField);

		// The translation entries tb0 to tb2 come last. After this, all twelve message values
		// reflect the field text.
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_tb0,
				this.wctb0TextField);
		
		takeValueFromTextfield(
				this.paramTrafo2Message.wc_tb1,
				this.wctb1TextField);

		takeValueFromTextfield(
				this.paramTrafo2Message.wc_tb2,
				this.wctb2TextField);
				
		/* Create the W2C transformer from the message */
		Transformer.W2C.newInstance(this.paramTrafo2Message);
		
		/* Do not send surplus messages */
		if(false == this.paramTrafo2Message.hasChanged())
		{
			// If the message reports no change, onSave logs and returns without sending anything.
			// The W2C transformer has already been rebuilt from the message by this point, whether
			// or not anything changed.
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		/* Send the message */
		MessageHandler.instance.setParameters(this.paramTrafo2Message);
		
		/* Send task to task handler */
		this.msgModifiedFlagTask.Task.setValueUInt32(1L);
		// Task is set to 1 immediately before the task message is sent. This happens only on the
		// changed path and only after the parameter message itself has been sent.
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

		return;
	}

	
	/**
	 * @see gui.ParameterSetPanel#onLoad()
	 */
	@Override
	protected void onLoad()
	{
		/* Get the messages with parameters */
		MessageHandler.instance.getParameters(this.paramTrafo2Message);
		
		/* Set the values of the fields */
		/* Rotations */
		this.wcrx0TextField.setText(this.paramTrafo2Message.wc_rx0.getValueAsText());	
		// onLoad fills the rotation fields in the same row order that onSave uses to read them
		// back.
		this.wcrx1TextField.setText(this.paramTrafo2Message.wc_rx1.getValueAsText());
		this.wcrx2TextField.setText(this.paramTrafo2Message.wc_rx2.getValueAsText());
		this.wcry0TextField.setText(this.paramTrafo2Message.wc_ry0.getValueAsText());
		this.wcry1TextField.setText(this.paramTrafo2Message.wc_ry1.getValueAsText());
		this.wcry2TextField.setText(this.paramTrafo2Message.wc_ry2.getValueAsText());
		this.wcrz0TextField.setText(this.paramTrafo2Message.wc_rz0.getValueAsText());
		this.wcrz1TextField.setText(this.paramTrafo2Message.wc_rz1.getValueAsText());
		this.wcrz2TextField.setText(this.paramTrafo2Message.wc_rz2.getValueAsText());
		/* Translations */
		this.wctb0TextField.setText(this.paramTrafo2Message.wc_tb0.getValueAsText());
		// The translation fields follow, again matching the member order used in onSave.
		this.wctb1TextField.setText(this.paramTrafo2Message.wc_tb1.getValueAsText());
		this.wctb2TextField.setText(this.paramTrafo2Message.wc_tb2.getValueAsText());
		
		/* Check state */
		this.getAndVisImgProcState();
		
		return;
	}

	
	/**
	 * @see gui.ParameterSetPanel#onHide()
	 */
	@Override
	public void onHide()
	{
		// Every rotation and translation field is emptied while the panel is hidden. The next open
		// refills them through onLoad.
		this.wcrx0TextField.setText("");
		this.wcrx1TextField.setText("");
		this.wcrx2TextField.setText("");
		this.wcry0TextField.setText("");
		this.wcry1TextField.setText("");
		this.wcry2TextField.setText("");
		this.wcrz0TextField.setText("");
		this.wcrz1TextField.setText("");
		this.wcrz2TextField.setText("");

		this.wctb0TextField.setText("");
		this.wctb1TextField.setText("");
		this.wctb2TextField.setText("");
		
		this.stateLabel.setText("");
		this.helpLabel.setText("");
		// The colour goes back to black, so a red state from the last load does not remain on
		// screen.
		this.stateLabel.setForeground(Color.black);
		
		return;
	}
	
	/**
	 * @see gui.ParameterSetPanel#onOpen()
	 */
	@Override
	public void onOpen()
	{
		// Opening always reloads from the handler, so the displayed values match the current
		// parameter set rather than what was shown last time.
		this.onLoad();
		
		return;
	}
}
