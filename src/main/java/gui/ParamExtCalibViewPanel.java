/*
 * Provides a Swing panel for editing a device's external calibration: installation height, pitch
 * alpha, yaw beta and a gamma that is fixed by the connector alignment. onLoad reads the
 * calibration from the device through MessageHandler and classifies gamma and the sign of alpha
 * into one of six cases, which sets both combo boxes. User edits then flow back into
 * paramExtCalibMessage, through onChange for the value fields and onComboboxChange for the combo
 * boxes. onSave uploads the message together with a derived transform message, resets clear zone
 * monitoring and object list data, and then either re-initialises image processing or reboots. The
 * fields whichCase and enableChangeEvents are shared by these handlers, and onRefresh uses
 * whichCase to pick the help image.
 */
package gui;

import control.ControlModule;
import control.Debug;

import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringLearningMessage;
import messages.DspReInitMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamObjectListErrorCodeMessage;
import messages.ParamObjectListMessage;
import messages.ParamResolutionMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrafo2Message;
import messages.RebootMessage;

import transformations.ExtCalib;
import transformations.Transformer;

/**
 * Each value field receives this panel as its third constructor argument, and onChange copies all
 * their values back into the calibration message.
 */
public class
ParamExtCalibViewPanel extends ImageParameterSetPanel implements ChangeListener {

	/**
	 * Sent with Task set to 1 after the new calibration has been uploaded in onSave.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask= new ParamSetModifiedFlagTaskMessage();
	
	/**
	 * Holds height in millimetres plus alpha, beta and gamma in degrees; hasChanged reports this
	 * message's state, which drives the save button colour and the save prompts.
	 */
	private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();
	
	// parameters for CZM and object list
	private final ParamObjectListMessage paramObjectListMessage = new ParamObjectListMessage();
	/**
	 * Receives the reply that onSave reads right after sending a cleared object list.
	 */
	private final ParamObjectListErrorCodeMessage paramObjectListErrorCodeMessage = new ParamObjectListErrorCodeMessage();
	/**
	 * Sent with task value 0 in onSave to start CZM learning again once the calibration has
	 * changed.
	 */
	private final ClearZoneMonitoringLearningMessage msgCzmLearningTask = new ClearZoneMonitoringLearningMessage();
	private final ParamClearZoneMonitoringMessage msgCzmParams = new ParamClearZoneMonitoringMessage();
	/**
	 * Loaded in onLoad; onSave rewrites cx/cy to 128 or 64 when the resolution has to change, and
	 * then uses it to reset the CZM parameters.
	 */
	private final ParamGridMessage msgGridParams = new ParamGridMessage();
	/**
	 * Only its AutoFpga value is read, in onLoad.
	 */
	private final ParamResolutionMessage msgParamResolution = new ParamResolutionMessage();

	/**
	 * Set to true in onLoad when AutoFpga equals 1; onSave checks the 2400 mm height threshold
	 * only when this is set and the hardware is not the C sample.
	 */
	private boolean autoFpgaUsedOnDevice = false;
	/**
	 * Height in millimetres as loaded from the device, truncated to int, and compared with the
	 * edited height in onSave.
	 */
	private int lastInstallHeightOnDevice = 0;
	/**
	 * The field shows centimetres and the message holds millimetres, so 250 cm is sent as 2500 mm.
	 */
	private static final int MM_PER_CM = 10;
	
	/**
	 * Sent with S_RESTART_NEW_INIT after a save that does not reboot.
	 */
	private DspReInitMessage  msgReInitImgProc= new DspReInitMessage();

	private final JButton refreshButton = new JButton("Refresh Image");


	private final JPanel eastSidePanel = new JPanel();
	private final JPanel westSidePanel = new JPanel();
	private final JPanel paramPanel = new JPanel();		// holds parameters in left panel
	private final JPanel legendPanel = new JPanel();	// top of east side panel

	// cm 150 .. 700
    private final IntValueTextField heightTextField
		= new IntValueTextField(150, 700, this);


	// ranges from 0 .. 30 deg
	private final FloatValueTextField  absAlphaTextField	= new FloatValueTextField(0.0f, +30.0f, this);

	// ranges from -5 .. 5 deg
	private final FloatValueTextField  betaTextField		= new FloatValueTextField(-5.0f, +5.0f, this);

	// must be equal 0 or 180, cannot be modified
	// ranges from 0 .. 180 deg
	private FloatValueTextField gammaTextField = new FloatValueTextField(0.0f, +180.0f, this);
	
	

	/**
	 * The case logic compares against index 0 (Inward) and index 1 (Outward), so reordering this
	 * array changes which case each selection maps to.
	 */
	private static final String[] arrayConInOutDirection = new String[] { "Inward", "Outward" };
	private JComboBox cboxConInOutDirection = new JComboBox(arrayConInOutDirection);
	/**
	 * Index 0 Upward, 1 Downward, 2 Horizontal; Horizontal is the choice that forces alpha to
	 * zero.
	 */
	private static final String[] arrayConUpDownDirection = new String[] { "Upward", "Downward", "Horizontal" };
	private JComboBox cboxConUpDownDirection = new JComboBox(arrayConUpDownDirection);

	/**
	 * Kept false while onLoad sets the combo selections so that programmatic changes do not run
	 * onComboboxChange; it starts false, so no combo event is handled before the first load.
	 */
	private boolean enableChangeEvents = false;
	
	// help images
	private URL urlCaseA = null;
	private URL urlCaseB = null;
	private URL urlCaseC = null;
	private URL urlCaseD = null;
	private URL urlCaseE = null;
	private URL urlCaseF = null;
	/**
	 * Shows the help picture for the current case in the east panel.
	 */
	private ImageComponent imgCompHelp     = new ImageComponent();
	/**
	 * Shows the device image with the counting direction arrow drawn on top.
	 */
	private ImageComponent sensorImage     = new ImageComponent();
	
	/**
	 * Supplies the resource URLs for the help images; the getInstance() result is also the parent
	 * component of the confirmation dialogs.
	 */
	private final static CounterHMIMain hmiMain = CounterHMIMain.getInstance();
	
	/**
	 * Signed alpha as written to the message: negative for cases B and D, zero for C and F.
	 */
	private float alphaMsg		= 0.0f;
	/**
	 * Unsigned alpha as shown in the pitch field.
	 */
	private float alphaAbsTxt	= 0.0f;
	
	/**
	 * The six help images are selected by whichCase in onRefresh; any of them stays null if
	 * loading stopped before it was read.
	 */
	private BufferedImage imgCaseA  = null;
	private BufferedImage imgCaseB  = null;
	private BufferedImage imgCaseC  = null;
	private BufferedImage imgCaseD  = null;
	private BufferedImage imgCaseE  = null;
	private BufferedImage imgCaseF  = null;
	
	/**
	 * Values 0..5 stand for cases A..F; onLoad and onComboboxChange set it, onChange uses it for
	 * the sign of alpha and onRefresh uses it for the help image.
	 */
	private int whichCase = 0;
	
	private final JLabel conAlignmentLabel = new JLabel("Connector Alignment");

	/**
	 * Builds the layout, limits the height field by hardware revision, loads the help images and
	 * attaches the listeners; the constructor calls it once, and it loads no device values.
	 */
	private void
	initGui() {
		// Only the C sample allows up to 700 cm; every other revision, including undefined ones,
		// is capped at 500 cm, and the minimum stays at 150 cm.
		switch(ControlModule.getHwRevision()){
			case S_BSAMPLE:
				heightTextField.setMaxValue(500);
				break;
	
			case S_CSAMPLE:
				heightTextField.setMaxValue(700);
				break;
			
			case S_DSAMPLE:
				heightTextField.setMaxValue(500);
				break;
		
			case S_UNDEFINED:
			default:
				heightTextField.setMaxValue(500);
				break;
		}

		this.add(eastSidePanel ,BorderLayout.EAST);
		this.add(westSidePanel ,BorderLayout.WEST);
		mainDataPanel.setBorder( BorderFactory.createTitledBorder( "Image"));

		westSidePanel.setBorder( BorderFactory.createTitledBorder( "Parameter"));
		eastSidePanel.setBorder( BorderFactory.createTitledBorder( "Hints"));
		
		
		
		westSidePanel.setPreferredSize( PARAMETER_PANELSIZE);
		eastSidePanel.setPreferredSize( HINT_PANELSIZE);

		Dimension labelDim = new Dimension(  84, 25);
		Dimension fieldDim = new Dimension(  70, 25);
		Dimension heightFieldDim = new Dimension( 70, 30);

		eastSidePanel.setLayout( new BorderLayout());

		// legend
		eastSidePanel.add(legendPanel,BorderLayout.NORTH);

		// Zero rows with one column puts each parameter row beneath the previous one, in a single
		// column with as many rows as needed.
		paramPanel.setLayout( new GridLayout( 0, 1, 5, 0));

		westSidePanel.add( paramPanel, BorderLayout.NORTH);

		mainDataPanel.setLayout( new BorderLayout());

		String labelHeight = "Height";
		String labelDirection = "Direction";
		String labelOrientation = "Orientation";
		String labelAlpha = "Pitch angle \u03b1";
		String labelBeta = "Yaw angle \u03b2";
		
		paramPanel.add( new ParameterPanel( labelHeight,    heightTextField,    labelDim, fieldDim, "cm" ));

		this.conAlignmentLabel.setPreferredSize(new Dimension( 150, 25));

		paramPanel.add(conAlignmentLabel);		
		paramPanel.add( new ParameterPanel( labelDirection,    cboxConInOutDirection,    labelDim, heightFieldDim, "dir" ));
		paramPanel.add( new ParameterPanel( labelOrientation,    cboxConUpDownDirection,    labelDim, heightFieldDim, "dir" ));

		paramPanel.add( new ParameterPanel( labelAlpha,     absAlphaTextField,  labelDim, heightFieldDim, "deg" ));
		paramPanel.add( new ParameterPanel( labelBeta,      betaTextField,      labelDim, heightFieldDim, "deg" ));
		// The gamma field is added hidden and read-only; its value comes only from the selected
		// case (0 or 180) and from onLoad.
		paramPanel.add( new ParameterPanel( "",       gammaTextField,    labelDim, fieldDim, ""  ));
		gammaTextField.setEditable(false);
		gammaTextField.setVisible(false);

		imgCompHelp.setScalingFactor( ImageComponent.ScalingFactor.FACTOR_100);
		imgCompHelp.setAlignmentX( Component.CENTER_ALIGNMENT);
		imgCompHelp.setAlignmentY( Component.CENTER_ALIGNMENT);
			
		eastSidePanel.add(imgCompHelp);
		
		sensorImage.setScalingFactor( ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX( Component.CENTER_ALIGNMENT);
		sensorImage.setAlignmentY( Component.CENTER_ALIGNMENT);
		sensorImage.setShowLines( true);
		
		JPanel pIS=new JPanel();
		pIS.add(sensorImage);
		mainDataPanel.add( pIS, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();

		mainDataPanel.add( buttonPanel, BorderLayout.SOUTH);

		footLinePanel.add( getLoadButton());
		footLinePanel.add( getSaveButton());
		footLinePanel.add( getNextButton());

		buttonPanel.add(refreshButton);
		
		// help images for the six calibration cases
		urlCaseA = hmiMain.getApplet().getURL("/docs/help_extCalibCaseA_160.png");
		urlCaseB = hmiMain.getApplet().getURL("/docs/help_extCalibCaseB_160.png");
		urlCaseC = hmiMain.getApplet().getURL("/docs/help_extCalibCaseC_160.png");
		urlCaseD = hmiMain.getApplet().getURL("/docs/help_extCalibCaseD_160.png");
		urlCaseE = hmiMain.getApplet().getURL("/docs/help_extCalibCaseE_160.png");
		urlCaseF = hmiMain.getApplet().getURL("/docs/help_extCalibCaseF_160.png");
		// All six reads share one try block, so an IOException on one image leaves it and every
		// later image null, and onRefresh then sets a null help image.
		try {
			imgCaseA = ImageIO.read(urlCaseA);
			imgCaseB = ImageIO.read(urlCaseB);
			imgCaseC = ImageIO.read(urlCaseC);
			imgCaseD = ImageIO.read(urlCaseD);
			imgCaseE = ImageIO.read(urlCaseE);
			imgCaseF = ImageIO.read(urlCaseF);
		} catch  (IOException e) {
			Debug.traceError("Error in ParamExtCalibViewPanel::initGui(): exception in loading help images!");
			e.printStackTrace();
		}
		refreshButton.addActionListener(
			new ActionListener() {
				public void   actionPerformed( ActionEvent e) {
						onRefresh();
					}
	 		});
		
		// Both combo listeners ignore events unless enableChangeEvents is true, which is the case
		// only after onLoad has finished.
		cboxConInOutDirection.addActionListener(
			new ActionListener() {
				public void   actionPerformed( ActionEvent e) {
						if (enableChangeEvents)
							onComboboxChange();
					}
			});
		
		cboxConUpDownDirection.addActionListener(
			new ActionListener() {
				public void   actionPerformed( ActionEvent e) {
					if (enableChangeEvents)
						onComboboxChange();
				}
		});

		// At this point the combos still show their first items, so the arrow is drawn for
		// "Inward".
		updateGraphics();
	} // end initGui()

	private boolean
	hasChanged() {
		return paramExtCalibMessage.hasChanged();
	} // end hasChanged()
	
	/**
	 * Maps the two combo selections to a case, derives gamma and signed alpha, writes height,
	 * beta, alpha and gamma into the message, and refreshes the images.
	 */
	private void onComboboxChange() {
		Debug.traceMethod("ParamExtCalibViewPanel::onComboboxChange()");
		
		String inOutDirection = this.cboxConInOutDirection.getSelectedItem().toString();
		String upDownDirection = this.cboxConUpDownDirection.getSelectedItem().toString();
		// Reads the raw field text, so the value as currently typed is used rather than the
		// field's checked value.
		alphaAbsTxt  = Float.parseFloat(absAlphaTextField.getText());

		alphaMsg=paramExtCalibMessage.alpha.getValueFloat32();
		
		// initialize gamma with a default value
		float gammaValue = 0.0f;
		float defaultAlpha = 15.0f;

		// Case A (Outward, Upward) uses gamma 180 and a positive alpha; the six branches together
		// cover all 2 by 3 combo combinations.
		if(inOutDirection.equals(arrayConInOutDirection[1]) & (upDownDirection.equals(arrayConUpDownDirection[0]))) {		// case A

			whichCase = 0;
			
			// If the stored alpha is zero, for example after coming from a horizontal case, the
			// pitch starts at the 15 degree default instead of an invalid 0.
			if(paramExtCalibMessage.alpha.getValueFloat32() == 0.0f)
				 alphaAbsTxt = defaultAlpha;
			gammaValue = 180.0f;
			alphaMsg=alphaAbsTxt;
			absAlphaTextField.setEnabled(true);

		} else if(inOutDirection.equals(arrayConInOutDirection[1]) & (upDownDirection.equals(arrayConUpDownDirection[1]))) {	// case B

			// Case B (Outward, Downward) negates the shown value: 12 in the field becomes -12 in
			// the message.
			whichCase=1;
			
			if(alphaMsg == 0.0f)
				 alphaAbsTxt = defaultAlpha;
			alphaMsg = -alphaAbsTxt;
			gammaValue = 180.0f;
			absAlphaTextField.setEnabled(true);

		} else if (inOutDirection.equals(arrayConInOutDirection[1]) & (upDownDirection.equals(arrayConUpDownDirection[2]))) {	// case C 

			// Case C (Outward, Horizontal) forces alpha to 0, disables the field, and lowers its
			// minimum to 0 so that 0 passes the range check.
			whichCase=2;
			
			alphaAbsTxt = 0.0f;
			alphaMsg=0.0f;
			gammaValue = 180.0f;
			absAlphaTextField.setEnabled(false);
			absAlphaTextField.setMinValue(0.0f);

		} else if(inOutDirection.equals(arrayConInOutDirection[0]) & (upDownDirection.equals(arrayConUpDownDirection[0]))) {	// case D
 
			// Case D (Inward, Upward) uses gamma 0 and a negative alpha.
			whichCase=3;

			if(alphaMsg == 0.0f)
				 alphaAbsTxt = defaultAlpha;
			alphaMsg=-alphaAbsTxt;

			gammaValue = 0.0f;
			absAlphaTextField.setEnabled(true);

		} else if(inOutDirection.equals(arrayConInOutDirection[0]) & (upDownDirection.equals(arrayConUpDownDirection[1]))) {	// case E

			// Case E (Inward, Downward) uses gamma 0 and a positive alpha, with the 15 degree
			// default when the stored alpha is zero.
			whichCase=4;

			if(alphaMsg == 0.0f) {
				 alphaAbsTxt = defaultAlpha;
				 alphaMsg=defaultAlpha;
			}
			gammaValue = 0.0f;
			alphaMsg=alphaAbsTxt;
			absAlphaTextField.setEnabled(true);

		} else if(inOutDirection.equals(arrayConInOutDirection[0]) & (upDownDirection.equals(arrayConUpDownDirection[2]))) {	// case F

			// Case F (Inward, Horizontal) matches case C but with gamma 0.
			whichCase=5;
	
			alphaAbsTxt = 0.0f;
			alphaMsg=0.0f;
			gammaValue = 0.0f;
			absAlphaTextField.setEnabled(false);
			absAlphaTextField.setMinValue(0.0f);

		} else {
			// This branch runs only if the combo items no longer match the arrays; whichCase and
			// gamma then keep their previous and default values.
			Debug.traceError( "ParamExtCalibViewPanel::onComboboxChange() Error occurred: invalid viewing direction and connector direction state registered!");
		}

		// update transmission object before values are written for new case
		int heightDisplay=this.heightTextField.getValue();
		int heightMm = heightDisplay * MM_PER_CM;
		this.paramExtCalibMessage.height.setValueFloat32(heightMm);
		this.paramExtCalibMessage.beta.setValueFloat32(this.betaTextField.getValue());

		// The field is set before the minimum is raised, so cases C and F can display 0.
		this.absAlphaTextField.setValue(alphaAbsTxt, true);

		// The sloped cases require at least 0.1 degrees because onLoad reads an alpha of exactly 0
		// as a horizontal case (C or F); a zero pitch saved in A, B, D or E would come back as a
		// different case.
		switch (whichCase) {		// set minimum value of angle to 0.1 in all cases, except where alpha == 0
			case 0:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 1:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 2:		// minimum value is 0.0f
			case 5:
				break;
			case 3:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 4:
				absAlphaTextField.setMinValue(0.1f);
				break;
			default:
				Debug.traceError("ParamExtCalibViewPanel::onComboboxChange() Error occurred: invalid viewing direction and connector direction state registered!");
				break;
		}
		
		this.gammaTextField.setValue(gammaValue, true);
		
		// update transmission object again
		this.paramExtCalibMessage.alpha.setValueFloat32(alphaMsg);
		this.paramExtCalibMessage.gamma.setValueFloat32(gammaValue);
		
		// The arrow is redrawn and the save button turns red only when the message differs from
		// what was loaded.
		if (hasChanged()) {
			updateGraphics();
			this.getSaveButton().setForeground( Color.RED);
		}

		onRefresh();
	} // end onComboboxChange()

	/**
	 * Called by the value fields; it rewrites height, beta and signed alpha in the message from
	 * the current field values and leaves gamma unchanged.
	 */
	public void
	onChange() {
		Debug.traceMethod( "ParamExtCalibViewPanel::onChange");

		// update transmission object
		this.paramExtCalibMessage.beta.setValueFloat32( this.betaTextField.getValue());
		int heightDisplay=this.heightTextField.getValue();
		int heightMm = heightDisplay * MM_PER_CM;
		this.paramExtCalibMessage.height.setValueFloat32(heightMm);

		alphaMsg=0.0f;
		alphaAbsTxt=this.absAlphaTextField.getValue();
		// Cases B and D store a negative pitch: a field value of 10 becomes -10; cases C and F
		// store the field's value of 0.
		if ((whichCase==1)|(whichCase==3)) {
			alphaMsg = -this.absAlphaTextField.getValue();
		} else {
			alphaMsg = this.absAlphaTextField.getValue();
		}
		this.paramExtCalibMessage.alpha.setValueFloat32(alphaMsg);

		// cosmetic update of save button has changed
		if( hasChanged()) {
			this.getSaveButton().setForeground( Color.RED);
		}
	}
	/**
	 * Reads the calibration and related parameters from the device, rebuilds the transformer,
	 * fills the fields, decodes the case, and resets the save button to black.
	 */
	protected void
	onLoad() {
		this.enableChangeEvents = false;
		Debug.traceMethod( "ParamExtCalibViewPanel::onLoad");
		MessageHandler.instance.getParameters( paramExtCalibMessage);

		// needed for reset of other params
		MessageHandler.instance.getParameters( paramObjectListMessage);
		// The object list, CZM, grid and resolution parameters are loaded only so that onSave can
		// reset or adjust them.
		MessageHandler.instance.getParameters( msgCzmParams);
		MessageHandler.instance.getParameters( msgGridParams);
		MessageHandler.instance.getParameters( msgParamResolution);
		if ( msgParamResolution.AutoFpga.getValueUInt32() == 1) {
			autoFpgaUsedOnDevice = true;
		}
		
		float alpha = paramExtCalibMessage.alpha.getValueFloat32();
		float beta  = paramExtCalibMessage.beta.getValueFloat32();
		float gamma = paramExtCalibMessage.gamma.getValueFloat32();

		float height = paramExtCalibMessage.height.getValueFloat32();
		// Saved for the resolution threshold check in onSave.
		lastInstallHeightOnDevice = (int)height;

		// Built from the values just read from the device, not from the fields.
		Transformer.W2C.newInstance( ExtCalib.newInstance(height, alpha, beta, gamma));

		// display height in cm

		float heightCm = java.lang.Math.round(height/MM_PER_CM);
		// Float division then rounding: 2455 mm gives 245.5, which rounds to 246 cm.
		this.heightTextField.setValue( (int)heightCm, false);
		this.betaTextField.setValue( beta, false);
		this.gammaTextField.setValue( gamma, false);
		alphaMsg=alpha;
		alphaAbsTxt=Math.abs(alpha);

		// Reverses onComboboxChange by using exact float comparisons; a gamma other than exactly 0
		// or 180 reaches the error branch and leaves whichCase and the combo selections unchanged.
		if (gamma==180.0f&alphaMsg>0.0f) {		// case A

			whichCase=0;

			absAlphaTextField.setEnabled(true);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[1]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[0]);

		} else if( gamma==180.0f&alphaMsg<0.0f) {		// case B

			whichCase=1;
			
			absAlphaTextField.setEnabled(true);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[1]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[1]);

		} else if( gamma==180.0f&alphaMsg==0.0f) {		// case C

			whichCase=2;
			
			absAlphaTextField.setEnabled(false);
			absAlphaTextField.setMinValue(0.0f);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[1]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[2]);

		} else if(gamma==0.0f&alphaMsg<0.0f) {		// case D

			whichCase=3;

			absAlphaTextField.setEnabled(true);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[0]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[0]);

		} else if(gamma==0.0f&alphaMsg>0.0f) {		// case E

			whichCase=4;

			absAlphaTextField.setEnabled(true);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[0]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[1]);

		} else if(gamma==0.0f&alphaMsg==0.0f) {		// case F

			whichCase=5;

			absAlphaTextField.setEnabled(false);
			absAlphaTextField.setMinValue(0.0f);
			this.cboxConInOutDirection.setSelectedItem(arrayConInOutDirection[0]);
			this.cboxConUpDownDirection.setSelectedItem(arrayConUpDownDirection[2]);

		} else {
			Debug.traceError( "onUpdate: Error occurred: invalid viewing direction and connector direction state registered!");
		}

		// Passes false here, where onComboboxChange passes true.
		this.absAlphaTextField.setValue(alphaAbsTxt, false);
		
		// Same minimum rule as in onComboboxChange: 0.1 degrees except in the horizontal cases.
		switch (whichCase) {		// set minimum value of angle to 0.1 in all cases, except where alpha == 0
			case 0:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 1:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 2:		// minimum value is 0.0f
			case 5:
				break;
			case 3:
				absAlphaTextField.setMinValue(0.1f);
				break;
			case 4:
				absAlphaTextField.setMinValue(0.1f);
				break;
			default:
				Debug.traceError("ParamExtCalibViewPanel::onComboboxChange() Error occurred: invalid viewing direction and connector direction state registered!");
				break;
		}
		onRefresh();

		// Black marks the panel as matching what was just loaded from the device.
		this.getSaveButton().setForeground( Color.BLACK);

		// From here on, combo selections made by the user run onComboboxChange.
		this.enableChangeEvents = true;
	} // end onLoad()
	
	/**
	 * An "Inward" selection gives CountingArrow(true) and any other selection gives false; a null
	 * component is skipped.
	 */
	private void addCountDirectionArrow(GraphicsComponent gc) {
		Debug.traceMethod( "ParamExtCalibViewPanel::addDirectionArrow()");

		if (gc !=null) {
			if (cboxConInOutDirection.getSelectedItem().equals(arrayConInOutDirection[0])) {
				gc.addCountingArrow(new GraphicsComponent.CountingArrow(true));
				
			} else {
				gc.addCountingArrow(new GraphicsComponent.CountingArrow(false));
			}
		}
	}
	
	/**
	 * Line drawing is switched off while the polylines and arrow are cleared and the arrow is
	 * re-added, then switched back on.
	 */
	private void updateGraphics() {
			sensorImage.setShowLines(false);
			sensorImage.getGraphicsComponent().clearPolyLineList();
			sensorImage.getGraphicsComponent().clearCountingArrow();
			addCountDirectionArrow(sensorImage.getGraphicsComponent());
			sensorImage.setShowLines(true);
		}
	
	// check only for default value zero and do not check against old or new counting line
	private boolean checkDefaultObjectList(ParamObjectListMessage paramObjectListMessage) {
        // Returns true only when all twelve point coordinates are zero, and stops at the first
        // non-zero one.
        if ( paramObjectListMessage.globalPointAX.getValueSInt32() != 0 ) return false; 
        if ( paramObjectListMessage.globalPointAY.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.globalPointAZ.getValueSInt32() != 0 ) return false;

		if ( paramObjectListMessage.localPointAX.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.localPointAY.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.localPointAZ.getValueSInt32() != 0 ) return false;
		
		if ( paramObjectListMessage.globalPointBX.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.globalPointBY.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.globalPointBZ.getValueSInt32() != 0 ) return false;

		if ( paramObjectListMessage.localPointBX.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.localPointBY.getValueSInt32() != 0 ) return false;
		if ( paramObjectListMessage.localPointBZ.getValueSInt32() != 0 ) return false;

		
		return true;
	}
	
	/**
	 * Uploads the edited calibration; when needed it first confirms a resolution change, resets
	 * CZM and object list data, and ends with either a re-initialisation or a reboot.
	 */
	protected void
	onSave() {

		Debug.traceMethod( "ParamExtCalibViewPanel::onSave");

		// Captured once for the reset step below; the check on the next lines calls hasChanged()
		// again.
		boolean hasChanged = hasChanged();

		int rebootRequired = 0;
		
		if( false == hasChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		} else {
			if (  ( true == autoFpgaUsedOnDevice ) 
			   && ( ControlModule.getHwRevision() != ControlModule.HWRevision.S_CSAMPLE ) ) {
				// check if resolution is to change due install height value
				// BEGIN set new resolution
				int iInstallHeightMm=(int)(this.paramExtCalibMessage.height.getValueFloat32());
				// The resolution changes only when the height crosses 2400 mm: 2300 to 2500 gives
				// a 128x128 grid, 2500 to 2300 gives 64x64, and 2300 to 2350 requires no reboot.
				if ( ( this.lastInstallHeightOnDevice < 2400 ) && iInstallHeightMm >= 2400 ) {
					rebootRequired = 1;
					// set grid parameters to trigger the set of the resolutions
					this.msgGridParams.cx.setValueUInt16(128);
					this.msgGridParams.cy.setValueUInt16(128);
				}
				if ( ( this.lastInstallHeightOnDevice >= 2400 ) && iInstallHeightMm < 2400 ) {
					rebootRequired = 1;
					// set grid parameters to trigger the set of the resolutions
					this.msgGridParams.cx.setValueUInt16(64);
					this.msgGridParams.cy.setValueUInt16(64);
				}
				// END set new resolutions
			}
		}
	
		// The dialog appears only when a reboot is required; answering anything but Yes returns
		// before any message is sent.
		if ( ( 1 == rebootRequired ) && ( JOptionPane.showConfirmDialog( CounterHMIMain.getInstance(), 
			"Device resolution will be changed due to new installation\nheight value and use of \"AutoFpga\" mode.\nDo you want to save your current settings?\nSaving will reboot your device now.", 
			"Save and Reboot",
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.QUESTION_MESSAGE ) ) != JOptionPane.YES_OPTION ) {
			return;
		}
		
		
		// The button is disabled and a wait cursor is shown while the messages below are
		// exchanged.
		this.getSaveButton().setEnabled( false);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		if (hasChanged) {
			// reset some params and start learning
			// reset CZM params
			this.msgCzmParams.resetParams(msgGridParams);	// use currently set grid params to reset CZM params
			MessageHandler.instance.setParameters( this.msgCzmParams);

			// trigger a re-learning
			this.msgCzmLearningTask.czmLearningTask.setValueUInt32( 0 );
			MessageHandler.instance.setParameters( this.msgCzmLearningTask);
			System.out.println( "CZM learning data reset performed on device cause external calibration changed!" );
			
			// reset object list params
			if  ( false == this.checkDefaultObjectList( this.paramObjectListMessage ) ) { // only upload if list is not already clear
				this.paramObjectListMessage.globalPointAX.setValueSInt32( 0 );
				this.paramObjectListMessage.globalPointAY.setValueSInt32( 0 );
				this.paramObjectListMessage.globalPointAZ.setValueSInt32( 0 );
	
				this.paramObjectListMessage.localPointAX.setValueSInt32( 0 );	
				this.paramObjectListMessage.localPointAY.setValueSInt32( 0 );
				this.paramObjectListMessage.localPointAZ.setValueSInt32( 0 );
				
				this.paramObjectListMessage.globalPointBX.setValueSInt32( 0 );	
				this.paramObjectListMessage.globalPointBY.setValueSInt32( 0 );
				this.paramObjectListMessage.globalPointBZ.setValueSInt32( 0 );
	
				this.paramObjectListMessage.localPointBX.setValueSInt32( 0 );	
				this.paramObjectListMessage.localPointBY.setValueSInt32( 0 );
				this.paramObjectListMessage.localPointBZ.setValueSInt32( 0 );
	
				// send the list directly and read the error code reply
				MessageHandler.instance.sendMessage( this.paramObjectListMessage );
				MessageHandler.instance.readMessage( this.paramObjectListErrorCodeMessage );
				
				System.out.println( "Object list parameter data reset performed on device cause external calibration changed!" );
			}
		}
		
		// The calibration itself is uploaded after the resets.
		MessageHandler.instance.setParameters( paramExtCalibMessage);

		// Derives nine rotation scalars and three translation scalars from the saved calibration,
		// narrowed from double to float.
		ExtCalib obj=ExtCalib.newInstance( paramExtCalibMessage);
		ParamTrafo2Message tm=new ParamTrafo2Message();
		tm.wc_rx0.setValueFloat32( (float)obj.ScalarRX0());
		tm.wc_rx1.setValueFloat32( (float)obj.ScalarRX1());
		tm.wc_rx2.setValueFloat32( (float)obj.ScalarRX2());
		tm.wc_ry0.setValueFloat32( (float)obj.ScalarRY0());
		tm.wc_ry1.setValueFloat32( (float)obj.ScalarRY1());
		tm.wc_ry2.setValueFloat32( (float)obj.ScalarRY2());
		tm.wc_rz0.setValueFloat32( (float)obj.ScalarRZ0());
		tm.wc_rz1.setValueFloat32( (float)obj.ScalarRZ1());
		tm.wc_rz2.setValueFloat32( (float)obj.ScalarRZ2());
			
		tm.wc_tb0.setValueFloat32( (float)obj.ScalarTB0());
		tm.wc_tb1.setValueFloat32( (float)obj.ScalarTB1());
		tm.wc_tb2.setValueFloat32( (float)obj.ScalarTB2());
			
		tm.setChanged(true);
		
		MessageHandler.instance.setParameters( tm);
		
		msgModifiedFlagTask.Task.setValueUInt32( 1);	// mark parameter set as modified
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		// Re-initialisation and reboot are mutually exclusive: without a reboot, image processing
		// is restarted with S_RESTART_NEW_INIT.
		if ( 0 == rebootRequired ) {
			msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
			MessageHandler.instance.setParameters( msgReInitImgProc);
		}
		
		if ( 1 == rebootRequired ) {
			ControlModule.actionRebootTarget( RebootMessage.RebootMode.REBOOT );
		}
		
		// Restores the button and cursor; this also runs after the reboot request.
		this.getSaveButton().setEnabled( true);
		this.getSaveButton().setForeground(Color.BLACK);
		this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
	} // end onSave()

	/**
	 * Picks the help image for whichCase, fetches a fresh ORIGINAL_RECT_RIGHT image from the
	 * device and redraws the arrow; an unknown case keeps the previous help image.
	 */
	private void
	onRefresh() {
		Debug.traceMethod( "ParamExtCalibViewPanel::onRefresh with case "+this.whichCase);

		switch(this.whichCase) {
			case 0:
				imgCompHelp.setImage(imgCaseA);
				break;
			case 1:
				imgCompHelp.setImage(imgCaseB);
				break;
			case 2:
				imgCompHelp.setImage(imgCaseC);
				break;
			case 3:
				imgCompHelp.setImage(imgCaseD);
				break;
			case 4:
				imgCompHelp.setImage(imgCaseE);
				break;
			case 5:
				imgCompHelp.setImage(imgCaseF);
				break;
			default:
				Debug.traceError("Error in ParamExtCalibViewPanel::onRefresh invalid case for external calibration detected, help image will not be loaded!");
			}	
		
		this.sensorImage.setImage( ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT));
		updateGraphics();
		sensorImage.repaint();
		imgCompHelp.repaint();
	}
		
	/**
	 * Marks the message as changed and then reloads every value from the device.
	 */
	public void
	onOpen() {
	    paramExtCalibMessage.setChanged( true);
		Debug.traceMethod( "ParamExtCalibViewPanel::onOpen");
		onLoad();
	}

	/**
	 * The three editable fields finish their checks before hasChanged is asked, and the user is
	 * offered a save; declining leaves the edits unsent but still resets the button colour.
	 */
	public void
	onHide() {
		this.heightTextField.completeChecking();
		this.absAlphaTextField.completeChecking();
		this.betaTextField.completeChecking();

		if( hasChanged()) {
			if( JOptionPane.showConfirmDialog( CounterHMIMain.getInstance(),
										"Do you want to save the changed values for "
										+ this.getHeadLine() + "?",
										"Save Dialog",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				onSave();
			}
		}

		this.getSaveButton().setForeground( Color.BLACK);

		Debug.traceMethod( "ParamExtCalibViewPanel::onHide");
	}

    /**
     * Builds the GUI only; the fields keep their defaults until onOpen calls onLoad.
     */
    public
	ParamExtCalibViewPanel( String headLine) {
    	super( headLine);
        initGui();
    }

} // end ParamExtCalibViewPanel
