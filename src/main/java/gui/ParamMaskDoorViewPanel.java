/*
 * Shows the MASKDOOR and MASKDOOROCC parameter sets as a grid of labelled text fields. onOpen and
 * onLoad fill the fields from MessageHandler, and onSave writes them back only when either message
 * reports a change. onLoad also fetches ParamTrafo1Message, whose focalLength feeds
 * calcOccTargetValue to show a derived value beside each occ calc factor; focus-lost listeners
 * recompute that value as the user edits. The Reinit ImgProc button and every load refresh the
 * footer status through getAndVisImgProcState. The message objects are created once in the
 * constructor and reused, so each load or save overwrites their previous contents.
 */
package gui;

import control.Debug;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamMaskDoorMessage;
import messages.ParamMaskDoorOccMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrafo1Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamMaskDoorViewPanel extends ParameterSetPanel
{
    /*******************************************************************************************************************
     * constants
     ******************************************************************************************************************/
    private Dimension labelsize = new Dimension(150, 20);
    /**
     * Applied to every editable text field, while labelsize above is applied to every static
     * label; both are 20 pixels high.
     */
    private Dimension fieldsize = new Dimension(100, 20);

    /*******************************************************************************************************************
     * member
     ******************************************************************************************************************/
    private JTextField  bActiveTextField;
    /**
     * Editable MASKDOOR fields, null only until the constructor's initGui call creates them, so
     * onLoad, onSave and onHide depend on construction having finished.
     */
    private JTextField  minVelocityTextField;
    private JTextField  maxVelocityTextField;
    private JTextField  minBeforeClippingTextField;
    private JTextField  maxObsTimeTextField;
    private JTextField  openingStartOffsetTextField;
    private JTextField  minCntForPhase2TextField;
    private JTextField  minSegmentLengthTextField;
    /**
     * These two threshold fields are disabled in initGui, yet onLoad still fills them and onSave
     * still copies them back, so their loaded value is sent again on every save.
     */
    private JTextField  doorOccThresholdTextField;
    private JTextField  gapOccThresholdTextField;
    private JTextField  growWeightTextField;
    private JTextField  handleThinDoorsTextField;
    private JTextField  doorOccCalcFactorTextField;
    private JTextField  gapOccCalcFactorTextField;
    /**
     * Display only: their text always comes from calcOccTargetValue and onSave never copies it
     * into a message.
     */
    private JTextField  calculatedDoorOccValueTextField;
    private JTextField  calculatedGapOccValueTextField;

    private JButton     reInitImgProctButton; //debug!

    /**
     * Footer labels that getAndVisImgProcState sets to the same status text; only stateLabel
     * changes colour, helpLabel keeps the colour chosen in initGui.
     */
    private JLabel      stateLabel;
    private JLabel      helpLabel;


    /**
     * Only read in this panel: onLoad fills it and calcOccTargetValue takes its focalLength, so
     * calculated values reflect the last onLoad.
     */
    private ParamTrafo1Message paramTrafo1Message;
    private ParamMaskDoorMessage paramMaskDoorMessage;
    /**
     * Carries the two occ calc factors; loaded and saved alongside paramMaskDoorMessage but
     * checked for changes separately.
     */
    private ParamMaskDoorOccMessage paramMaskDoorOccMessage;

    private DspReInitMessage reInitImgProcMessage;
    private StatusMessage msgStatus;
    /**
     * Sent last in onSave, after the parameter messages, with Task set to 1.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask;   // notify task on changings of parameters

    /*******************************************************************************************************************
     * constructor
     ******************************************************************************************************************/
    public ParamMaskDoorViewPanel(String pName)
    {
        super( pName );
        this.bActiveTextField = null;
        this.minVelocityTextField = null;
        this.maxVelocityTextField = null;
        this.minBeforeClippingTextField = null;
        this.maxObsTimeTextField = null;
        this.openingStartOffsetTextField = null;
        this.minCntForPhase2TextField = null;
        this.minSegmentLengthTextField = null;
        this.doorOccThresholdTextField = null;
        this.gapOccThresholdTextField = null;
        this.growWeightTextField = null;
        this.handleThinDoorsTextField = null;
        this.doorOccCalcFactorTextField = null;
        this.gapOccCalcFactorTextField = null;
        this.calculatedDoorOccValueTextField = null;
        this.calculatedGapOccValueTextField = null;
        this.reInitImgProctButton = null;
        
        this.stateLabel = new JLabel("");
        this.helpLabel = new JLabel("");
        
        this.paramTrafo1Message = new ParamTrafo1Message();
        this.paramMaskDoorMessage = new ParamMaskDoorMessage();
        this.paramMaskDoorOccMessage = new ParamMaskDoorOccMessage();
        
        this.reInitImgProcMessage = new DspReInitMessage();
        this.msgStatus = new StatusMessage();
        this.msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
        // Runs last because it adds stateLabel and helpLabel to the footer and its listeners use
        // the message fields created above.
        initGui();
    }

    /*******************************************************************************************************************
     * view
     ******************************************************************************************************************/
    private void initGui()
    {
    	// init buttons and labels
    	reInitImgProctButton = new JButton("Reinit ImgProc");
    	// The load and save buttons come from ParameterSetPanel; only the reinit button is created
    	// and wired in this panel.
    	JButton loadButton = getLoadButton();
    	JButton saveButton = getSaveButton();
    	// helpLabel is drawn in the ApplicationConstants background colour, while stateLabel gets
    	// black or red per status.
    	helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        
        // add buttons and labels to footLinePanel
    	footLinePanel.add(helpLabel);
        footLinePanel.add(loadButton);
        footLinePanel.add(saveButton);
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);

        // set layout and add central components, here textfields
        JPanel lcenterPanel = new JPanel();
        // Zero rows and two columns: rows grow as needed, so the MASKDOOR and MASKDOOROCC boxes
        // sit side by side in one row.
        lcenterPanel.setLayout(new GridLayout(0, 2, 10, 10));
    	JPanel leftPanel = new JPanel();
    	JPanel labelPanel = new JPanel();
    	JPanel rightPanel = new JPanel();
    	JPanel occPanel = new JPanel();
    	JPanel occLabelPanel = new JPanel();
    	JPanel occFieldPanel = new JPanel();
        // Inside each box the label panel fills the left cell and the field panel the right cell.
        // labelPanel, rightPanel, occLabelPanel and occFieldPanel keep JPanel's default
        // FlowLayout, so a label and its field are paired only by the order they are added; insert
        // any new label and field at the same position in both lists.
        leftPanel.setLayout(new GridLayout(0, 2, 10, 10));
        leftPanel.setBorder(BorderFactory.createTitledBorder("Parameter MASKDOOR"));
        occPanel.setLayout(new GridLayout(0, 2, 10, 10));
        occPanel.setBorder(BorderFactory.createTitledBorder("Parameter MASKDOOROCC"));
        // set some tooltips
        reInitImgProctButton.setToolTipText( ApplicationText.ButtonDebugReinitComment.toText() );
        // set some labels which are static text
        JLabel lab1 = new JLabel("bActive");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("minVelocity");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("maxVelocity");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("minBeforeClipping");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("maxObsTime");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("openingStartOffset");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("minCntForPhase2");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("minSegmentLength");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        // The two obsolete entries match the disabled threshold fields added further down in the
        // same position.
        lab1 = new JLabel("Obsolete: doorOccThreshold");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("Obsolete: gapOccThreshold");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("growWeight");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);
        lab1 = new JLabel("handleThinDoors");
        lab1.setPreferredSize(labelsize);
        labelPanel.add(lab1);

        // The MASKDOOROCC labels alternate factor and calculated value, matching the field order
        // in occFieldPanel.
        lab1 = new JLabel("doorOccCalcFactor");
        lab1.setPreferredSize(labelsize);
        occLabelPanel.add(lab1);
        lab1 = new JLabel("Calculated DoorOcc");
        lab1.setPreferredSize(labelsize);
        occLabelPanel.add(lab1);
        lab1 = new JLabel("gapOccCalcFactor");
        lab1.setPreferredSize(labelsize);
        occLabelPanel.add(lab1);
        lab1 = new JLabel("Calculated GapOcc");
        lab1.setPreferredSize(labelsize);
        occLabelPanel.add(lab1);

        //edit labels (textfields) for editable values
        bActiveTextField = new JTextField();
        bActiveTextField.setPreferredSize(fieldsize);
        rightPanel.add(bActiveTextField);
        minVelocityTextField = new JTextField();
        minVelocityTextField.setPreferredSize(fieldsize);
        rightPanel.add(minVelocityTextField);
        maxVelocityTextField = new JTextField();
        maxVelocityTextField.setPreferredSize(fieldsize);
        rightPanel.add(maxVelocityTextField);
        minBeforeClippingTextField = new JTextField();
        minBeforeClippingTextField.setPreferredSize(fieldsize);
        rightPanel.add(minBeforeClippingTextField);
        maxObsTimeTextField = new JTextField();
        maxObsTimeTextField.setPreferredSize(fieldsize);
        rightPanel.add(maxObsTimeTextField);
        openingStartOffsetTextField = new JTextField();
        openingStartOffsetTextField.setPreferredSize(fieldsize);
        rightPanel.add(openingStartOffsetTextField);
        minCntForPhase2TextField = new JTextField();
        minCntForPhase2TextField.setPreferredSize(fieldsize);
        rightPanel.add(minCntForPhase2TextField);
        minSegmentLengthTextField = new JTextField();
        minSegmentLengthTextField.setPreferredSize(fieldsize);
        rightPanel.add(minSegmentLengthTextField);
        // Read-only and greyed out so the user cannot edit them, but they still show the loaded
        // value.
        doorOccThresholdTextField = new JTextField();
        doorOccThresholdTextField.setPreferredSize(fieldsize);
        doorOccThresholdTextField.setEditable(false);
        doorOccThresholdTextField.setEnabled(false);
        rightPanel.add(doorOccThresholdTextField);
        gapOccThresholdTextField = new JTextField();
        gapOccThresholdTextField.setPreferredSize(fieldsize);
        gapOccThresholdTextField.setEditable(false);
        gapOccThresholdTextField.setEnabled(false);
        rightPanel.add(gapOccThresholdTextField);
        growWeightTextField = new JTextField();
        growWeightTextField.setPreferredSize(fieldsize);
        rightPanel.add(growWeightTextField);
        handleThinDoorsTextField = new JTextField();
        handleThinDoorsTextField.setPreferredSize(fieldsize);
        rightPanel.add(handleThinDoorsTextField);

        doorOccCalcFactorTextField = new JTextField();
        doorOccCalcFactorTextField.setPreferredSize(fieldsize);
        occFieldPanel.add(doorOccCalcFactorTextField);
        // Calculated door value sits directly after its factor field and is filled by
        // calcOccTargetValue, never by the user.
        calculatedDoorOccValueTextField = new JTextField();            
        calculatedDoorOccValueTextField.setPreferredSize(fieldsize);
        calculatedDoorOccValueTextField.setEditable(false);
        calculatedDoorOccValueTextField.setEnabled(false);
        occFieldPanel.add(calculatedDoorOccValueTextField);
        gapOccCalcFactorTextField = new JTextField();            
        gapOccCalcFactorTextField.setPreferredSize(fieldsize);
        occFieldPanel.add(gapOccCalcFactorTextField);
        calculatedGapOccValueTextField = new JTextField();            
        calculatedGapOccValueTextField.setPreferredSize(fieldsize);
        calculatedGapOccValueTextField.setEditable(false);
        calculatedGapOccValueTextField.setEnabled(false);
        occFieldPanel.add(calculatedGapOccValueTextField);            

        leftPanel.add(labelPanel);
        leftPanel.add(rightPanel);
        occPanel.add(occLabelPanel);
        occPanel.add(occFieldPanel);
    	
        lcenterPanel.add(leftPanel);
        lcenterPanel.add(occPanel);

    	// The empty title only draws a frame around both boxes.
    	lcenterPanel.setBorder(BorderFactory.createTitledBorder(""));
    	// add central panel
    	add(lcenterPanel, BorderLayout.CENTER);

        // implement action listener for buttons
        // implement action listener for restart button
        reInitImgProctButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every click sets initMode to the new-init restart mode before sending, then
                // reads the status straight away so the footer shows the state right after the
                // request.
                reInitImgProcMessage.initMode.setValueSInt32( RestartMode.S_RESTART_NEW_INIT.restartModeID );
                MessageHandler.instance.setParameters( reInitImgProcMessage );//set parameters for restart message
                getAndVisImgProcState();
            }
        });
        // focus change listener
        doorOccCalcFactorTextField.addFocusListener(new FocusListener()
        {
			// Recomputes the calculated door value when the factor field loses focus, so an edit
			// shows its result before saving. Long.valueOf throws NumberFormatException on empty
			// or non-numeric text; the setText below is then skipped and the calculated field
			// keeps its old text.
			public void focusLost(FocusEvent e) 
			{
				Debug.traceStatement( "occCalcFactorTextField focus lost" );
				long textFieldValue = Long.valueOf( doorOccCalcFactorTextField.getText() );
				long occValue = calcOccTargetValue( textFieldValue );
				calculatedDoorOccValueTextField.setText( Long.toString( occValue ) );
			}
			
			public void focusGained(FocusEvent e)
            {
                Debug.traceStatement( "occCalcFactorTextField focus gained" );
            } 
        });
        // focus change listener
        gapOccCalcFactorTextField.addFocusListener(new FocusListener()
        {
			// Same recomputation for the gap factor, with the same behaviour when the text does
			// not parse as a long.
			public void focusLost(FocusEvent e) 
			{
				Debug.traceStatement( "gapOccCalcFactorTextField focus lost" );
				long textFieldValue = Long.valueOf( gapOccCalcFactorTextField.getText() );
				long occValue = calcOccTargetValue( textFieldValue );
				calculatedGapOccValueTextField.setText( Long.toString( occValue ) );
			}
			
			public void focusGained(FocusEvent e)
            {
                Debug.traceStatement( "gapOccCalcFactorTextField focus gained" );
            } 
        });
    }
    
    /**
     * Turns an occ calc factor into a target value using integer arithmetic on longs and the focal
     * length of the last loaded TRAFO1 message. Both shifts round to nearest instead of
     * truncating, because half the divisor is added before each shift. onLoad passes the message's
     * UInt32 factor, while the focus listeners pass the parsed text.
     */
    private long calcOccTargetValue(long aFactor)
    {
    	long porcFactor = aFactor;
    	long low = 16;
    	// Focal length scaled by 256 and truncated toward zero by the cast, e.g. 1.0 gives 256 and
    	// 2.5 gives 640.
    	long focal = (long)(256f * paramTrafo1Message.focalLength.getValueFloat32());
    	long image = 3430;
    	long occValue;
    	focal = focal * image;
    	// Adding 16 before the shift by 5 makes it a rounded division by 32, and adding 0x40000000
    	// (2^30) makes the shift by 31 below a rounded division by 2^31. Example with focalLength
    	// 1.0 and factor 1: 256*3430 = 878080, squared 771024486400, shifted by 5 gives
    	// 24094515200, plus 1073741824 gives 25168257024, and the shift by 31 gives 11.
    	focal = ( ( focal*focal + low ) >> 5 ) * porcFactor + 0x40000000;
    	occValue = focal >> 31;
		Debug.traceStatement("calculated occ value: " + occValue);
    	return occValue;
    }
    
    
    /**
     * Fetches the StatusMessage through MessageHandler and maps errorFlag onto both footer labels:
     * 0 gives black OK text, 2 gives red not-initialized text, and any other value gives red
     * unknown-state text.
     */
    private void getAndVisImgProcState()
    {
        MessageHandler.instance.getParameters(msgStatus);

        switch ( msgStatus.errorFlag.getValueSInt32() )
        {
            case 0:       // default startup state
            {
                stateLabel.setForeground(Color.black);
                helpLabel.setText("ImgProc state is OK!");
                stateLabel.setText("ImgProc state is OK!");
                break;
            }
            case 2:         // imgProc not initialized
            {
                stateLabel.setForeground(Color.red);
                helpLabel.setText("ImgProc not initialized!");
                stateLabel.setText("ImgProc not initialized!");
                break;
            }
            default:
            {
                stateLabel.setForeground(Color.red);
                helpLabel.setText("Unknown ImgProc state received!");
                stateLabel.setText("Unknown ImgProc state received!");
                break;
            }
        }
    }

    /*******************************************************************************************************************
     * controller
     ******************************************************************************************************************/
    protected void onSave()
    {
        // transfer data from textfields (GUI) to MessageMaskDoor
        takeValueFromTextfield(paramMaskDoorMessage.bActive, bActiveTextField);
        // Every MASKDOOR field, including the disabled thresholds, is copied into the message
        // before the change check, so that check covers the whole form.
        takeValueFromTextfield(paramMaskDoorMessage.minVelocity, minVelocityTextField);
        takeValueFromTextfield(paramMaskDoorMessage.maxVelocity, maxVelocityTextField);
        takeValueFromTextfield(paramMaskDoorMessage.minBeforeClipping, minBeforeClippingTextField);
        takeValueFromTextfield(paramMaskDoorMessage.maxObsTime, maxObsTimeTextField);
        takeValueFromTextfield(paramMaskDoorMessage.openingStartOffset, openingStartOffsetTextField);
        takeValueFromTextfield(paramMaskDoorMessage.minCntForPhase2, minCntForPhase2TextField);
        takeValueFromTextfield(paramMaskDoorMessage.minSegmentLength, minSegmentLengthTextField);
        takeValueFromTextfield(paramMaskDoorMessage.doorOccThreshold, doorOccThresholdTextField);
        takeValueFromTextfield(paramMaskDoorMessage.gapOccThreshold, gapOccThresholdTextField);
        takeValueFromTextfield(paramMaskDoorMessage.growWeight, growWeightTextField);
        takeValueFromTextfield(paramMaskDoorMessage.handleThinDoors, handleThinDoorsTextField);
        //MASKDOOROCC
        takeValueFromTextfield(paramMaskDoorOccMessage.doorOccCalcFactor, doorOccCalcFactorTextField);
        // Only the two factors are taken from the MASKDOOROCC box; the calculated fields are never
        // read back.
        takeValueFromTextfield(paramMaskDoorOccMessage.gapOccCalcFactor, gapOccCalcFactorTextField);
        // check for any change
        if ( (false == paramMaskDoorMessage.hasChanged()) && (false == paramMaskDoorOccMessage.hasChanged()) )
        {
            // Neither message reports a change, so nothing is sent and the modified flag task is
            // not notified.
            System.out.println("onSave(): nothing has changed, abort!");
        }
        else
        {
            // Both messages are sent whenever either changed, then the modified flag message, in
            // this order.
            MessageHandler.instance.setParameters(paramMaskDoorMessage);
            MessageHandler.instance.setParameters(paramMaskDoorOccMessage);
            msgModifiedFlagTask.Task.setValueUInt32(1L);
            MessageHandler.instance.setParameters(msgModifiedFlagTask);
        }
    }

    /**
     * Pulls MASKDOOR, then MASKDOOROCC, then TRAFO1. TRAFO1 must arrive before the two
     * calcOccTargetValue calls because they read its focalLength. The calculated fields use the
     * factors held in the message, not the text fields, so they match what was just loaded. The
     * status refresh comes last.
     */
    protected void onLoad()
    {
        // pull the config data
        MessageHandler.instance.getParameters(this.paramMaskDoorMessage);
        // transfer data from received MessageMaskDoor (GUI) to labels and textfields
        this.bActiveTextField.setText(this.paramMaskDoorMessage.bActive.getValueAsText());
        this.minVelocityTextField.setText(this.paramMaskDoorMessage.minVelocity.getValueAsText());
        this.maxVelocityTextField.setText(this.paramMaskDoorMessage.maxVelocity.getValueAsText());
        this.minBeforeClippingTextField.setText(this.paramMaskDoorMessage.minBeforeClipping.getValueAsText());
        this.maxObsTimeTextField.setText(this.paramMaskDoorMessage.maxObsTime.getValueAsText());
        this.openingStartOffsetTextField.setText(this.paramMaskDoorMessage.openingStartOffset.getValueAsText());
        this.minCntForPhase2TextField.setText(this.paramMaskDoorMessage.minCntForPhase2.getValueAsText());
        this.minSegmentLengthTextField.setText(this.paramMaskDoorMessage.minSegmentLength.getValueAsText());
        this.doorOccThresholdTextField.setText(this.paramMaskDoorMessage.doorOccThreshold.getValueAsText());
        this.gapOccThresholdTextField.setText(this.paramMaskDoorMessage.gapOccThreshold.getValueAsText());
        this.growWeightTextField.setText(this.paramMaskDoorMessage.growWeight.getValueAsText());
        this.handleThinDoorsTextField.setText(this.paramMaskDoorMessage.handleThinDoors.getValueAsText());
        //MASKDOOROCC
        MessageHandler.instance.getParameters(this.paramMaskDoorOccMessage);
        // transfer data from received paramMaskDoorOccMessage (GUI) to labels and textfields
        this.doorOccCalcFactorTextField.setText(this.paramMaskDoorOccMessage.doorOccCalcFactor.getValueAsText());
        this.gapOccCalcFactorTextField.setText(this.paramMaskDoorOccMessage.gapOccCalcFactor.getValueAsText());
        // TRAFO1 for calculation
        MessageHandler.instance.getParameters(this.paramTrafo1Message);
        // calculate target value
        // textfields
    	calculatedDoorOccValueTextField.setText(Long.toString( calcOccTargetValue(this.paramMaskDoorOccMessage.doorOccCalcFactor.getValueUInt32()) ) );
    	calculatedGapOccValueTextField.setText(Long.toString( calcOccTargetValue(this.paramMaskDoorOccMessage.gapOccCalcFactor.getValueUInt32()) ) );
    	// status
    	getAndVisImgProcState();
    }

    /**
     * Clears the editable fields and both footer labels and resets stateLabel to black; the two
     * calculated fields keep their text until the next onLoad overwrites it.
     */
    public void onHide()
    {
        bActiveTextField.setText("");
        minVelocityTextField.setText("");
        maxVelocityTextField.setText("");
        minBeforeClippingTextField.setText("");
        maxObsTimeTextField.setText("");
        openingStartOffsetTextField.setText("");
        minCntForPhase2TextField.setText("");
        minSegmentLengthTextField.setText("");
        doorOccThresholdTextField.setText("");
        gapOccThresholdTextField.setText("");
        growWeightTextField.setText("");
        handleThinDoorsTextField.setText("");
        doorOccCalcFactorTextField.setText("");
        gapOccCalcFactorTextField.setText("");
        stateLabel.setText("");
        helpLabel.setText("");
    	stateLabel.setForeground(Color.black);
    }

    /**
     * Opening the panel always reloads everything through onLoad, replacing any unsaved text in
     * the fields.
     */
    public void onOpen()
    {
        // load data
    	onLoad();
    }
}
