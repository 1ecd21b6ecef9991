/*
 * Lets the user set up the stairs parameters of a sensor: the heights and depth distances of one
 * or two step edges, drawn as lines projected onto a live camera image. onOpen marks the parameter
 * messages as changed and calls onLoad, which fetches calibration, grid, elevation, stairs and
 * clear-zone parameters, works out which case the stored points describe and fills the widgets.
 * Edits arrive through onChange (text fields), onComboboxChange (combo boxes) and the mouse drag
 * handler; each writes points straight into msgParamStairs and redraws the overlay through
 * updateGraphics and addPolyLines. onSave sends the stairs message, resets clear-zone learning,
 * sets the modified flag and requests a reinitialisation, and onHide offers to save pending
 * changes. whichCase, enableChangeEvents and the oldH values are the shared state that keeps these
 * paths consistent.
 */
package gui;

import control.ControlModule;
import control.Debug;

import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringLearningMessage;
import messages.DspReInitMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamStairsMessage;

import transformations.ExtCalib;
import transformations.Transformer;
import transformations.Vector;

/**
 * All edges lie in the x = 0 plane, with y as height and z as depth. Case A (index 0) uses only
 * side 1. Cases B and C (indices 1 and 2) add side 2: B uses the middle height as side 2's high
 * point, C uses it as side 2's low point. Along z the edges are chained, so each distance field
 * holds the z gap between two consecutive edges.
 */
