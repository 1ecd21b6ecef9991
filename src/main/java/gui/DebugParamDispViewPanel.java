package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ApplicationText;
import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringLearningMessage;
import messages.CurrentDeviceResolutionMessage;
import messages.DspReInitMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamDisparityMessage;
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

import transformations.Vector;

/* ***************************************************************
 *                       DebugParamDispViewPanel 
 * ***************************************************************
 * 
 *  The Dispartity View panel is responsible for viewing and setting 
 *  image processing parameters from/to ISCF camera as well as viewing images 
 *  or image parts in order to understand and debug image processing 
 *  actions. 
 *  
 *  
 * **************************************************************
 */
public class DebugParamDispViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	// ************************************************************************
	// Attributes 
	// ************************************************************************
	
	// paramDisparityMessage: Message holding parameter relevant to disparity map calculation.
	// curDevResMsg: Message holding parameter for current device image resolution.
	private final ParamDisparityMessage paramDisparityMessage = new ParamDisparityMessage();
	private final CurrentDeviceResolutionMessage curDevResMsg = new CurrentDeviceResolutionMessage();
	private final DspReInitMessage msgReInitImgProc = new DspReInitMessage();
	
	private final ClearZoneMonitoringLearningMessage msgCzmLearningTask = new ClearZoneMonitoringLearningMessage();
	private final ParamClearZoneMonitoringMessage msgCzmParams = new ParamClearZoneMonitoringMessage();
	private final ParamGridMessage msgGridParams = new ParamGridMessage();
		
	// sensorImage: GraphicsImageComponent inscribed in mainDataPanel.
	private final ImageComponent sensorImage = new ImageComponent();

	// westSidePanel: Panel on west side opbject of JPanel containing TextField objects and panels.
	// paramPanel: Panel holding TextField elements for parameter entry.
	protected final JPanel westSidePanel = new JPanel();
	private final JPanel paramPanel = new JPanel();
	private final JPanel legendPanel = new JPanel();
	
	// refreshButton: JButton refreshing the element handled on panel.
	protected final JButton refreshButton = new JButton("Refresh Image");
	
	// eastSidePanel: Panel on East side of border layout.
	protected final JPanel eastSidePanel = new JPanel();	
		
	// reInitImgProctButton: Re-initialise image processing DSP.	
	private JButton reInitImgProctButton = null;
	
	// stateLabel: object of class JLabel showing state of image processing object.
	private JLabel stateLabel = new JLabel("");
	private JLabel helpLabel = new JLabel("");
	
	private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
	private StatusMessage msgStatus = new StatusMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	
	// Parameter fields 
	private final IntValueTextField aoiX0TextField = new IntValueTextField(this);
	private final IntValueTextField aoiY0TextField = new IntValueTextField(this);
	private final IntValueTextField aoiX1TextField = new IntValueTextField(this);
	private final IntValueTextField aoiY1TextField = new IntValueTextField(this);

	// text fields for disparity offset calculation
	private final IntValueTextField vOffsetTextField = new IntValueTextField(-239, 239, this);
	private final IntValueTextField hOffsetTextField = new IntValueTextField(-319, 319, this);

	// text fields for min and max. disparity
	private final IntValueTextField minDispTextField = new IntValueTextField(this);
	private final IntValueTextField maxDispTextField = new IntValueTextField(this);
	
	// UseDispImgCheckBox: Checkbox for determination if either the rectified
	// image or the colored disparity image is shown.
	private JCheckBox UseDispImgCheckBox = null;

	// JTextPane for the information label in the middle panel.
	private final JTextPane infoTextPane = new JTextPane();

	
	// ************************************************************************
	// Constructors 
	// ************************************************************************
	public DebugParamDispViewPanel(final String param_headLine)
	{
		super(param_headLine);
		
		initGui();
	}
	
	// ************************************************************************
	// Methods 
	// ************************************************************************
	private void initGui() 
	{
		//
		// set up the main panels for the display of the panels
		//
		
		// Add the panels
		this.add(eastSidePanel, BorderLayout.EAST);
		this.add(westSidePanel, BorderLayout.WEST);
		
		// Set title
		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		
		// Defines the fixed sizes of the parameter and hint panels
		westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
		eastSidePanel.setPreferredSize(HINT_PANELSIZE);	
		
		// Panel below the image holding the refresh button and the checkbox
		final JPanel buttonPanel = new JPanel();

		// The image goes to CENTER and the button panel to SOUTH, so the buttons stay below the
		// image.
		mainDataPanel.setLayout(new BorderLayout());
		
		// place the legendPanel with GridLayout to control the height 
		// of it and let it stay in the Northern part
		legendPanel.setLayout(new GridLayout(0,1,5,5));
		// The legend sits in NORTH so its height stays fixed, while the info pane in CENTER takes
		// the remaining space.
		eastSidePanel.setLayout(new BorderLayout());
		eastSidePanel.add(legendPanel, BorderLayout.NORTH);
				
		// set the GridLayout to allow a dynamic length in vertical direction.
		// This effect leads to a automatically arrange of the items in the panel
		// and no or minimum whitespace between the name components!
		paramPanel.setLayout(new GridLayout(0,1,5, 0));
		westSidePanel.add(paramPanel);

		// The image is shown at 100 percent, so the AOI pixel coordinates match the drawn outline.
		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		
		sensorImage.setAlignmentX(0.5f);
		sensorImage.setAlignmentY(0.5f);
		sensorImage.setShowLines(true);

		// An additional panel holds the image.
		final JPanel imagePanel = new JPanel();
		imagePanel.add(sensorImage);
		
		// The panl is drawn in the center of the screen
		mainDataPanel.add(imagePanel, BorderLayout.CENTER);
		
		// Set up a panel for lower menu components
		mainDataPanel.add(buttonPanel, BorderLayout.SOUTH);

		// setup of general item of panel for central parameter entry.
		paramPanel.add(new ParameterPanel("AOI X0", aoiX0TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		paramPanel.add(new ParameterPanel("AOI Y0", aoiY0TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		paramPanel.add(new ParameterPanel("AOI X1", aoiX1TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		paramPanel.add(new ParameterPanel("AOI Y1", aoiY1TextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		
		paramPanel.add(new ParameterPanel("V Offset", vOffsetTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		paramPanel.add(new ParameterPanel("H Offset", hOffsetTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		
		// Fields for the definition of the
		// min. and max. disparity
		paramPanel.add(new ParameterPanel("Min Disp", minDispTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ") );
		paramPanel.add(new ParameterPanel( "Max Disp", maxDispTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " ") );
		
		// disable the vOffset and hOffset fields (they stay visible, read only).
		vOffsetTextField.setEnabled(false);
		vOffsetTextField.setEditable(false);
		hOffsetTextField.setEnabled(false);
		hOffsetTextField.setEditable(false);
		
		// The min. and max. disparity fields are enabled, all fields visible
		minDispTextField.setEnabled(true);
		maxDispTextField.setEnabled(true);
		vOffsetTextField.setVisible(true);
		hOffsetTextField.setVisible(true);
		minDispTextField.setVisible(true);
		maxDispTextField.setVisible(true);
		
		reInitImgProctButton = new JButton("Reinit ImgProc");
		
		helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
		footLinePanel.add(helpLabel);
		
		// Set up the text in the tool tip for the input fields
		aoiX0TextField.setToolTipText("Left border of disparity area of interest (x0 image coordinate). Valid values are: [" + aoiX0TextField.getMinValue() + "..." + aoiX0TextField.getMaxValue() + "]. " +
				"Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		aoiY0TextField.setToolTipText("Upper border of disparity area of interest (y0 image coordinate). Valid values are: [" + aoiY0TextField.getMinValue() + "..." + aoiY0TextField.getMaxValue() + "]. " +
				"Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
		aoiX1TextField.setToolTipText("Right border of disparity area of interest (x1 image coordinate). Valid values are: [" + aoiX1TextField.getMinValue() + "..." + aoiX1TextField.getMaxValue() + "]. " +
				"Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		aoiY1TextField.setToolTipText("Lower border of disparity area of interest (y1 image coordinate). Valid values are: [" + aoiY1TextField.getMinValue() + "..." + aoiY1TextField.getMaxValue() + "]. " +
				"Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
  	   
		// Set the tooltips for buttons
		reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());

		// Set the tooltip for the check button
		UseDispImgCheckBox = new JCheckBox("Disparity Image");
		// Unselected means the rectified right camera image is requested.
		UseDispImgCheckBox.setSelected(false); 
		UseDispImgCheckBox.setToolTipText("Shows disparity image instead camera image if enabled"); 	
		
		// Add a legend to the East panel
		legendPanel.add(getLegendEntry(ColorLegend.DISP_AOI));
		
		// Add the description text pane to the East panel.
		infoTextPane.setEditable(false);
		infoTextPane.setFocusable(false);
		infoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		
		// Set color of background and color of selected text to the background of the
		// application.
		infoTextPane.setSelectedTextColor(Color.BLACK);
		// Selection and background share one colour, so selecting text in the hint pane causes no
		// visible highlight.
		infoTextPane.setSelectionColor(new Color(238, 237, 229));
		infoTextPane.setBackground(new Color(238, 237, 229));

		// Set the text in the info-JTextpane
		final String infoTextString = 
				"\n" +
				"\n" +
				"\n" +
				"Usage of disparity area parameter:" +
				"\n" +
				"\nDecreasing left or right border value will shift border leftwards." +
				"\nIncreasing left or right border value will shift border rightwards." +
				"\n" +
				"\nDecreasing upper or lower border value will shift border upwards." +
				"\nIncreasing upper or lower border value will shift border downwards." +
				"\n" +
				"\nUse \"Disparity Image\" checkbox to switch between rectified and disparity image representation.";
		
		infoTextPane.setText(infoTextString);
		eastSidePanel.add(infoTextPane, BorderLayout.CENTER);
	   	
		// helpLabel is already in footLinePanel. Adding it again moves it to the end instead of
		// duplicating it, so it ends up after the earlier items and before the load and save
		// buttons.
		footLinePanel.add(helpLabel);
		
		// ************************************************
		// Add Event Handler
		// ************************************************
		
		// Add the load and save buttons to the footLinePanel.
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		
		// Registering an ActionListener for the refresh button at the refreshButton object.
		refreshButton.setToolTipText("Obtain a new image from the camera!");
		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				onRefresh();
			}
		});
		
		// the refresh button is placed in the panel below the image
		buttonPanel.add(refreshButton);
		
		// add the reInit button to the footline panel
		footLinePanel.add(reInitImgProctButton);
		
		// add stateLabel to footLinePanel to visualize the status of image processing.	
		// Assignment is done during method getAndVisImgProcState().
		footLinePanel.add(stateLabel);
		
		// Set up the action listener for "reInitImgProctButton" in order to react 
		// if this button is pushed by a user.
		reInitImgProctButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent e)
					{
						// reInitImgProcMessage assigned in order to re-initialize image processing.
						reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
						// The status is read right after the reinit request, so the label shows
						// the state reported at that moment.
						MessageHandler.instance.setParameters(reInitImgProcMessage);

						// Check the succes of the Re-Initialze trail and show this in the stateLabel
						getAndVisImgProcState();
					}
				});

				// Add the checkbox to the middle panel:
				buttonPanel.add(UseDispImgCheckBox);

				// Add an action listener for the checkbox
				UseDispImgCheckBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(final ActionEvent e)
					{
						// Update the image
						onRefresh();
					}
				});	
	}
	
	private void getAndVisImgProcState()
	{
		// Check the succes of the Re-Initialze trail and show this in the stateLabel
		MessageHandler.instance.getParameters(msgStatus);
		
		// Only 0 and 2 have their own texts. Every other flag value, including 1, falls into the
		// unknown case.
		switch((int) (msgStatus.errorFlag.getValueSInt32())) 
		{
			// image processing state OK
			case 0:
				stateLabel.setForeground(Color.black);
				helpLabel.setText("ImgProc state is OK!");
				stateLabel.setText("ImgProc state is OK!");
			break;
			
			// image processing not initialized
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
	
		private void setDefaultLowerAndUpperBounds()
	{
		// Set an initial value for the upper and lower bounds of the
		// text fields.
		aoiX0TextField.setMinValue(0);
		// 0..319 and 0..239 give 320 columns and 240 rows, the same extent used by the fixed upper
		// bounds in resetLowerAndUpperBoundsOfTextFields and the offset field ranges.
		aoiX0TextField.setMaxValue(319);
		aoiX1TextField.setMinValue(0);
		aoiX1TextField.setMaxValue(319);
		aoiY0TextField.setMinValue(0);
		aoiY0TextField.setMaxValue(239);
		aoiY1TextField.setMinValue(0);
		aoiY1TextField.setMaxValue(239);

	} // setDefaultLowerAndUpperBounds()
	
	/**
	 * Synchronize the upper and lower bounds of the text fields depending
	 * on curent text field values. Set the tool tips accordingly.
	 */
	private void resetLowerAndUpperBoundsOfTextFields()
	{
		Debug.traceMethod("DebugParamDispViewPanel::initializeTextFields");
				
		// Set the upper and lower bounds of the text fields depending on
		// the opposite border of the area of interest.
		aoiX0TextField.setMinValue(0);
		// X0 stays strictly left of X1. For example, with X1 = 200 the valid X0 range is [0..199].
		aoiX0TextField.setMaxValue(paramDisparityMessage.AOI_X1.getValueUInt16() - 1);

		// X1 stays strictly right of X0. For example, with X0 = 40 the valid X1 range is
		// [41..319].
		aoiX1TextField.setMinValue(paramDisparityMessage.AOI_X0.getValueUInt16() + 1);
		aoiX1TextField.setMaxValue(319);

		aoiY0TextField.setMinValue(0);
		// Y0 stays strictly above Y1, mirroring the horizontal rule.
		aoiY0TextField.setMaxValue(paramDisparityMessage.AOI_Y1.getValueUInt16() - 1);

		aoiY1TextField.setMinValue(paramDisparityMessage.AOI_Y0.getValueUInt16() + 1);
		aoiY1TextField.setMaxValue(239);

		// Min and max disparity may be equal, unlike the AOI borders. Min runs from 16 up to the
		// current max, and max runs from the current min up to 1024.
		minDispTextField.setMinValue(16);
		minDispTextField.setMaxValue(paramDisparityMessage.maxDisparity.getValueUInt16());

		maxDispTextField.setMinValue(paramDisparityMessage.minDisparity.getValueUInt16());	
		maxDispTextField.setMaxValue(1024);
	
		// Set up the text in the tool tip for the input fields
		aoiX0TextField.setToolTipText("Left border of disparity area of interest (x0 image coordinate). Valid values are: [" + aoiX0TextField.getMinValue() + "..." + aoiX0TextField.getMaxValue() + "]. " +
			"Usage: decreasing value will shift border leftwards, increasing value will will shift border rightwards.");
		aoiY0TextField.setToolTipText("Upper border of disparity area of interest (y0 image coordinate). Valid values are: [" + aoiY0TextField.getMinValue() + "..." + aoiY0TextField.getMaxValue() + "]. " +
			"Usage: decreasing value will shift border upwards, increasing value shift border downwards.");
		aoiX1TextField.setToolTipText("Right border of disparity area of interest (x1 image coordinate). Valid values are: [" + aoiX1TextField.getMinValue() + "..." + aoiX1TextField.getMaxValue() + "]. " +
			"Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		aoiY1TextField.setToolTipText("Lower border of disparity area of interest (y1 image coordinate). Valid values are: [" + aoiY1TextField.getMinValue() + "..." + aoiY1TextField.getMaxValue() + "]. " +
			"Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
		
	} // resetLowerAndUpperBoundsOfTextFields()
	
	public boolean hasChanged() 
	{
		// Only the disparity message counts as a change. The CZM, grid and task messages are never
		// part of the unsaved state.
		return paramDisparityMessage.hasChanged();
	}
	
	@Override	
	public void onChange() 
	{
		Debug.traceMethod("DebugParamDispViewPanel::onChange");
		
		// These parameters are planned to be sent to the image processing part
		paramDisparityMessage.AOI_X0.setValueUInt16((int)aoiX0TextField.getValue());
		paramDisparityMessage.AOI_Y0.setValueUInt16((int)aoiY0TextField.getValue());
		paramDisparityMessage.AOI_X1.setValueUInt16((int)aoiX1TextField.getValue());
		paramDisparityMessage.AOI_Y1.setValueUInt16((int)aoiY1TextField.getValue());
		
		paramDisparityMessage.H_Offset.setValueSInt16((short) hOffsetTextField.getValue());
		paramDisparityMessage.V_Offset.setValueSInt16((short) vOffsetTextField.getValue());
		paramDisparityMessage.minDisparity.setValueUInt16((int)minDispTextField.getValue());
		paramDisparityMessage.maxDisparity.setValueUInt16((int)maxDispTextField.getValue());

		// Ranges, outline and save marker are only touched when the message reports a change, so
		// editing a field back to its old value does nothing here.
		if (hasChanged())
		{
			// The text field ranges need to reset.
			resetLowerAndUpperBoundsOfTextFields();
		
			//setup of the linegraphics representing the aoi matrix
			updateGraphics();
					
			// Inform the user about this change
			getSaveButton().setForeground(Color.RED);
		}
	} // onChange()
	
	@Override	
	protected void onLoad()
	{
		Debug.traceMethod("DebugParamDispViewPanel::onUpdate");
		
		// Get current parameters from devices and present them to the user.
		MessageHandler.instance.getParameters(paramDisparityMessage);
		// The CZM and grid messages are read here because onSave needs them to rebuild the CZM
		// parameters after a disparity change.
		MessageHandler.instance.getParameters(curDevResMsg);

	    //
	    // setup the ISCF's Grid-to-Worldmodel transformation parameter
	    // messages which are needed to calculate the group CZM
	    // transformation parameter
	    //
		MessageHandler.instance.getParameters(msgCzmParams);
		MessageHandler.instance.getParameters(msgGridParams);
		
		// setup the default low and upper bounds (independend of values read
		// from ISCF-Device)
		setDefaultLowerAndUpperBounds();
			
		// Set initial values in the fields
		aoiX0TextField.setValue((int)paramDisparityMessage.AOI_X0.getValueUInt16(), false);
		aoiY0TextField.setValue((int)paramDisparityMessage.AOI_Y0.getValueUInt16(), false);
		aoiX1TextField.setValue((int)paramDisparityMessage.AOI_X1.getValueUInt16(), false);
		aoiY1TextField.setValue((int)paramDisparityMessage.AOI_Y1.getValueUInt16(), false);
		
		vOffsetTextField.setValue((int)paramDisparityMessage.V_Offset.getValueSInt16(), false);
		hOffsetTextField.setValue((int)paramDisparityMessage.H_Offset.getValueSInt16(), false);
		
		minDispTextField.setValue((int)paramDisparityMessage.minDisparity.getValueUInt16(), false);
		maxDispTextField.setValue((int)paramDisparityMessage.maxDisparity.getValueUInt16(), false);
		      
		// Afterwards the current minima and maxima can be corrected depending
		// on the settings.
		resetLowerAndUpperBoundsOfTextFields();
		
		// set the stateLabel for presentation of image processing state.
		getAndVisImgProcState();
		
		// load and visualisize the image
		// updates also the bars
		onRefresh();
		
		// Reset the widget indicating that something has changed.
		getSaveButton().setForeground(Color.BLACK);
	} // onLoad()
	
	private void addPolyLines(GraphicsComponent gc) 
	{
		Debug.traceMethod("DebugParamDispViewPanel::addPolyLines()");
		
		// With no graphics component, nothing is drawn.
		if (gc != null )
		{
		 // Drawing the planned polylines in the camera image			
			GraphicsComponent.PolyLine polyLine;
			Vector[] vectors;

			// Data grid.
			vectors = new Vector[4];
			
			// Get the four corner of the disparity window from the user input
			int x0 = paramDisparityMessage.AOI_X0.getValueUInt16();
			int x1 = paramDisparityMessage.AOI_X1.getValueUInt16();
			int y0 = paramDisparityMessage.AOI_Y0.getValueUInt16();
			int y1 = paramDisparityMessage.AOI_Y1.getValueUInt16();
						
			// a 0.0 as third argument is needed
			vectors[0] = new Vector(x0, y0, 0.0);
			vectors[1] = new Vector(x0, y1, 0.0);
			vectors[2] = new Vector(x1, y1, 0.0);
			vectors[3] = new Vector(x1, y0, 0.0);
				
			// and the border is closed
			polyLine = new GraphicsComponent.PolyLine(Color.CYAN, vectors, true);
			gc.addPolyLine(polyLine);
		}
	} // addPolyLines(GraphicsComponent gc)

	// ************************************************************************
	private void updateGraphics()
	{
		Debug.traceMethod("DebugParamDispViewPanel::updateGraphics");
		
		// Set the image component to set the changed lines of the disparity window
		// before assigning the changed data!
		sensorImage.setShowLines(false);
		
		// Reset the poly lines and the count arrow
		sensorImage.getGraphicsComponent().clearPolyLineList();
		sensorImage.getGraphicsComponent().clearCountingArrow();
						
		// Setup the poly lines again and prepare them for drawing
		addPolyLines(sensorImage.getGraphicsComponent());
						
		// Show the poly lines after the redraw to avoid flashing
		sensorImage.setShowLines(true);
	}

	// ************************************************************************
	@Override	
	protected void onSave()
	{
		Debug.traceMethod("DebugParamDispViewPanel::onCommit");
		// Without a change, nothing is sent and no reinit is triggered.
		if (false == hasChanged()) 
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		// The flag is taken before the disparity message is sent, so the decision to reset the CZM
		// data reflects the state the user edited rather than whatever the send leaves behind.
		final boolean hasParamDisparityChanged = hasChanged();
		
		// Disable save button.
		getSaveButton().setEnabled(false);
		
		// Set the current cursor to "Wait cursor"
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		MessageHandler.instance.setParameters(paramDisparityMessage);
		
		// Add here the request for reset of the CZM (clear zone
		// monitoring) module, because the values had been invalidated
		// by changing disparity parameters.
		if (hasParamDisparityChanged)
		{
			// Reset the CZM related data as the disparity 
			// parameters had been changed
			
	        // add the parameter according to the CZM module
			msgCzmParams.resetParams(msgGridParams);
			MessageHandler.instance.setParameters(msgCzmParams);
	
			// Reset the CZM learning data
			msgCzmLearningTask.czmLearningTask.setValueUInt32(0L);
			MessageHandler.instance.setParameters(msgCzmLearningTask);			
			
			System.out.println("CZM learning data reset performed on device cause disparity parameter changed!");
		}

		// Task value 1 is sent only after all parameter messages, so the modified flag follows the
		// parameters it refers to.
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		// send the message to the device
        MessageHandler.instance.setParameters(msgModifiedFlagTask);
		
		// msgReInitImgProc assigned in order to re-initialize image processing.
		msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		MessageHandler.instance.setParameters(msgReInitImgProc);

		// Enable save button again.
		getSaveButton().setEnabled(true);

		// Reset the widget indicating that something has changed.
		getSaveButton().setForeground(Color.BLACK);
				
		// Restore regular cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
	} // onSave()

	

	// ************************************************************************
	private void updateImage(final BufferedImage image)
	{
		// Place the pictures in the sensorImage objects
		if (null != image)
		{
			// A null image keeps the image already shown.
			sensorImage.setImage(image);
			updateGraphics();
		}
	}
	
	// ************************************************************************
	private void onRefresh()
	{
		Debug.traceMethod("DebugParamDispViewPanel::onRefresh");
	
		// The checkbox selects between the coloured disparity map and the rectified right image.
		if(UseDispImgCheckBox.isSelected())
		{
			// show the disparity image colored instead of rectified image
			updateImage(ControlModule.actionViewImage(ImageType.DISPARITY_MAP_COLORED));			
		}
		else
		{
			// "Original rect right" is default 
			updateImage(ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT));	
		}

		// Set the changed lines of the disparaty window
		updateGraphics();
	}

	// ************************************************************************
	@Override
	public void onOpen() 
	{
		Debug.traceMethod("DebugParamDispViewPanel::onOpen");

		// Refresh all values on opening this panel to make sure that the
		// latest values are displayed.
		paramDisparityMessage.setChanged(true);	
		
		// Set disparity image usage to "disabled".
		UseDispImgCheckBox.setSelected(false); 
		
		onLoad();
	} // onOpen()

	@Override
	public void onHide() 
	{
		Debug.traceMethod("DebugParamDispViewPanel::onHide");

		//
		// remove the content of the state and help label (to avoid wrong
		// forground colors for new request).
		//
		stateLabel.setText("");
		helpLabel.setText("");
		stateLabel.setForeground(Color.black);
		
		if (hasChanged())
		{
	        // Ask the user whether the changed values should be saved.
			final int dialogResult = JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for " + getHeadLine() + "?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 		
			if(dialogResult == JOptionPane.YES_OPTION)
			{
				this.onSave();
			} // Do nothing on no here.
		}
	}
	
} // class DebugParamDispViewPanel
