package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamCOUNTV2Message;
import messages.ParamCountPolygonMessage;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamMaskDoorMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Transformer;
import transformations.Vector;

/**
 * Shows sensor image in main part and a parameter panel with module GRID, ELEV2, EXTCALIB, and COUNTV2
 * for edit parameters.
 * 
 * Active count mode for Doors can be selected and door masking can be switched on or off.
 */
public class DecisionV2ParameterViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	// messages
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	private final ParamElev2Message paramElev2Message = new ParamElev2Message();
	private final ParamGridMessage paramGridMessage = new ParamGridMessage();
	private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();
	private final ParamCOUNTV2Message paramCOUNTV2Message = new ParamCOUNTV2Message();
	private final ParamCountPolygonMessage paramCountPolygonMessage = new ParamCountPolygonMessage();
	private final ParamMaskDoorMessage paramMaskDoorMessage = new ParamMaskDoorMessage();
	private final DspReInitMessage msgReInitImgProc = new DspReInitMessage();
	private final JCheckBox useMaskDoorCheckBox = new JCheckBox();
	
	// boolean for handling gamma!=0 and gamma=0
	private boolean zeroGamma = true;
	
	// add for refresh image button
	private final JButton refreshButton = new JButton("Refresh Image");
	private final JPanel westSidePanel = new JPanel();
	private final JPanel eastSidePanel = new JPanel();
	private final JPanel paramPanel = new JPanel();
	private final JPanel legendPanel = new JPanel();
        private final JTextPane disabledInfoTextPane = new JTextPane();
	private final ImageComponent sensorImage = new ImageComponent();

	/**
	 * Door center coordinates in mm. Both fields accept -5000 to 5000. This panel is their change
	 * listener.
	 */
	private final IntValueTextField doorCenterXTextField = new IntValueTextField(-5000, 5000, this); // H Position CL
	private final IntValueTextField doorCenterZTextField = new IntValueTextField(-5000, 5000, this); // V Position CL (depth)

	// Radiobuttons for counting mode
	private ButtonGroup gCM = new ButtonGroup();
	private JRadioButton rbDefault = new JRadioButton();
	private JRadioButton rbRepassing = new JRadioButton();
	private JRadioButton rbAntiDith = new JRadioButton();
	
	// for handling mouse drag-and-drop of lines
	private int lastX=0;
	private int lastY=0;
	/**
	 * True when the sensor uses counting polygons. Counting-gate editing, dragging and line
	 * drawing are then disabled. Set in onOpen.
	 */
	private boolean bCountPolygonActivated = false;
	
	private final JTextPane infoTextPane = new JTextPane();
	
	// text for parameter fields (labels)
	private final static String X_TEXTFIELD_NAME = "H Position CL";
	private final static String Z_TEXTFIELD_NAME = "V Position CL";
	/** default size of labels in parameter panel */
	public static final Dimension PARAMETER_LABELSIZE_RB = new Dimension(130, 15);
	/** default size for text fields in parameter panel */
	public static final Dimension PARAMETER_FIELDSIZE_RB = new Dimension(25, 15);
	
	
	// =========================================================================
	/** create all necessary gui components */
	private void initGui()
	{
		final JPanel refreshPanel = new JPanel();

		this.add(eastSidePanel, BorderLayout.EAST);
		this.add(westSidePanel, BorderLayout.WEST);
		this.mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		this.westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		this.eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		this.westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
		this.eastSidePanel.setPreferredSize(HINT_PANELSIZE);
		this.eastSidePanel.setLayout(new BorderLayout());
		
		this.mainDataPanel.setLayout(new BorderLayout());

		// add the panel with title counting lines
		final JPanel countingLinePanel = new JPanel();
		countingLinePanel.setLayout(new GridLayout(0, 1, 5, 0));
		countingLinePanel.setBorder(BorderFactory.createTitledBorder("Counting Line Settings"));
		
		// add panel for countingMode radiobuttons
		final JPanel countingModePanel = new JPanel();
		countingModePanel.setLayout(new GridLayout(0, 1, 5, 0));
		countingModePanel.setBorder(BorderFactory.createTitledBorder("Counting Mode Settings"));
		
		// add panel for door masking
		final JPanel doorMaskingPanel = new JPanel();
		doorMaskingPanel.setLayout(new GridLayout(0, 1, 5, 0));
		doorMaskingPanel.setBorder(BorderFactory.createTitledBorder("Door Masking Settings"));
		
		// add parameter panel for northPanel on top of UI
		this.paramPanel.setLayout(new BoxLayout(this.paramPanel, BoxLayout.Y_AXIS));
		// parameter fields for the counting lines
		countingLinePanel.add(new ParameterPanel(X_TEXTFIELD_NAME, this.doorCenterXTextField, PARAMETER_FIELDSIZE,	PARAMETER_LABELSIZE, "mm"));
		countingLinePanel.add(new ParameterPanel(Z_TEXTFIELD_NAME, this.doorCenterZTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "mm"));
		// add counting lines panel to parameter panel:
		this.paramPanel.add(countingLinePanel);
		this.paramPanel.add(Box.createVerticalStrut(5));
		
		// add radiobuttons to group and to counting mode panel
		
		// counting mode: "direction count anti-dither mode"
		// ONE_COUNT_PER_DIRECTION
		this.gCM.add(this.rbAntiDith);
		countingModePanel.add(new ParameterPanel("One Count Per Person", this.rbAntiDith,
			PARAMETER_FIELDSIZE_RB, PARAMETER_LABELSIZE_RB, " "));
		this.rbAntiDith.setToolTipText("Count a person maximal one time per direction, regardless how often it crosses the line.");
	    
	    // counting mode: "repassing"
		// NO_COUNT_ON_U_TURN
		this.gCM.add(this.rbRepassing);
		countingModePanel.add(new ParameterPanel("No Count On U-Turns", this.rbRepassing,
			PARAMETER_FIELDSIZE_RB, PARAMETER_LABELSIZE_RB, " "));
	    this.rbRepassing.setToolTipText("Count a person max. one time when entering or leaving, but not when turning around.");
	    
	    // counting mode: "default direction count mode"
		// DEFAULT_COUNT_MODE
		this.gCM.add(this.rbDefault);
		countingModePanel.add(new ParameterPanel("One Count Per Crossing", this.rbDefault,
			PARAMETER_FIELDSIZE_RB, PARAMETER_LABELSIZE_RB, " "));
	    this.rbDefault.setToolTipText("Count a person every time when it crosses a line.");
	    
	    // add counting mode panel to parameter panel:
		this.paramPanel.add(countingModePanel);
		this.paramPanel.add(Box.createVerticalStrut(5));
		
		// set no ripple effect
		this.rbAntiDith.setRequestFocusEnabled(false);
		this.rbRepassing.setRequestFocusEnabled(false);
		this.rbDefault.setRequestFocusEnabled(false);

		// add checkbox for door masking to groupPanel
		doorMaskingPanel.add(new ParameterPanel("Door Masking", this.useMaskDoorCheckBox,
			PARAMETER_FIELDSIZE_RB, PARAMETER_LABELSIZE_RB, " "));
		this.useMaskDoorCheckBox.setToolTipText("Door masking will be used if checkbox is selected - only available for symmetrically opening double wing doors");
		// set no ripple effect
		this.useMaskDoorCheckBox.setRequestFocusEnabled(false);
		// add parameter door masking panel to parameter panel:
		this.paramPanel.add(doorMaskingPanel);
		this.paramPanel.add(Box.createVerticalStrut(15));

		// add legend panel
		this.legendPanel.setLayout(new GridLayout(0, 1, 5, 5));
		this.legendPanel.add(getLegendEntry(ColorLegend.ElevationGridAtGround));
		this.legendPanel.add(getLegendEntry(ColorLegend.AOI));
                this.legendPanel.add(getLegendEntry(ColorLegend.ENTER_LINE));
		this.legendPanel.add(getLegendEntry(ColorLegend.EXIT_LINE));
		this.legendPanel.add(getLegendEntry(ColorLegend.DOOR_CENTER_POINT));

		// add information TextPane to eastSidePanel
		infoTextPane.setEditable(false);
		infoTextPane.setFocusable(false);
		infoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		infoTextPane.setSelectedTextColor(Color.BLACK);
		infoTextPane.setSelectionColor(new Color(238,237,229));
		infoTextPane.setBackground(new Color(238,237,229));
		infoTextPane.setText("");
		eastSidePanel.add(infoTextPane, BorderLayout.CENTER);
                
                // add disabled info TextPane for counting gates
		disabledInfoTextPane.setEditable(false);
		disabledInfoTextPane.setFocusable(false);
		disabledInfoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
                disabledInfoTextPane.setForeground(Color.RED);
		disabledInfoTextPane.setSelectedTextColor(Color.RED);
		disabledInfoTextPane.setSelectionColor(new Color(238,237,229));
		disabledInfoTextPane.setBackground(new Color(238,237,229));
                disabledInfoTextPane.setText("  Counting Gates feature is disabled!\n"
                        + "  Polygon Counting will be used instead.\n"
                        + "  (in Advanced Settings / Counting Polygons)");
                paramPanel.add(disabledInfoTextPane);
              
		
		this.eastSidePanel.add(legendPanel, BorderLayout.NORTH);
		
		this.westSidePanel.add(paramPanel, BorderLayout.NORTH);

		this.sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		this.sensorImage.setAlignmentX(0.5f);
		this.sensorImage.setAlignmentY(0.5f);
		this.sensorImage.setShowLines(true);
		JPanel sensorImagePanel = new JPanel();
		sensorImagePanel.add(this.sensorImage);
		
		this.mainDataPanel.add(sensorImagePanel, BorderLayout.CENTER);
		this.mainDataPanel.add(refreshPanel, BorderLayout.SOUTH);

		this.rbDefault.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DecisionV2ParameterViewPanel.this.onCMChanged();
			}
		});
		this.rbRepassing.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DecisionV2ParameterViewPanel.this.onCMChanged();
			}
		});
		this.rbAntiDith.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DecisionV2ParameterViewPanel.this.onCMChanged();
			}
		});
		this.useMaskDoorCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DecisionV2ParameterViewPanel.this.onMaskDoorCheckBoxChange();
			}
		});
		
		this.sensorImage.addMouseMotionListener(new MouseAdapter() {
            public void mouseDragged(MouseEvent e) {
            	handleMouseDragged(e);
            }
        });
		
		this.sensorImage.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            	handleMousePressed(e);
            }
        });

		// navigation buttons (loading & saving) on the bottom
		this.footLinePanel.add(this.getBackButton());
		this.footLinePanel.add(this.getLoadButton());
		this.footLinePanel.add(this.getSaveButton());
		
		this.refreshButton.setToolTipText("Obtain a new image from the camera!");
		this.refreshButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DecisionV2ParameterViewPanel.this.onRefresh();
			}
		});
		refreshPanel.add(this.refreshButton);
		
		this.footLinePanel.add(this.getNextButton());
	}
	
	// ===================================================================================================================
	// remember the screen position where the mouse was pressed as start of a drag
	private void handleMousePressed(MouseEvent e)
	{
		// take coordinates of first mouse press
		this.lastX = e.getXOnScreen();
		// Screen coordinates are used so that the drag delta does not depend on where the image
		// sits inside the panel.
		this.lastY = e.getYOnScreen();
	}
	
	// ================================================================================
	// mouse dragging shifts door center point and counting lines by 10 mm per pixel; direction depends on gamma
	private void handleMouseDragged(MouseEvent e)
	{
		// Dragging edits the door center only in counting-gate mode. While a counting polygon is
		// active, the drag is ignored and lastX/lastY are not updated.
		if(this.bCountPolygonActivated == false)
		{
			// take values from fields for integer conversion and calculation
			takeValueFromTextfield(this.paramCOUNTV2Message.doorX, this.doorCenterXTextField);
			takeValueFromTextfield(this.paramCOUNTV2Message.doorZ, this.doorCenterZTextField);
			// convert for mouse actions
			int doorCenterX = this.paramCOUNTV2Message.doorX.getValueSInt32();
			int doorCenterZ = this.paramCOUNTV2Message.doorZ.getValueSInt32();

			// One screen pixel of drag moves the door center by 10 mm. With gamma != 0 the signs
			// follow the mouse: dragging 3 px right turns doorX 200 into 230, and 4 px down turns
			// doorZ 0 into 40.
			if (!zeroGamma) {
				
				// handling mouse dragging dependent on gamma
				if (e.getXOnScreen() > this.lastX) {
					this.doorCenterXTextField.setValue(doorCenterX + (e.getXOnScreen() - lastX) * 10, true);
				}
				if (e.getXOnScreen() < this.lastX) {
					this.doorCenterXTextField.setValue(doorCenterX - (this.lastX - e.getXOnScreen()) * 10, true);
				}
				
				if (e.getYOnScreen() > this.lastY) {
					this.doorCenterZTextField.setValue(doorCenterZ + 10*(e.getYOnScreen() - lastY), true);
				}
				if (e.getYOnScreen() < this.lastY) {
					this.doorCenterZTextField.setValue(doorCenterZ - 10*(this.lastY- e.getYOnScreen()), true);
				}
			
			} else{ // if gamma==0
				
				// handling mouse dragging dependent on gamma
				if (e.getXOnScreen() > this.lastX) {
					// With gamma exactly 0 both axes are inverted: dragging 3 px right turns doorX
					// 200 into 170, and 4 px down turns doorZ 0 into -40. This matches the tooltip
					// and hint text set in onOpen.
					this.doorCenterXTextField.setValue(doorCenterX - (e.getXOnScreen() - lastX) * 10, true);
				}
				if (e.getXOnScreen() < this.lastX) {
					this.doorCenterXTextField.setValue(doorCenterX + (this.lastX - e.getXOnScreen()) * 10, true);
				}
				
				if (e.getYOnScreen() > this.lastY) {
					this.doorCenterZTextField.setValue(doorCenterZ - 10*(e.getYOnScreen() - lastY), true);
				}
				if (e.getYOnScreen() < this.lastY) {
					this.doorCenterZTextField.setValue(doorCenterZ + 10*(this.lastY- e.getYOnScreen()), true);
				}
			}

			// set lastX and Y for each drag coordinates
			this.lastX = e.getXOnScreen();
			this.lastY = e.getYOnScreen();
		}
	}

	// ================================================================================
	// copy values to module after mode radiobutton is changed
	private void onCMChanged() 
	{
		// Radio button to countingMode code: default 0, repassing 1, anti-dither 2. onLoad maps
		// these same codes back. If no button is selected, the code is 0.
		Debug.traceMethod("DecisionV2ParameterViewPanel::onCMChanged()");
		// selected countingMode = DEFAULT: DEFAULT_COUNT_MODE = 0
		if (this.rbDefault.isSelected())
			this.paramCOUNTV2Message.countingMode.setValueSInt32(0);
		// selected countingMode = REPASSING: NO_COUNT_ON_U_TURN = 1
		else if (this.rbRepassing.isSelected())
			this.paramCOUNTV2Message.countingMode.setValueSInt32(1);
		// selected countingMode = ANTI-DITHER: ONE_COUNT_PER_DIRECTION = 2
		else if (this.rbAntiDith.isSelected())
			this.paramCOUNTV2Message.countingMode.setValueSInt32(2);
		else 
			// default if no radiobutton is selected
			this.paramCOUNTV2Message.countingMode.setValueSInt32(0);
		
		// The save button turns red only when the message really differs, so selecting the button
		// that is already active leaves it unchanged.
		if (this.hasChanged()) 
		{
			this.getSaveButton().setForeground(Color.RED);
		}	
	}
	
	// ================================================================================
	// copy values to module after maskDoorCheckbox changes
	private void onMaskDoorCheckBoxChange() 
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::onMaskDoorCheckBoxChange()");
		// selected door masking
		if (this.useMaskDoorCheckBox.isSelected()) 
		{
			// door masking is activated
			this.paramMaskDoorMessage.bActive.setValueSInt32(1);
			// Door masking enables or disables only the X field. The Z field is not affected here.
			this.doorCenterXTextField.setEnabled(true);
		}
		else
		{
			// door masking is deactivated
			this.paramMaskDoorMessage.bActive.setValueSInt32(0);
			this.doorCenterXTextField.setEnabled(false);
		}
		
		if (this.hasChanged()) 
		{
			this.getSaveButton().setForeground(Color.RED);
		}

		this.updateGraphics();
	}

        private boolean hasChanged()
        {
          // Only these two messages are written by onSave. Grid, ELEV2 and extrinsic calibration
          // values are only read in this view.
          return this.paramCOUNTV2Message.hasChanged() || this.paramMaskDoorMessage.hasChanged();
        }
  
        @Override
        /** listener method: set save button text color to red, if any of the parameters changed */
        public void onChange()
        {
	        Debug.traceMethod("DecisionV2ParameterViewPanel::onChange");
	        
	        // The field values are copied into the message before hasChanged, so the check already
	        // sees the new door center.
	        this.paramCOUNTV2Message.doorX.setValueSInt32(this.doorCenterXTextField.getValue());
	        this.paramCOUNTV2Message.doorZ.setValueSInt32(this.doorCenterZTextField.getValue());

	        
	        if (this.hasChanged()) 
	        {
		        this.getSaveButton().setForeground(Color.RED);
		        // door center has changed, so repaint is necessary
		        this.updateGraphics();
	        }
        }

	// ================================================================================
	// redraw all lines on the sensor image
	private void updateGraphics()
	{
		Debug.traceMethod("ElevationFrameViewPanel::updateGraphics");
		// repaint lines and elevation data
		this.sensorImage.setShowLines(false);
		this.sensorImage.getGraphicsComponent().clearPolyLineList();
		this.sensorImage.getGraphicsComponent().clearCountingArrow();
		this.addPolyLines(this.sensorImage.getGraphicsComponent());
		this.sensorImage.setShowLines(true);
	}
	
	@Override
	/** gets parameters from module and displays them on the GUI */
	protected void onLoad()
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::onLoad");
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
		
		// The same message objects are reused for every load, so all later reads in this view see
		// the values fetched here.
		MessageHandler.instance.getParameters(this.paramGridMessage);
	        MessageHandler.instance.getParameters(this.paramElev2Message);
		MessageHandler.instance.getParameters(this.paramCOUNTV2Message);
		MessageHandler.instance.getParameters(this.paramMaskDoorMessage);
		
		// copy message's values to GUI
		this.doorCenterXTextField.setValue(this.paramCOUNTV2Message.doorX.getValueSInt32(), false);
		this.doorCenterZTextField.setValue(this.paramCOUNTV2Message.doorZ.getValueSInt32(), false);

		// Inverse of the mapping in onCMChanged. Any code other than 0, 1 or 2 is replaced by 0.
		if (this.paramCOUNTV2Message.countingMode.getValueSInt32() == 0)
		 	this.rbDefault.setSelected(true);
		
		else if (this.paramCOUNTV2Message.countingMode.getValueSInt32() == 1)
			this.rbRepassing.setSelected(true);
		
		else if (this.paramCOUNTV2Message.countingMode.getValueSInt32() == 2)
			this.rbAntiDith.setSelected(true);
		
		else{
			// this should not happen - fix wrong parameter
			Debug.traceError("Error in DecisionV2ParameterViewPanel::onLoad: invalid counting mode parameter detected in message, set to default!");
			this.rbDefault.setSelected(true);
			// After the invalid code is replaced by 0, the message can differ from what was
			// loaded. hasChanged then marks the save button.
			this.paramCOUNTV2Message.countingMode.setValueSInt32(0);
			// handle changes
			if (this.hasChanged()) 
			{
				this.getSaveButton().setForeground(Color.RED);
			}
		}
		
		// bActive 0 disables the X field whether or not a counting polygon is active.
		if (this.paramMaskDoorMessage.bActive.getValueSInt32() == 0)
		{
		 	this.useMaskDoorCheckBox.setSelected(false);
			this.doorCenterXTextField.setEnabled(false);
		}
		else if (this.paramMaskDoorMessage.bActive.getValueSInt32() == 1)
		{
			// bActive 1 enables the X field only in counting-gate mode, so a counting polygon
			// keeps it disabled.
			this.useMaskDoorCheckBox.setSelected(true);
			// enable parameter only if counting polygon is not activated
			if(this.bCountPolygonActivated == false)
			{this.doorCenterXTextField.setEnabled(true);}
		}
		else
		{
			// this should not happen - fix wrong parameter
			this.useMaskDoorCheckBox.setSelected(false);
			// For a value other than 0 or 1, only the checkbox is cleared. bActive keeps its
			// invalid value in the message.
			Debug.traceError("Invalid parameter detected: MASKDOOR.bActive should be 0 or 1, actually: " 
					+ this.paramMaskDoorMessage.bActive.getValueAsText());
			Debug.traceError("Deactivate MaskDoor module on target");
		}
		
		// Fetch a new image and redraw the overlay, now with the values just loaded.
		this.onRefresh();

		// Black marks the state just loaded as the saved baseline.
		this.getSaveButton().setForeground(Color.BLACK);
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}
	
	/** add the lines for this view (image only taken from sensor) */
	private void addPolyLines(GraphicsComponent graphicComponent)
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::addPolyLines()");
		if (graphicComponent != null)
		{
		        // arrays for lines
			int doorX = this.paramCOUNTV2Message.doorX.getValueSInt32();
			// Each stroke of the door cross spans 200 mm at y = 0. For example, doorX 400 gives a
			// horizontal stroke from x 300 to 500 at z = doorZ.
			int doorZ = this.paramCOUNTV2Message.doorZ.getValueSInt32();
			// horizontal and vertical stroke of the door center cross
			Vector[] doorCrossWorld =
				{
					new Vector(doorX - 100, 0, doorZ),
					new Vector(doorX + 100, 0, doorZ),
					new Vector(doorX, 0, doorZ - 100),
					new Vector(doorX, 0, doorZ + 100)
				};
			// for countingline parameter rectangle
			int roiX0 = this.paramGridMessage.lowerLeftX.getValueSInt32() 
					+ this.paramElev2Message.evalRect_X0.getValueUInt16() * this.paramGridMessage.edgeX.getValueUInt16();
			// Counting lines span the evaluation rectangle in x. For example, lowerLeftX -1000,
			// evalRect_X0 5 and edgeX 100 give roiX0 = -500 mm.
			int roiX1 = this.paramGridMessage.lowerLeftX.getValueSInt32() 
					+ this.paramElev2Message.evalRect_X1.getValueUInt16() * this.paramGridMessage.edgeX.getValueUInt16();
			

			if(this.bCountPolygonActivated == false)
			{
			// The in line lies distLineIn before the door center and the out line distLineOut
			// behind it. For example, doorZ 0 and distLineIn 300 give zIn = -300. The out line is
			// drawn red and the in line green. Neither is drawn while a counting polygon is
			// active.
			int zIn = doorZ - this.paramCOUNTV2Message.distLineIn.getValueSInt32();
			int zOut = doorZ + this.paramCOUNTV2Message.distLineOut.getValueSInt32();
			// for countingline parameter rectangle
			Vector[] countLineOut =
				{
					new Vector(roiX0, 0, zOut	),
					new Vector(roiX1, 0, zOut)
				};
			Vector[] countLineIn =
				{
					new Vector(roiX0, 0, zIn),
					new Vector(roiX1, 0, zIn)	
				};
			
				// real vectors converted to image coordinates
				Vector[] outLineImage = this.getImageCoordinates(countLineOut);
				Vector[] inLineImage = this.getImageCoordinates(countLineIn);
				graphicComponent.addPolyLine(
					new GraphicsComponent.PolyLine(Color.RED, outLineImage, true));
				graphicComponent.addPolyLine(
					new GraphicsComponent.PolyLine(Color.GREEN, inLineImage, true));
				}
			

			
			// MAP rect gesamt blau
			Vector[] worldMapRect = this.getMapRectInWorldCoordinates(this.paramGridMessage, 0);
			Vector[] imageMapRect = this.getImageCoordinates(worldMapRect);
			// The first corner of the map rectangle is added again as a one-point blue polyline,
			// separate from the full rectangle.
			Vector[] cornerRect = {imageMapRect[0]};
			graphicComponent.addPolyLine(
				new GraphicsComponent.PolyLine(Color.BLUE, cornerRect, true));
			graphicComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, imageMapRect, true));
			// ElevationMap am Boden gelb
			Vector[] worldElevationRect = this.getElevationMapInWorldCoordinates(this.paramGridMessage, this.paramElev2Message);
			// real vectors converted to image coordinates
			Vector[] mapPointsImage = this.getImageCoordinates(worldElevationRect);
			graphicComponent.addPolyLine(
				new GraphicsComponent.PolyLine(Color.YELLOW, mapPointsImage, true));
			
			// horizontal and vertical lines representing the center of the doors
			Vector[] doorCrossImage = this.getImageCoordinates(doorCrossWorld);
			
			
		    // only if masking is active draw cross:

			if (this.useMaskDoorCheckBox.isSelected()) {
				// The door cross is drawn only while the masking checkbox is selected. The
				// checkbox is used here, not bActive.
				graphicComponent.addPolyLine(
						new GraphicsComponent.PolyLine(Color.magenta, doorCrossImage, false));
			}
		}
	}
	
	/** save changed parameters to the sensor and re-initialize the image processing */
	protected void onSave()
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::onSave");
		// With nothing changed, no parameters are sent and the image processing is not restarted.
		if (false == this.hasChanged())
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		// The save button stays disabled while the messages are sent, which blocks a second save
		// from the same button.
		this.getSaveButton().setEnabled(false);
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
		
		// Both parameter messages are sent before the modified-flag task and the re-init, so the
		// restart runs with the new values.
		MessageHandler.instance.setParameters(this.paramCOUNTV2Message);
		MessageHandler.instance.setParameters(this.paramMaskDoorMessage);
		this.msgModifiedFlagTask.Task.setValueUInt32(1);
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);
		// A new-init restart of the image processing is always the last step of a save.
		this.msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		MessageHandler.instance.setParameters(this.msgReInitImgProc);

		this.getSaveButton().setEnabled(true);
		this.getSaveButton().setForeground(Color.BLACK);
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}
	
	/** displays image by taking it from the connected sensor */
	private void onRefresh()
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::onRefresh");
		// The view always shows the ORIGINAL_RECT_RIGHT image. The overlay is redrawn on top of
		// each new image.
		BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
		sensorImage.setImage(img);

		this.updateGraphics();
	}	

	/** load calibration and counting polygon state, set up hints and GUI state, then load the parameters */
	public void onOpen()
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::onOpen");
		// init modules and load corresponding data
		this.paramExtCalibMessage.setChanged(true);
		// Extrinsic calibration is fetched first, because its gamma decides the drag direction and
		// the texts below and it feeds the world-to-image transformer.
		MessageHandler.instance.getParameters(this.paramExtCalibMessage);
		
		
		
		// get current counting polygon parameter
		this.paramCountPolygonMessage.setChanged(true);
		MessageHandler.instance.getParameters(this.paramCountPolygonMessage);
		
	     // set tooltip for IntValueTextField for door center - shift direction depends on gamma == 0
		if(this.paramExtCalibMessage.gamma.getValueFloat32() == 0.0f) {
			this.zeroGamma = true;
			this.zeroGamma = true;
			// message for open - tooltip
			 this.doorCenterXTextField.setToolTipText("Horizontal component (x coordinate) for door center point and counting lines (CL). Valid values are: [" + this.doorCenterXTextField.getMinValue() +"..."+ this.doorCenterXTextField.getMaxValue()+ 
					 "]. Usage: " + "decreasing value will shift door center point and CL rightwards" + 
					 ", increasing value will shift them leftwards." );
			 this.doorCenterZTextField.setToolTipText("Vertical component (z coordinate) for door center point and counting lines (CL). Valid values are: [" + this.doorCenterZTextField.getMinValue() +"..."+ this.doorCenterZTextField.getMaxValue()+ 
					 "]. Usage: " + "decreasing value will shift door center point and CL downwards" + 
					 ", increasing value will shift them upwards." );
			 
			 //message for hint panel at the EAST 
			
			 this.infoTextPane.setText("\nDoor center point and counting lines (CL) can be shifted by mouse action" +
			 		" (press left mouse button in image area and move mouse) or by editing " +
			 		"counting lines (CL) parameter text fields." +
					"\n\nUsage of CL parameter text fields:" +
			 		"\nDecreasing \"" + X_TEXTFIELD_NAME + "\" value will shift door center point and CL rightwards.\n" +		
			 		"Increasing \"" + X_TEXTFIELD_NAME + "\" value will shift door center point and CL leftwards.\n" +
			 		"Decreasing \"" + Z_TEXTFIELD_NAME + "\" value will shift door center point and CL downwards.\n" +
					"Increasing \"" + Z_TEXTFIELD_NAME + "\" value will shift door center point and CL upwards.");
	
			// handling for gamma != 0			
		} else
		{
			this.zeroGamma = false;
			this.doorCenterXTextField.setToolTipText("Horizontal component (x coordinate) for door center point and counting lines (CL). Valid values are: [" + this.doorCenterXTextField.getMinValue() +"..."+ this.doorCenterXTextField.getMaxValue()+ 
					 "]. Usage: " + "decreasing value will shift door center point and CL leftwards" + 
					 ", increasing value will shift them rightwards." );
			 this.doorCenterZTextField.setToolTipText("Vertical component (z coordinate) for door center point and counting lines (CL). Valid values are: [" + this.doorCenterZTextField.getMinValue() +"..."+ this.doorCenterZTextField.getMaxValue()+ 
					 "]. Usage: " + "decreasing value will shift door center point and CL upwards" + 
					 ", increasing value will shift them downwards." );
			 //message for hint panel at the EAST 

			this.infoTextPane.setText("\nDoor center point and counting lines (CL) can be shifted by mouse action" +
			 		" (press left mouse button in image area and move mouse) or by editing " +
			 		"counting lines (CL) parameter text fields." +
					"\n\nUsage of CL parameter text fields:" +
			 		"\nDecreasing \"" + X_TEXTFIELD_NAME + "\" value will shift door center point and CL leftwards.\n" +		
			 		"Increasing \"" + X_TEXTFIELD_NAME + "\" value will shift door center point and CL rightwards.\n" +
			 		"Decreasing \"" + Z_TEXTFIELD_NAME + "\" value will shift door center point and CL upwards.\n" +
					"Increasing \"" + Z_TEXTFIELD_NAME + "\" value will shift door center point and CL downwards.");
	
		} // else
	
		
		
		// gen extrinsic calibration
		Transformer.W2C.newInstance(ExtCalib.newInstance(
				this.paramExtCalibMessage.height.getValueFloat32(), 
				this.paramExtCalibMessage.alpha.getValueFloat32(), 
				this.paramExtCalibMessage.beta.getValueFloat32(), 
				this.paramExtCalibMessage.gamma.getValueFloat32()));
		
		// These four messages are marked changed before onLoad fetches them, in the same way as
		// the calibration and polygon messages above.
		this.paramGridMessage.setChanged(true);
	        this.paramElev2Message.setChanged(true);
		this.paramCOUNTV2Message.setChanged(true);
		this.paramMaskDoorMessage.setChanged(true);
	
	        
	        // only activate Counting Gates parameter GUI if counting polygon is not used
	        if(paramCountPolygonMessage.bUseCountingPolygon.getValueSInt32() == 1) {
                    // The flag must be set before onLoad, which reads it to enable the X field and
                    // to decide whether counting lines are drawn.
                    bCountPolygonActivated = true;
                    // set GUI display to disabled and show info text
                    setGuiEnabled(false);
                    // While the polygon is used, both door center fields are disabled and the info
                    // text says why.
                    disabledInfoTextPane.setVisible(true);
                }    
	
                else {
                    // set to enabled
                    bCountPolygonActivated = false;
                    setGuiEnabled(true);
                    disabledInfoTextPane.setVisible(false);
                }

		// handle further setup and fill GUI parameter fields
		this.onLoad();	
        }

	/** check, if current state was saved to the sensor (else ask user) */
	public void onHide()
	{
                // finish pending input checks of the text fields
                this.doorCenterXTextField.completeChecking();
                // Pending text input is finished first, so hasChanged below also counts a value
                // still being typed.
                this.doorCenterZTextField.completeChecking();
                
		Debug.traceMethod("DecisionV2ParameterViewPanel::onHide");
		// The user is asked only when something changed. On No, the edits remain in the messages,
		// but the save button is still reset to black.
		if (this.hasChanged() && JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
			"Do you want to save the changed values for " + this.getHeadLine() + "?", "Save Dialog",
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			this.onSave();
		}
		this.getSaveButton().setForeground(Color.BLACK);
	}
        
        // set GUI state
        private void setGuiEnabled(boolean state)
        {
            this.doorCenterXTextField.setEnabled(state);
            this.doorCenterZTextField.setEnabled(state);
        }
        
	/** constructor */
	public DecisionV2ParameterViewPanel(String headLine)
	{
		super(headLine);
		// The constructor only builds the components. Data appears after onOpen fetches the
		// parameters and calls onLoad.
		this.initGui();	
	}	
}