public class StairsHandlingParameterViewPanel extends ImageParameterSetPanel implements
		ChangeListener {

	//messages to read and write the stairs parameters and the related configuration
	private final ParamSetModifiedFlagTaskMessage		msgModifiedFlagTask			= new ParamSetModifiedFlagTaskMessage();
	/**
	 * Grid and elevation parameters are only read here. addPolyLines takes the x extent of every
	 * edge and the yellow area from them, and onSave passes the grid message to the clear-zone
	 * reset.
	 */
	private final ParamElev2Message						paramElev2Message			= new ParamElev2Message();
	private final ParamGridMessage						paramGridMessage			= new ParamGridMessage();
	/**
	 * Its height, alpha, beta and gamma build the world-to-camera transform in onLoad, and a gamma
	 * of exactly zero sets zeroGamma.
	 */
	private final ParamExtCalibMessage					paramExtCalibMessage		= new ParamExtCalibMessage();
	/**
	 * Holds the edge points being edited. Every handler writes into it directly, and its
	 * hasChanged result alone decides whether the panel counts as modified.
	 */
	private final ParamStairsMessage					msgParamStairs				= new ParamStairsMessage();
	/**
	 * Sent last by onSave with the S_RESTART_NEW_INIT mode.
	 */
	private final DspReInitMessage						msgReInitImgProc			= new DspReInitMessage();
	
	//messages to reset last CZM learning data if stairs parameters have changed
	private final ClearZoneMonitoringLearningMessage	msgCzmLearningTask			= new ClearZoneMonitoringLearningMessage();
	/**
	 * Fetched in onLoad so that onSave can reset it and send it back.
	 */
	private final ParamClearZoneMonitoringMessage		msgCzmParams				= new ParamClearZoneMonitoringMessage();
	
	private final JButton 								refreshButton 				= new JButton("Refresh Image");
	private final JPanel								westSidePanel;
	private final JPanel								eastSidePanel;
	
	private final JPanel 								paramPanel;						// contains relevant parameters	
	private final JPanel														legendPanel;					// contains legend information

	/**
	 * Help images for cases A, B and C, loaded once in initGui; onRefresh shows the one that
	 * matches whichCase.
	 */
	private URL 														urlCaseA = null;
	private URL 														urlCaseB = null;
	private URL 														urlCaseC = null;
	private BufferedImage 												imgCaseA = null;
	private BufferedImage 												imgCaseB = null;
	private BufferedImage 												imgCaseC = null;
	/**
	 * Shown at the top of the hints panel.
	 */
	private ImageComponent                     							imgCompHelp = new ImageComponent();
	/**
	 * Camera image with the overlay lines; the press and drag listeners that move the stair along
	 * z are attached to it.
	 */
	private final ImageComponent											sensorImage;		
	
	private final JComboBox 											useStairHandlingComboBox;
	private final JComboBox												caseComboBox;
	/**
	 * Three height fields and three distance fields. Their ranges are fixed in the constructor,
	 * and the lower bounds of the distance fields are changed per case.
	 */
	private final IntValueTextField 									height1TextField;
	private final IntValueTextField 									heightMTextField;
	private final IntValueTextField 									height2TextField;
	private final IntValueTextField 									dist1TextField;
	private final IntValueTextField 									distMTextField;
	private final IntValueTextField 									dist2TextField;
	
	/**
	 * Used in initGui to resolve the help image URLs.
	 */
	private static final CounterHMIMain 								hmi							= CounterHMIMain.getInstance();

	
	/**
	 * Spacings used by onComboboxChange when it first places side 2: DEFAULT_DIST between
	 * consecutive edges along z, and DEFAULT_HEIGHT as side 2's rise in case C.
	 */
	private static final int 											DEFAULT_DIST				= 500;
	private static final int 											DEFAULT_HEIGHT				= 500;
	
	/**
	 * Screen y of the last press or drag event. Each drag shifts the edges by the difference to it
	 * and then stores the new y, so the motion is applied in increments.
	 */
	private int 														lastY						= 0;
	/**
	 * Matches the case combo index: 0, 1 or 2 for A, B and C. onLoad sets 4 when the stored points
	 * fit no case; with 4, addPolyLines draws nothing and onRefresh logs an error instead of
	 * showing a help image.
	 */
	private int 														whichCase					= 0;
	/**
	 * Kept false while onLoad fills the widgets, so that its setSelectedIndex calls cannot run
	 * onComboboxChange and overwrite the points just loaded.
	 */
	private boolean 													enableChangeEvents			= false;
	/**
	 * True when the loaded calibration gamma is exactly 0; handleMouseDragged uses it to pick the
	 * sign of the z shift.
	 */
	private boolean 													zeroGamma					= true;
	
	/**
	 * Colors for the side-1 low edge, the middle edge and the outer side-2 edge; connectLineColor
	 * draws the joins and stubs between them.
	 */
	private Color 														side1LineColor				= new Color(0, 185, 246);
	private Color 														sideMLineColor				= new Color(248, 98, 23);
	private Color 														side2LineColor				= new Color(0, 184, 57);
	private Color 														connectLineColor			= Color.GRAY;
	
	/**
	 * Last accepted heights. onChange restores them when an entry makes two neighbouring heights
	 * equal, and they are refreshed after each accepted edit, each combo change and each load.
	 */
	private int 														oldH1						= 0;
	private int 														oldHm						= 0;
	private int 														oldH2						= 0;
	
	/**
	 * Lays out the image, parameter and hint areas and wires all listeners. The constructor calls
	 * it only after every final widget is assigned, because it dereferences all of them.
	 */
	private void initGui() {
		
		Dimension 															textSize;
		Dimension 															labelSize;
		JPanel 																addition;
		
		// Shared sizes for every ParameterPanel row: the field is 84 by 25 and the label 80 by 25.
		textSize  							= new Dimension(84,25);
		labelSize 							= new Dimension(80,25);
		
		// Holds the refresh button below the camera image.
		addition = new JPanel();
		
    	//add scene documentation parts to the GUI element
		add(eastSidePanel, BorderLayout.EAST);		
		add(westSidePanel, BorderLayout.WEST);
		
		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		
	    eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		
		westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
		eastSidePanel.setPreferredSize(HINT_PANELSIZE);
		
		eastSidePanel.setLayout(new BorderLayout());
		mainDataPanel.setLayout(new BorderLayout());
		
		//add the relevant parameters
		paramPanel.add(new ParameterPanel("Usage", useStairHandlingComboBox,textSize,labelSize," "));
		
		paramPanel.add(new ParameterPanel("Case", caseComboBox,textSize,labelSize," "));

		// The rows appear in this add order, because paramPanel gets a one-column GridLayout
		// further down.
		paramPanel.add(new ParameterPanel("H 1",height1TextField,textSize,labelSize,"mm"));
		paramPanel.add(new ParameterPanel("H m",heightMTextField,textSize,labelSize,"mm"));
		paramPanel.add(new ParameterPanel("H 2",height2TextField,textSize,labelSize,"mm"));
		paramPanel.add(new ParameterPanel("D 1",dist1TextField,textSize,labelSize,"mm"));
		paramPanel.add(new ParameterPanel("D m",distMTextField,textSize,labelSize,"mm"));
		paramPanel.add(new ParameterPanel("D 2",dist2TextField,textSize,labelSize,"mm"));
		
		//add image showing current help case
		imgCompHelp.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		imgCompHelp.setAlignmentX(0.5f);
		imgCompHelp.setAlignmentY(0.5f);
		eastSidePanel.add(imgCompHelp, BorderLayout.NORTH);
		
		// read images for help windows	 
		urlCaseA = hmi.getApplet().getURL("/docs/help_stairsCaseA_160.png");
		urlCaseB = hmi.getApplet().getURL("/docs/help_stairsCaseB_160.png");
		urlCaseC = hmi.getApplet().getURL("/docs/help_stairsCaseC_160.png");
		
		// All three reads share one try block. An IOException on an earlier image skips the later
		// reads, and those images stay null.
		try {
			imgCaseA = ImageIO.read(urlCaseA);
			imgCaseB = ImageIO.read(urlCaseB);
			imgCaseC = ImageIO.read(urlCaseC);
			
		} catch (IOException e1) {
			Debug.traceError("Error in StairsHandlingParameterViewPanel::initGui(): exception in loading help images!");
			e1.printStackTrace();
		}

		// Zero rows and one column: one column that grows with each legend entry.
		legendPanel.setLayout(new GridLayout(0,1,5,5));
		
		legendPanel.add(getLegendEntry(ColorLegend.AOI_SINGLE));
		
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_HEIGHT_1));
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_HEIGHT_M));
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_HEIGHT_2));
		
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_DISTANCE_1));
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_DISTANCE_M));
		legendPanel.add(getLegendEntry(ColorLegend.STAIRS_DISTANCE_2));
		
		
		eastSidePanel.add(legendPanel, BorderLayout.SOUTH);
		
		paramPanel.setLayout(new GridLayout(0,1,5,0));
		westSidePanel.add(paramPanel, BorderLayout.NORTH);
		
		// The mouse listeners below are attached to this image, so dragging only works on the
		// camera image.
		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX(0.5f);
		sensorImage.setAlignmentY(0.5f);
		sensorImage.setShowLines(true);
		
		JPanel topPanel = new JPanel();
		topPanel.add(sensorImage);
		mainDataPanel.add(topPanel, BorderLayout.CENTER);
		
		mainDataPanel.add(addition, BorderLayout.SOUTH);		
		
		// The press only records the start y and the drag applies the motion. Both work through
		// lastY, so a drag after onLoad starts from whatever y was stored last.
		sensorImage.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handleMousePressed(e);
			}
		});
		
		sensorImage.addMouseMotionListener(new MouseAdapter(){
			@Override
			public void mouseDragged(MouseEvent e) {
				handleMouseDragged(e);
			}
		});
		// The load and save buttons come from the inherited foot line; the save button is also the
		// marker that turns red on unsaved changes.
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		
		refreshButton.setToolTipText("Obtain a new image from the camera!");
		// Besides fetching a new camera image, onRefresh also resets the help image and redraws
		// the overlay.
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				onRefresh();
			}
		});
		
		addition.add(refreshButton);
		
		// Both combo boxes share the same handling. The enableChangeEvents check keeps the
		// programmatic selection done in onLoad from reaching onComboboxChange.
		useStairHandlingComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (enableChangeEvents == true) {
					onComboboxChange();
				} else
					return;
			}
		});
		
		caseComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (enableChangeEvents == true) {
					onComboboxChange();
				} else
					return;
			}
		});
	}
	
	/**
	 * This method is called whenever the stairs usage combobox or the case combobox change its value to make sure that the 
	 * corresponding parameter do have valid values.
	 */
	private void onComboboxChange() {
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onComboboxChange()");
		
		// The combo index is used as the case directly; only indices 0 to 2 reach the case
		// branches below.
		whichCase 										= caseComboBox.getSelectedIndex();
		
		//reset the x values of all edge points of sides 1 and 2
		msgParamStairs.pos3DSide1Low_X.setValueSInt32(0);
		msgParamStairs.pos3DSide1High_X.setValueSInt32(0);
		msgParamStairs.pos3DSide2Low_X.setValueSInt32(0);
		msgParamStairs.pos3DSide2High_X.setValueSInt32(0);
		
		// The usage combo index is stored as the flag value, so index 0 turns stairs handling off,
		// and the check near the end then disables all inputs.
		msgParamStairs.bUseStairsHandling.setValueSInt32(useStairHandlingComboBox.getSelectedIndex());
		
		//just adapt the textfields depending on passed params
		if (whichCase == 0) {
			
			// Case A is a one-sided stair, so the flag is 0 and only H 1, H m and D 1 stay
			// editable.
			msgParamStairs.bIsBothSideStair.setValueSInt32(0);
			
			//make sure that the relevant textfields are editable
			caseComboBox.setEditable(true);
			caseComboBox.setEnabled(true);
			height1TextField.setEditable(true);
			height1TextField.setEnabled(true);
			heightMTextField.setEditable(true);
			heightMTextField.setEnabled(true);
			height2TextField.setEditable(false);
			height2TextField.setEnabled(false);
			dist1TextField.setEditable(true);
			dist1TextField.setEnabled(true);
			distMTextField.setEditable(false);
			distMTextField.setEnabled(false);
			dist2TextField.setEditable(false);
			dist2TextField.setEnabled(false);
			
			//change lower bounds of editable textfields for retrieved stairs case
			distMTextField.setMinValue(0);
			dist2TextField.setMinValue(0);
			
			height2TextField.setValue(0, false);
			distMTextField.setValue(0, false);
			dist2TextField.setValue(0, false);
			
			//side 2 is not used in this case, so reset its y and z values
			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(0);
			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(0);
			msgParamStairs.pos3DSide2High_Y.setValueSInt32(0);
			msgParamStairs.pos3DSide2High_Z.setValueSInt32(0);
			
			//take dist 1 from the current z values of side 1
			dist1TextField.setValue((Math.abs(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - msgParamStairs.pos3DSide1Low_Z.getValueSInt32())), false);
			
			//adapt heights for current case
			height1TextField.setValue(msgParamStairs.pos3DSide1Low_Y.getValueSInt32(), false);
			heightMTextField.setValue(msgParamStairs.pos3DSide1High_Y.getValueSInt32(), false);
			
			dist1TextField.setMinValue(1);
			distMTextField.setMinValue(0);
			dist2TextField.setMinValue(0);
			
		} else if (whichCase == 1) {
			
			// Case B: both sides are used. Side 2's high point takes the middle height and its low
			// point takes side 1's low height, so H 2 starts out equal to H 1.
			msgParamStairs.bIsBothSideStair.setValueSInt32(1);
			
			//make sure that textfields are editable and enabled
			caseComboBox.setEditable(true);
			caseComboBox.setEnabled(true);
			height1TextField.setEditable(true);
			height1TextField.setEnabled(true);
			heightMTextField.setEditable(true);
			heightMTextField.setEnabled(true);
			height2TextField.setEditable(true);
			height2TextField.setEnabled(true);
			dist1TextField.setEditable(true);
			dist1TextField.setEnabled(true);
			distMTextField.setEditable(true);
			distMTextField.setEnabled(true);
			dist2TextField.setEditable(true);
			dist2TextField.setEnabled(true);
			
			//now change the parameter according to the choice (lower bounds are always one for this case)
			//take over the heights of side 1 for side 2
			msgParamStairs.pos3DSide2High_Y.setValueSInt32(msgParamStairs.pos3DSide1High_Y.getValueSInt32());
			heightMTextField.setValue(msgParamStairs.pos3DSide1High_Y.getValueSInt32(), false);

			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(msgParamStairs.pos3DSide1Low_Y.getValueSInt32());
			height2TextField.setValue(msgParamStairs.pos3DSide2Low_Y.getValueSInt32(), false);

			//also just set both z values to a default distance starting from side1 end z value and adapt the dimension parameter
			msgParamStairs.pos3DSide2High_Z.setValueSInt32(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - DEFAULT_DIST);
			// Example: side1High_Z 1000 gives side2High_Z 500 and side2Low_Z 0, so D m and D 2
			// both show 500.
			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - DEFAULT_DIST);
			
			distMTextField.setValue((Math.abs(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - msgParamStairs.pos3DSide1High_Z.getValueSInt32())), false);
			dist2TextField.setValue((Math.abs(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - msgParamStairs.pos3DSide2High_Z.getValueSInt32())), false);
			
			dist1TextField.setMinValue(1);
			distMTextField.setMinValue(1);
			dist2TextField.setMinValue(1);
			
		} else if (whichCase == 2) {
			// Case C: side 2 starts at the middle height and rises DEFAULT_HEIGHT above it. For
			// example, a middle height of 300 puts side 2's high point at 800, and H 2 shows 800.
			msgParamStairs.bIsBothSideStair.setValueSInt32(1);
			
			//make sure that the textfields are editable and enabled
			caseComboBox.setEditable(true);
			caseComboBox.setEnabled(true);
			height1TextField.setEditable(true);
			height1TextField.setEnabled(true);
			heightMTextField.setEditable(true);
			heightMTextField.setEnabled(true);
			height2TextField.setEditable(true);
			height2TextField.setEnabled(true);
			dist1TextField.setEditable(true);
			dist1TextField.setEnabled(true);
			distMTextField.setEditable(true);
			distMTextField.setEnabled(true);
			dist2TextField.setEditable(true);
			dist2TextField.setEnabled(true);
			
			//now change the parameters according to the choice (lower bounds are always 1)
			//just set new heights for side 2 points
			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(msgParamStairs.pos3DSide1High_Y.getValueSInt32());
			heightMTextField.setValue(msgParamStairs.pos3DSide2Low_Y.getValueSInt32(), false);

			msgParamStairs.pos3DSide2High_Y.setValueSInt32(msgParamStairs.pos3DSide2Low_Y.getValueSInt32() + DEFAULT_HEIGHT);
			height2TextField.setValue(msgParamStairs.pos3DSide2High_Y.getValueSInt32(), false);

			//also just set both z values to a default distance starting from end point of side1 and adapt dimension parameter
			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - DEFAULT_DIST);
			// Example: side1High_Z 1000 gives side2Low_Z 500 and side2High_Z 0; D m and D 2 again
			// show 500.
			msgParamStairs.pos3DSide2High_Z.setValueSInt32(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - DEFAULT_DIST);

			distMTextField.setValue((Math.abs(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - msgParamStairs.pos3DSide1High_Z.getValueSInt32())), false);
			dist2TextField.setValue((Math.abs(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - msgParamStairs.pos3DSide2Low_Z.getValueSInt32())), false);
			
			dist1TextField.setMinValue(1);
			distMTextField.setMinValue(1);
			dist2TextField.setMinValue(1);
			
		} else {
			// Any other index only logs. The X resets and the usage flag written above stay in the
			// message.
			Debug.traceError("Error in StairsHandlingParameterViewPanel::onComboboxChange(): invalid case, you should never have changed values here!");
			Debug.traceError("No error handling implemented in current firmware!");
		}
		
		//disable all inputs if stairs handling is deactivated
		if(msgParamStairs.bUseStairsHandling.getValueSInt32() == 0) {
			caseComboBox.setEditable(false);
			caseComboBox.setEnabled(false);
			height1TextField.setEditable(false);
			height1TextField.setEnabled(false);
			heightMTextField.setEditable(false);
			heightMTextField.setEnabled(false);
			height2TextField.setEditable(false);
			height2TextField.setEnabled(false);
			dist1TextField.setEditable(false);
			dist1TextField.setEnabled(false);
			distMTextField.setEditable(false);
			distMTextField.setEnabled(false);
			dist2TextField.setEditable(false);
			dist2TextField.setEnabled(false);
		}
		
		// The heights now shown become the baseline that onChange rolls back to.
		oldH1 = height1TextField.getValue();
		oldHm = heightMTextField.getValue();
		oldH2 = height2TextField.getValue();
		
		//now make sure that the modified flag is updated 
		if(this.hasChanged()) {
			updateGraphics();
			getSaveButton().setForeground(Color.RED);
		}
		
		// Runs even when nothing counts as changed, so the help image always follows the new case
		// selection.
		onRefresh();
	}


	/**
	 * Nothing moves on a press; the stored y is the reference for the first drag event.
	 */
	private void handleMousePressed(MouseEvent event) {
		
		//save current y position of mouse click
		lastY = event.getYOnScreen();
	}

	/**
	 * Vertical dragging slides the whole stair along z without changing any distance, because
	 * every edge gets the same offset of 10 per pixel. The drag is ignored while stairs handling
	 * is off.
	 */
	private void handleMouseDragged(MouseEvent event) {
		
		if(msgParamStairs.bUseStairsHandling.getValueSInt32() != 0) {
			//shift all z values according to the vertical mouse movement
			int countIntsSide1Low = msgParamStairs.pos3DSide1Low_Z.getValueSInt32();
			int countIntsSide1High = msgParamStairs.pos3DSide1High_Z.getValueSInt32();
			int countIntsSide2Low = msgParamStairs.pos3DSide2Low_Z.getValueSInt32();
			int countIntsSide2High = msgParamStairs.pos3DSide2High_Z.getValueSInt32();
			
			// With a non-zero gamma, dragging down raises z; with gamma exactly 0 the sign is
			// reversed. Example: lastY 200 and event y 203 give deltaYPixel 3 and a shift of +30,
			// or -30 when zeroGamma is set.
			if (zeroGamma == false) {
				
				if (event.getYOnScreen() > lastY) {
					
					int deltaYPixel = event.getYOnScreen() - lastY;
					
					msgParamStairs.pos3DSide1Low_Z.setValueSInt32(countIntsSide1Low + deltaYPixel * 10);
					msgParamStairs.pos3DSide1High_Z.setValueSInt32(countIntsSide1High + deltaYPixel * 10);
					
					// Side 2 is not moved in case A, where it is kept at zero.
					if (whichCase != 0) {
						msgParamStairs.pos3DSide2Low_Z.setValueSInt32(countIntsSide2Low  + deltaYPixel * 10);
						msgParamStairs.pos3DSide2High_Z.setValueSInt32(countIntsSide2High + deltaYPixel * 10);
					}
				}
				
				if (event.getYOnScreen() < lastY) {
					
					int deltaYPixel = lastY - event.getYOnScreen();
					
					msgParamStairs.pos3DSide1Low_Z.setValueSInt32(countIntsSide1Low - deltaYPixel * 10);
					msgParamStairs.pos3DSide1High_Z.setValueSInt32(countIntsSide1High - deltaYPixel * 10);
					
					if (whichCase != 0) {
						msgParamStairs.pos3DSide2Low_Z.setValueSInt32(countIntsSide2Low  - deltaYPixel * 10);
						msgParamStairs.pos3DSide2High_Z.setValueSInt32(countIntsSide2High - deltaYPixel * 10);
					}				
				}
			} else {
				
				if (event.getYOnScreen() > lastY) {
					
					int deltaYPixel = event.getYOnScreen() - lastY;
					
					msgParamStairs.pos3DSide1Low_Z.setValueSInt32(countIntsSide1Low - deltaYPixel * 10);
					msgParamStairs.pos3DSide1High_Z.setValueSInt32(countIntsSide1High - deltaYPixel * 10);
					
					if (whichCase != 0) {
						msgParamStairs.pos3DSide2Low_Z.setValueSInt32(countIntsSide2Low  - deltaYPixel * 10);
						msgParamStairs.pos3DSide2High_Z.setValueSInt32(countIntsSide2High - deltaYPixel * 10);
					}	
				}
				
				if (event.getYOnScreen() < lastY) {
					
					int deltaYPixel = lastY - event.getYOnScreen();
					
					msgParamStairs.pos3DSide1Low_Z.setValueSInt32(countIntsSide1Low + deltaYPixel * 10);
					msgParamStairs.pos3DSide1High_Z.setValueSInt32(countIntsSide1High + deltaYPixel * 10);
					
					if (whichCase != 0) {
						msgParamStairs.pos3DSide2Low_Z.setValueSInt32(countIntsSide2Low + deltaYPixel * 10);
						msgParamStairs.pos3DSide2High_Z.setValueSInt32(countIntsSide2High + deltaYPixel * 10);
					}					
				}				
			}
			
			// Storing the new y means the next event adds only its own increment, not the distance
			// from the original press.
			lastY = event.getYOnScreen();
			
			// The overlay is redrawn and the save button marked only when the stairs message
			// reports a change.
			if(this.hasChanged()) {
				getSaveButton().setForeground(Color.RED);
				updateGraphics();
			}
		}
	}
	
	/**
	 * Only the stairs message counts; the grid, calibration, elevation and clear-zone messages
	 * never mark the panel as modified.
	 */
	private boolean hasChanged() {
		
		return msgParamStairs.hasChanged();
	}


	/**
	 * Handles edits of the height and distance fields. It first rejects entries that make
	 * neighbouring heights equal, then rebuilds every point of the current case from the fields,
	 * keeping each side-1 low z as the anchor.
	 */
	@Override
	public void onChange() {
		
		boolean success										= true;
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onChange");
		
		//correct case if height1 and height m are equal (step can never occur)
		if(whichCase == 0) {
			if(height1TextField.getValue() == heightMTextField.getValue()) {
				Debug.traceStatement("Error in case A: \"H 1\" and \"H m\" must be different values!");
				
				height1TextField.setBackground(Color.ORANGE);
				heightMTextField.setBackground(Color.ORANGE);
				// The dialog is modal, so the orange marking is visible only while it is open;
				// both fields go back to white as soon as it closes.
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "\"H 1\" and \"H m\" must be different values!" , "Invalid parametrization!", JOptionPane.ERROR_MESSAGE);
				
				// Both fields roll back to the last accepted heights. For example, if H 1 was 0
				// and H m was 300 and the user typed 300 into H 1, H 1 returns to 0.
				height1TextField.setValue(oldH1, false);
				heightMTextField.setValue(oldHm, false);
				
				height1TextField.setBackground(Color.WHITE);
				heightMTextField.setBackground(Color.WHITE);
				
				success = false;
			}			
		} else if (whichCase == 1 || whichCase == 2) {
			
			//correct case if height1 and height m are equal (step can never occur)
			if(height1TextField.getValue() == heightMTextField.getValue()) {
				Debug.traceStatement("Error in case B or C: \"H 1\" and \"H m\" must be different values!");

				height1TextField.setBackground(Color.ORANGE);
				heightMTextField.setBackground(Color.ORANGE);
				
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "\"H 1\" and \"H m\" must be different values!" , "Invalid parametrization!", JOptionPane.ERROR_MESSAGE);

				height1TextField.setValue(oldH1, false);
				heightMTextField.setValue(oldHm, false);

				height1TextField.setBackground(Color.WHITE);
				heightMTextField.setBackground(Color.WHITE);
				
				success = false;
			}
			
			//correct case if height2 and heightM are equal (step can never occur)
			if(heightMTextField.getValue() == height2TextField.getValue()) {
				Debug.traceStatement("Error in case B or C: \"H m\" and \"H 2\" must be different values!");

				heightMTextField.setBackground(Color.ORANGE);
				height2TextField.setBackground(Color.ORANGE);
				
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "\"H m\" and \"H 2\" must be different values!" , "Invalid parametrization!", JOptionPane.ERROR_MESSAGE);

				// Here H m is restored too, so if both checks fail, H m ends at oldHm either way.
				heightMTextField.setValue(oldHm, false);
				height2TextField.setValue(oldH2, false);

				heightMTextField.setBackground(Color.WHITE);
				height2TextField.setBackground(Color.WHITE);
				
				success = false;
			}
			
		} else {
			Debug.traceError("Error in StairsHandlingParameterViewPanel::onChange() Invalid case registered");
		}
			
		// A rejected entry stops here only when the stairs message holds no pending change. When
		// it does hold one, the method goes on and rebuilds the points from the rolled-back field
		// values.
		if(success == false && this.hasChanged() == false) {
			getSaveButton().setForeground(Color.BLACK);
			return;
		}
		
		// The values now in the fields become the new rollback baseline.
		oldH1 = height1TextField.getValue();
		oldHm = heightMTextField.getValue();
		oldH2 = height2TextField.getValue();
		
		//before setting any point always reset x values (all defined on x = 0 plane)
		msgParamStairs.pos3DSide1Low_X.setValueSInt32(0);
		msgParamStairs.pos3DSide1High_X.setValueSInt32(0);
		msgParamStairs.pos3DSide2Low_X.setValueSInt32(0);
		msgParamStairs.pos3DSide2High_X.setValueSInt32(0);
				
				
		// Case A keeps side 2 all zero; onLoad checks for exactly that to recognise case A.
		if (whichCase == 0) {
			
			msgParamStairs.pos3DSide1Low_Y.setValueSInt32(height1TextField.getValue());

			msgParamStairs.pos3DSide1High_Y.setValueSInt32(heightMTextField.getValue());

			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(0);

			msgParamStairs.pos3DSide2High_Y.setValueSInt32(0);

			// Only the high z is derived; the low z is the anchor that dragging moves. For
			// example, low z 3000 and D 1 400 give high z 2600.
			msgParamStairs.pos3DSide1High_Z.setValueSInt32(msgParamStairs.pos3DSide1Low_Z.getValueSInt32() - dist1TextField.getValue());

			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(0);

			msgParamStairs.pos3DSide2High_Z.setValueSInt32(0);
			
		} else if (whichCase == 1) {
			
			msgParamStairs.pos3DSide1Low_Y.setValueSInt32(height1TextField.getValue());

			msgParamStairs.pos3DSide1High_Y.setValueSInt32(heightMTextField.getValue());

			msgParamStairs.pos3DSide2High_Y.setValueSInt32(heightMTextField.getValue());

			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(height2TextField.getValue());
			
			msgParamStairs.pos3DSide1High_Z.setValueSInt32(msgParamStairs.pos3DSide1Low_Z.getValueSInt32() - dist1TextField.getValue());

			msgParamStairs.pos3DSide2High_Z.setValueSInt32(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - distMTextField.getValue());

			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - dist2TextField.getValue());

		} else if (whichCase == 2) {
			
			msgParamStairs.pos3DSide1Low_Y.setValueSInt32(height1TextField.getValue());

			msgParamStairs.pos3DSide1High_Y.setValueSInt32(heightMTextField.getValue());

			msgParamStairs.pos3DSide2Low_Y.setValueSInt32(heightMTextField.getValue());

			msgParamStairs.pos3DSide2High_Y.setValueSInt32(height2TextField.getValue());

			msgParamStairs.pos3DSide1High_Z.setValueSInt32(msgParamStairs.pos3DSide1Low_Z.getValueSInt32() - dist1TextField.getValue());

			msgParamStairs.pos3DSide2Low_Z.setValueSInt32(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - distMTextField.getValue());

			msgParamStairs.pos3DSide2High_Z.setValueSInt32(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - dist2TextField.getValue());

		} else {
			Debug.traceError("Error in StairsHandlingParameterViewPanel::onChange() Invalid case registered");
		}
		
		if(this.hasChanged()) {
			getSaveButton().setForeground(Color.RED);
			updateGraphics();
		}
	}
	
	/**
	 * Rebuilds the overlay from scratch. Lines are hidden while the list is cleared and refilled,
	 * then shown again.
	 */
	private void updateGraphics() {
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::updateGraphics");
		
		//delete all preexisting poly lines
		sensorImage.setShowLines(false);
		sensorImage.getGraphicsComponent().clearPolyLineList();
		sensorImage.getGraphicsComponent().clearCountingArrow();
		
		//set all new poly lines according to case data 
		this.addPolyLines(sensorImage.getGraphicsComponent());
		sensorImage.setShowLines(true);	
	}



	/**
	 * Fetches all parameter messages, rebuilds the world-to-camera transform, infers the case from
	 * the stored points and fills the widgets to match. It keeps change events off until the combo
	 * boxes hold their new values.
	 */
	@Override
	protected void onLoad() {
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onUpdate");
		
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		//suppress combobox change events while the values are loaded
		enableChangeEvents = false;
		
		// msgCzmParams is fetched as well so that onSave can reset and resend it.
		MessageHandler.instance.getParameters(paramExtCalibMessage);
		MessageHandler.instance.getParameters(paramGridMessage);
		MessageHandler.instance.getParameters(paramElev2Message);
		MessageHandler.instance.getParameters(msgParamStairs);
		MessageHandler.instance.getParameters(msgCzmParams);
		
		// Exact comparison: only a gamma of exactly zero sets zeroGamma.
		if(paramExtCalibMessage.gamma.getValueFloat32() == 0.0)
			zeroGamma = true;
		else
			zeroGamma = false;
		
		// Rebuilt from the freshly fetched calibration before onRefresh draws the overlay further
		// down.
		Transformer.W2C.newInstance(ExtCalib.newInstance(
				paramExtCalibMessage.height.getValueFloat32(),
				paramExtCalibMessage.alpha.getValueFloat32(),
				paramExtCalibMessage.beta.getValueFloat32(),
				paramExtCalibMessage.gamma.getValueFloat32()));
		
		
		//is case A active at the moment, check this for Side 2 params against 0
		if (msgParamStairs.bIsBothSideStair.getValueSInt32() == 0) {
			
			if (msgParamStairs.pos3DSide2Low_X.getValueSInt32() != 0 || msgParamStairs.pos3DSide2Low_Y.getValueSInt32() != 0 ||
					msgParamStairs.pos3DSide2Low_Z.getValueSInt32() != 0	||	msgParamStairs.pos3DSide2High_X.getValueSInt32() != 0 ||
					msgParamStairs.pos3DSide2High_Y.getValueSInt32() != 0 || msgParamStairs.pos3DSide2High_Z.getValueSInt32() != 0) 
			{
				Debug.traceError("Case A NOT validated, Side 2 points are not equal to (0,0,0)");
				
				// Side 2 must be all zero for case A. Otherwise the case becomes 4 and the method
				// returns early: the combo boxes, text fields, save button and overlay keep their
				// previous state, while change events are re-enabled.
				whichCase = 4;
				enableChangeEvents = true;
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				return;
			} else {
				
				whichCase = 0;
				dist1TextField.setMinValue(1);
				distMTextField.setMinValue(0);
				dist2TextField.setMinValue(0);
				
				//Textfield setup for case A
				caseComboBox.setEditable(true);
				caseComboBox.setEnabled(true);
				height1TextField.setEditable(true);
				height1TextField.setEnabled(true);
				heightMTextField.setEditable(true);
				heightMTextField.setEnabled(true);
				height2TextField.setEditable(false);
				height2TextField.setEnabled(false);
				dist1TextField.setEditable(true);
				dist1TextField.setEnabled(true);
				distMTextField.setEditable(false);
				distMTextField.setEnabled(false);
				dist2TextField.setEditable(false);
				dist2TextField.setEnabled(false);
				
				//load correct values for 1st case in the textfields
				height2TextField.setValue(0, false);
				distMTextField.setValue(0, false);
				dist2TextField.setValue(0, false);
				
				height1TextField.setValue(msgParamStairs.pos3DSide1Low_Y.getValueSInt32(), false);
				heightMTextField.setValue(msgParamStairs.pos3DSide1High_Y.getValueSInt32(), false);
				dist1TextField.setValue((Math.abs(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - msgParamStairs.pos3DSide1Low_Z.getValueSInt32())), false);
			}
		} else {
			
			//case B or C given
			//just check values for correct values
			if (msgParamStairs.pos3DSide1High_Y.getValueSInt32() == msgParamStairs.pos3DSide2High_Y.getValueSInt32()) {
				
				whichCase = 1;
				dist1TextField.setMinValue(1);
				distMTextField.setMinValue(1);
				dist2TextField.setMinValue(1);
				
				//Textfield setup, initialy just enable everything
				caseComboBox.setEditable(true);
				caseComboBox.setEnabled(true);
				height1TextField.setEditable(true);
				height1TextField.setEnabled(true);
				heightMTextField.setEditable(true);
				heightMTextField.setEnabled(true);
				height2TextField.setEditable(true);
				height2TextField.setEnabled(true);
				dist1TextField.setEditable(true);
				dist1TextField.setEnabled(true);
				distMTextField.setEditable(true);
				distMTextField.setEnabled(true);
				dist2TextField.setEditable(true);
				dist2TextField.setEnabled(true);
				
				height1TextField.setValue(msgParamStairs.pos3DSide1Low_Y.getValueSInt32(), false);
				heightMTextField.setValue(msgParamStairs.pos3DSide1High_Y.getValueSInt32(), false);
				height2TextField.setValue(msgParamStairs.pos3DSide2Low_Y.getValueSInt32(), false);
				
				dist1TextField.setValue((Math.abs(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - msgParamStairs.pos3DSide1Low_Z.getValueSInt32())), false);
				distMTextField.setValue((Math.abs(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - msgParamStairs.pos3DSide1High_Z.getValueSInt32())), false);
				dist2TextField.setValue((Math.abs(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - msgParamStairs.pos3DSide2High_Z.getValueSInt32())), false);
				
				dist1TextField.setMinValue(1);
				distMTextField.setMinValue(1);
				dist2TextField.setMinValue(1);
			} else if (msgParamStairs.pos3DSide1High_Y.getValueSInt32() == msgParamStairs.pos3DSide2Low_Y.getValueSInt32()) {
				
				whichCase = 2;
				dist1TextField.setMinValue(1);
				distMTextField.setMinValue(1);
				dist2TextField.setMinValue(1);
				
				//Textfield setup, initialy just enable everything
				caseComboBox.setEditable(true);
				caseComboBox.setEnabled(true);
				height1TextField.setEditable(true);
				height1TextField.setEnabled(true);
				heightMTextField.setEditable(true);
				heightMTextField.setEnabled(true);
				height2TextField.setEditable(true);
				height2TextField.setEnabled(true);
				dist1TextField.setEditable(true);
				dist1TextField.setEnabled(true);
				distMTextField.setEditable(true);
				distMTextField.setEnabled(true);
				dist2TextField.setEditable(true);
				dist2TextField.setEnabled(true);
				
				height1TextField.setValue(msgParamStairs.pos3DSide1Low_Y.getValueSInt32(), false);
				heightMTextField.setValue(msgParamStairs.pos3DSide1High_Y.getValueSInt32(), false);
				height2TextField.setValue(msgParamStairs.pos3DSide2High_Y.getValueSInt32(), false);
				
				dist1TextField.setValue((Math.abs(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - msgParamStairs.pos3DSide1Low_Z.getValueSInt32())), false);
				distMTextField.setValue((Math.abs(msgParamStairs.pos3DSide2Low_Z.getValueSInt32() - msgParamStairs.pos3DSide1High_Z.getValueSInt32())), false);
				dist2TextField.setValue((Math.abs(msgParamStairs.pos3DSide2High_Z.getValueSInt32() - msgParamStairs.pos3DSide2Low_Z.getValueSInt32())), false);
				
				dist1TextField.setMinValue(1);
				distMTextField.setMinValue(1);
				dist2TextField.setMinValue(1);
			} else {
				// Neither height matches, so the method returns with case 4, the same way as a
				// failed case A check.
				Debug.traceError("Is not case B or case C, invalid case registered");
				
				whichCase = 4;
				enableChangeEvents = true;
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				return;
			}
		}
		
		// Loaded heights become the rollback baseline for onChange.
		oldH1 = height1TextField.getValue();
		oldHm = heightMTextField.getValue();
		oldH2 = height2TextField.getValue();
		
		// Any action events these selections raise are dropped, because enableChangeEvents is
		// still false at this point.
		caseComboBox.setSelectedIndex(whichCase);
		// The stored flag is used as the combo index directly; a value outside the combo's range
		// makes setSelectedIndex throw IllegalArgumentException.
		useStairHandlingComboBox.setSelectedIndex(msgParamStairs.bUseStairsHandling.getValueSInt32());
		
		if(msgParamStairs.bUseStairsHandling.getValueSInt32() == 0) {
			caseComboBox.setEditable(false);
			caseComboBox.setEnabled(false);
			height1TextField.setEditable(false);
			height1TextField.setEnabled(false);
			heightMTextField.setEditable(false);
			heightMTextField.setEnabled(false);
			height2TextField.setEditable(false);
			height2TextField.setEnabled(false);
			dist1TextField.setEditable(false);
			dist1TextField.setEnabled(false);
			distMTextField.setEditable(false);
			distMTextField.setEnabled(false);
			dist2TextField.setEditable(false);
			dist2TextField.setEnabled(false);
		}
		
		//set distance D 1 again from the z values of side 1
		dist1TextField.setValue((Math.abs(msgParamStairs.pos3DSide1High_Z.getValueSInt32() - msgParamStairs.pos3DSide1Low_Z.getValueSInt32())), false);
		
		// Loads the help image and a new camera image, and draws the overlay for the detected
		// case.
		onRefresh();
		
		// Freshly loaded values count as saved, so the save button goes back to black.
		getSaveButton().setForeground(Color.BLACK);
		
		// Re-enabled only at the end, so combo changes made by the user are handled from here on.
		enableChangeEvents = true;
		
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Adds the yellow evaluation area and the edge lines of the current case. Each line is built
	 * from world points and converted with getImageCoordinates before it is added.
	 */
	private void addPolyLines(GraphicsComponent component) {
		
		int currLow;
		int nextLow;
		int currHigh;
		int nextHigh;
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::addPolyLines()");
		
		// Cases outside 0 to 3, including the 4 set by onLoad, draw nothing, not even the
		// evaluation area.
		if (whichCase < 0 || whichCase > 3) {
			return;
		} else {
			
			if (component == null) {
				return;
			}
			
		    Vector[] vPoints;

			// Outline of the evaluation area, taken from the elevation map in world coordinates
			// and drawn as a closed yellow polyline.
			vPoints = getImageCoordinates(getElevationMapInWorldCoordinates(paramGridMessage, paramElev2Message));
			GraphicsComponent.PolyLine polyArea = new GraphicsComponent.PolyLine(Color.YELLOW, vPoints, true);
			component.addPolyLine(polyArea);		
			
			//x positions of the left and right border of the evaluation area
			currLow =  (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X0.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
			// Example: lowerLeftX -1000, evalRect_X0 2, evalRect_X1 10 and edgeX 100 give x from
			// -800 to 0. The high edge below uses the same two x values, so every edge spans the
			// full width of the rectangle.
			nextLow =  (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X1.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
			int side1LowY = msgParamStairs.pos3DSide1Low_Y.getValueSInt32();
			int side1LowZ = msgParamStairs.pos3DSide1Low_Z.getValueSInt32();
			currHigh = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X0.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
			nextHigh = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X1.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));	
			int side1HighY = msgParamStairs.pos3DSide1High_Y.getValueSInt32();
			int side1HighZ = msgParamStairs.pos3DSide1High_Z.getValueSInt32();
			
			GraphicsComponent.PolyLine polyLine1;
			
			polyLine1 = new GraphicsComponent.PolyLine(side1LineColor, getImageCoordinates(new Vector[] {
					new Vector(currLow, side1LowY, side1LowZ),
					new Vector(nextLow, side1LowY, side1LowZ)}),
					false);
			
			component.addPolyLine(polyLine1);
			
			polyLine1 = new GraphicsComponent.PolyLine(sideMLineColor, getImageCoordinates(new Vector[] {
					new Vector(currHigh, side1HighY, side1HighZ),
					new Vector(nextHigh, side1HighY, side1HighZ)}),
					false);
			
			component.addPolyLine(polyLine1);
			
			polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
					new Vector(currLow, side1LowY, side1LowZ),
					new Vector(currHigh, side1HighY, side1HighZ)}),
					false);
			
			component.addPolyLine(polyLine1);	
			
			polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
					new Vector(nextLow, side1LowY, side1LowZ),
					new Vector(nextHigh, side1HighY, side1HighZ)}),
					false);
			
			component.addPolyLine(polyLine1);	
			
			
			// These stubs run 500 in +z from the low edge. In case A, matching stubs run 500 in -z
			// from the high edge, so all stubs point away from the gap between the two edges.
			polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
					new Vector(currLow, side1LowY, side1LowZ),
					new Vector(currLow, side1LowY, side1LowZ + 500)}),
					false);
			
			component.addPolyLine(polyLine1);
			
			polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
					new Vector(nextLow, side1LowY, side1LowZ),
					new Vector(nextLow, side1LowY, side1LowZ + 500)}),
					false);
			
			component.addPolyLine(polyLine1);
			
			if (whichCase == 0) {
				polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
						new Vector(currHigh, side1HighY, side1HighZ),
						new Vector(currHigh, side1HighY, side1HighZ - 500)}),
						false);
				
				component.addPolyLine(polyLine1);
				
				polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
						new Vector(nextHigh, side1HighY, side1HighZ),
						new Vector(nextHigh, side1HighY, side1HighZ - 500)}),
						false);
				
				component.addPolyLine(polyLine1);
			}
			
			// Side 2 uses the same x range as side 1.
			if (whichCase == 1 || whichCase == 2) {
				
				int side2CurrLow = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X0.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
				int side2NextLow = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X1.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
				int side2LowY = msgParamStairs.pos3DSide2Low_Y.getValueSInt32();
				int side2LowZ = msgParamStairs.pos3DSide2Low_Z.getValueSInt32();
				int side2CurrHigh = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X0.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
				int side2NextHigh = (paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X1.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16()));
				int side2HighY = msgParamStairs.pos3DSide2High_Y.getValueSInt32();
				int side2HighZ = msgParamStairs.pos3DSide2High_Z.getValueSInt32();
				
				//in case B the low edge of side 2 is the outer one, in case C the high edge
				vPoints = getImageCoordinates(new Vector[] {
						new Vector(side2CurrLow, side2LowY, side2LowZ),
						new Vector(side2NextLow, side2LowY, side2LowZ)});
				if (whichCase == 1) {
					component.addPolyLine(new GraphicsComponent.PolyLine(side2LineColor, vPoints, false));
				} else {
					component.addPolyLine(new GraphicsComponent.PolyLine(sideMLineColor, vPoints, false));
				}
				
				vPoints = getImageCoordinates(new Vector[] {
						new Vector(side2CurrHigh, side2HighY, side2HighZ),
						new Vector(side2NextHigh, side2HighY, side2HighZ)});
				if (whichCase == 1) {
					component.addPolyLine(new GraphicsComponent.PolyLine(sideMLineColor, vPoints, false));
				} else {
					component.addPolyLine(new GraphicsComponent.PolyLine(side2LineColor, vPoints, false));
				}
				
				polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
						new Vector(side2CurrLow, side2LowY, side2LowZ),
						new Vector(side2CurrHigh, side2HighY, side2HighZ)}),
						false);
				
				component.addPolyLine(polyLine1);
				
				polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
						new Vector(side2NextLow, side2LowY, side2LowZ),
						new Vector(side2NextHigh, side2HighY, side2HighZ)}),
						false);
				
				component.addPolyLine(polyLine1);
				
				// In case B the middle edge is side 2's high edge: side 1 high connects to side 2
				// high, and the -z stubs sit on side 2's low edge.
				if (whichCase == 1) {
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(currHigh, side1HighY, side1HighZ),
							new Vector(side2CurrHigh, side2HighY, side2HighZ)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(nextHigh, side1HighY, side1HighZ),
							new Vector(side2NextHigh, side2HighY, side2HighZ)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(side2CurrLow, side2LowY, side2LowZ),
							new Vector(side2CurrLow, side2LowY, side2LowZ - 500)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(side2NextLow, side2LowY, side2LowZ),
							new Vector(side2NextLow, side2LowY, side2LowZ - 500)}),
							false);
					
					component.addPolyLine(polyLine1);
				} else {
					// In case C side 1 high connects to side 2 low, and the -z stubs sit on side
					// 2's high edge, the outer end of the chain.
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(currHigh, side1HighY, side1HighZ),
							new Vector(side2CurrLow, side2LowY, side2LowZ)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(nextHigh, side1HighY, side1HighZ),
							new Vector(side2NextLow, side2LowY, side2LowZ)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(side2CurrHigh, side2HighY, side2HighZ),
							new Vector(side2CurrHigh, side2HighY, side2HighZ - 500)}),
							false);
					
					component.addPolyLine(polyLine1);
					
					polyLine1 = new GraphicsComponent.PolyLine(connectLineColor, getImageCoordinates(new Vector[] {
							new Vector(side2NextHigh, side2HighY, side2HighZ),
							new Vector(side2NextHigh, side2HighY, side2HighZ - 500)}),
							false);
					
					component.addPolyLine(polyLine1);
				}
			}	
		}
	}

	/**
	 * Does nothing when the stairs message reports no change. Otherwise it sends the stairs points
	 * and then, in order, the clear-zone reset, the modified flag and the reinit request.
	 */
	@Override
	protected void onSave() {
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onCommit");
		
		if (this.hasChanged() == false) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		final boolean	reset = hasChanged();
		
		// The save button stays disabled and the wait cursor stays set while the messages are
		// sent; both are restored at the end.
		getSaveButton().setEnabled(false);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		MessageHandler.instance.setParameters(msgParamStairs);

		if(reset) {
			// resetParams takes the grid message fetched in onLoad. The reset parameters are then
			// sent, followed by a learning task value of 0.
			msgCzmParams.resetParams(paramGridMessage);
			MessageHandler.instance.setParameters(msgCzmParams);
			msgCzmLearningTask.czmLearningTask.setValueUInt32(0L);
			MessageHandler.instance.setParameters(msgCzmLearningTask);
			System.out.println("CZM learning data reset performed on device cause stairs parameter changed!");
		}
		
		// Modified flag task 1 is sent only after the stairs and clear-zone writes.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
		
		// The reinit request goes out last, after all parameter writes.
		msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
	    MessageHandler.instance.setParameters(msgReInitImgProc);
		
		getSaveButton().setEnabled(true);
		getSaveButton().setForeground(Color.BLACK);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Shows the help image for whichCase, fetches a fresh ORIGINAL_RECT_RIGHT image through
	 * ControlModule, and redraws the overlay on it.
	 */
	private void onRefresh() {
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onRefresh");
				
		//get corresponding static image to current case A/B/C for help documentation
		switch(whichCase){
		
			case 0:
				imgCompHelp.setImage(imgCaseA);
				break;
			case 1:
				imgCompHelp.setImage(imgCaseB);
				break;
			case 2:
				imgCompHelp.setImage(imgCaseC);
				break;
			// Case 4 from onLoad lands here; setImage is not called, so the previous help image
			// stays.
			default:
				Debug.traceError("Error in StairsHandlingParameterViewPanel::onRefresh invalid case for external calibration detected, help image will not be loaded!");
				break;
		}
		
		final BufferedImage image = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
		sensorImage.setImage(image);
		
		updateGraphics();	
	}



	@Override
	public void onOpen() {

		Debug.traceMethod("StairsHandlingParameterViewPanel::onOpen");
		
		// mark all messages as changed to ensure, that they are reloaded
		paramExtCalibMessage.setChanged(true);
		paramGridMessage.setChanged(true);
		paramElev2Message.setChanged(true);
		msgParamStairs.setChanged(true);
	
		// onLoad then fetches the messages and refreshes every widget, the help image and the
		// overlay.
		onLoad();
	}

	@Override
	public void onHide() {
		
		// All six fields finish their checks before the hasChanged test, so the question below is
		// based on the state after those checks.
		height1TextField.completeChecking();
		heightMTextField.completeChecking();
		height2TextField.completeChecking();
		dist1TextField.completeChecking();
		distMTextField.completeChecking();
		dist2TextField.completeChecking();	
		
		Debug.traceMethod("StairsHandlingParameterViewPanel::onHide");
		if(this.hasChanged()) {
			final int option = JOptionPane.showConfirmDialog(
					CounterHMIMain.getInstance(), 
					"Do you want to save the changed values for " + getHeadLine() + "?", 
					"Save Dialog", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);
			// Answering No sends nothing to the device.
			if (option == JOptionPane.YES_OPTION) {

				onSave();

			} 
		}
		// The save button goes back to black whatever the answer.
		getSaveButton().setForeground(Color.BLACK);
	}

	
	/**
	 * Constructor of the Panel
	 * 
	 * @param label
	 *            label of the panel
	 */
	public StairsHandlingParameterViewPanel(String label) 
	{
		super(label);
		
		// Final widgets must exist before initGui runs, because initGui uses all of them.
		this.westSidePanel = new JPanel();
		this.eastSidePanel = new JPanel();
		this.paramPanel = new JPanel();
		this.legendPanel = new JPanel();
		this.sensorImage = new ImageComponent();
		this.caseComboBox = new JComboBox(ParamStairsMessage.CASES);
		this.useStairHandlingComboBox = new JComboBox(ParamStairsMessage.USE_STAIRS_HANDLING);
        // Heights accept -2000 to 2000 and distances 0 to 4000; each field also gets this panel,
        // which is the ChangeListener.
        this.height1TextField = new IntValueTextField(-2000, 2000, this);
        this.heightMTextField = new IntValueTextField(-2000, 2000, this);
        this.height2TextField = new IntValueTextField(-2000, 2000, this);
        this.dist1TextField = new IntValueTextField(0, 4000, this);
        this.distMTextField = new IntValueTextField(0, 4000, this);
        this.dist2TextField = new IntValueTextField(0, 4000, this);

		initGui();
	}

}
