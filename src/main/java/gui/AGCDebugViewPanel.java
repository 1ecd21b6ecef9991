/*
 * Swing panel for the exposure-control (AGC) parameters: it shows a camera image with the control
 * area drawn as an orange rectangle and lets the user edit eight values held in one
 * ParamAGCMessage. onLoad fetches the message through MessageHandler and fills the fields. Every
 * edit calls onChange, which copies all fields back into the message; when the message reports a
 * change, it narrows the ROI bounds, redraws the rectangle and turns the save button red. onSave
 * sends the message plus a modified-flag task, and onHide offers to save pending changes.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.ParamAGCMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.Vector;

public class AGCDebugViewPanel extends ImageParameterSetPanel implements ChangeListener
{
	/**
	 * Single shared parameter state: onLoad fills it, onChange writes it, the drawing and bounds
	 * code read it, and onSave sends it. Its changed flag decides whether saving happens.
	 */
	private final ParamAGCMessage paramAGCMessage = new ParamAGCMessage();
	/**
	 * Sent after the parameters in onSave, with Task set to 1.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/** Parameter Text Fields **/
	private final IntValueTextField roiStartXTextField = new IntValueTextField(0, 319, this);
	/**
	 * Together with roiStartX above, the ROI ranges fit a 320x240 image, with X from 0 to 319 and
	 * Y from 0 to 239. resetLowerAndUpperBoundsOfTextFields later narrows them around the current
	 * ROI.
	 */
	private final IntValueTextField roiStartYTextField = new IntValueTextField(0, 239, this);
	private final IntValueTextField roiStopXTextField = new IntValueTextField(0, 319, this);
	private final IntValueTextField roiStopYTextField = new IntValueTextField(0, 239, this);
	private final IntValueTextField framesPerUpdateTextField = new IntValueTextField(3, 7, this);
	private final IntValueTextField centerWeightTextField = new IntValueTextField(50, 100, this);
	private final IntValueTextField targetMeanTextField = new IntValueTextField(50, 200, this);
	/**
	 * Quantile's range is the single value 90, and initGui disables the field, so the user cannot
	 * change it.
	 */
	private final IntValueTextField quantileTextField = new IntValueTextField(90, 90, this);

	private final JButton refreshButton = new JButton("Refresh Image");

	private final JPanel eastSidePanel = new JPanel();
	private final JPanel westSidePanel = new JPanel();
	private final JPanel paramPanel = new JPanel();
	private final JPanel legendPanel = new JPanel();
	// The components
	private final ImageComponent sensorImage = new ImageComponent();
	private final JTextPane infoTextPane = new JTextPane();

	public AGCDebugViewPanel(String headLine)
	{
		super(headLine);
		initGui();
	}

	/**
	 * Builds the layout once: parameters on the west, legend and usage hints on the east, the
	 * image with its refresh button in the centre, and load and save in the footer.
	 */
	private void initGui()
	{
		this.add(eastSidePanel, BorderLayout.EAST);
		this.add(westSidePanel, BorderLayout.WEST);

		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
		eastSidePanel.setPreferredSize(HINT_PANELSIZE);

		JPanel buttonPanel = new JPanel();

		mainDataPanel.setLayout(new BorderLayout());
		legendPanel.setLayout(new GridLayout(0, 1, 5, 5));
		eastSidePanel.setLayout(new BorderLayout());
		eastSidePanel.add(legendPanel, BorderLayout.NORTH);
		paramPanel.setLayout(new GridLayout(0, 1, 5, 0));

		westSidePanel.add(paramPanel);

		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
		sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);

		sensorImage.setShowLines(true);

		JPanel sensorImagePanel = new JPanel();
		sensorImagePanel.add(sensorImage);

		this.mainDataPanel.add(sensorImagePanel, BorderLayout.CENTER);
		this.mainDataPanel.add(buttonPanel, BorderLayout.SOUTH);

		// panel and layout
		paramPanel.add(new ParameterPanel("ROI StartX", roiStartXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				"px"));
		paramPanel.add(new ParameterPanel("ROI StartY", roiStartYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				"px"));
		paramPanel.add(new ParameterPanel("ROI StopX", roiStopXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				"px"));
		paramPanel.add(new ParameterPanel("ROI StopY", roiStopYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				"px"));
		paramPanel.add(new ParameterPanel("FpU", framesPerUpdateTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				" "));
		paramPanel.add(new ParameterPanel("C. Weight", centerWeightTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
				" "));
		paramPanel.add(new ParameterPanel("T. Mean", targetMeanTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		paramPanel.add(new ParameterPanel("Quantile", quantileTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));

		// These initial tooltips quote the constructor ranges;
		// resetLowerAndUpperBoundsOfTextFields rebuilds them whenever the bounds narrow.
		roiStartXTextField
				.setToolTipText("Left border of exposure control area (x0 image coordinate). Valid values are: ["
						+ roiStartXTextField.getMinValue() + "..." + roiStartXTextField.getMaxValue() + "]. "
						+ "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		roiStartYTextField
				.setToolTipText("Upper border of exposure control area (y0 image coordinate). Valid values are: ["
						+ roiStartYTextField.getMinValue() + "..." + roiStartYTextField.getMaxValue() + "]. "
						+ "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
		roiStopXTextField
				.setToolTipText("Right border of exposure control area (x1 image coordinate). Valid values are: ["
						+ roiStopXTextField.getMinValue() + "..." + roiStopXTextField.getMaxValue() + "]. "
						+ "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		roiStopYTextField
				.setToolTipText("Lower border of exposure control area (y1 image coordinate). Valid values are: ["
						+ roiStopYTextField.getMinValue() + "..." + roiStopYTextField.getMaxValue() + "]. "
						+ "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");


		quantileTextField.setEnabled(false);

		legendPanel.add(getLegendEntry(ColorLegend.AGC_AOI));

		// configure text field for information
		this.infoTextPane.setEditable(false);
		this.infoTextPane.setFocusable(false);
		this.infoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		this.infoTextPane.setSelectedTextColor(Color.BLACK);
		this.infoTextPane.setSelectionColor(new Color(238, 237, 229));
		this.infoTextPane.setBackground(new Color(238, 237, 229));

		this.infoTextPane
				.setText("\n\n" +
						"\nUsage of exposure control area parameter:" +
						"\n" +
						"\nDecreasing left or right border value will shift border leftwards." +
						"\nIncreasing left or right border value will shift border rightwards." +
						"\n" +
						"\nDecreasing upper or lower border value will shift border upwards." +
						"\nIncreasing upper or lower border value will shift border downwards.");

		this.eastSidePanel.add(infoTextPane, BorderLayout.CENTER);
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());



		refreshButton.setToolTipText("Obtain a new image from the camera!");
		// The refresh button only reloads the image and redraws the overlay; it does not refetch
		// parameters.
		refreshButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				onRefresh();
			}
		});
		buttonPanel.add(refreshButton);
	}

	/**
	 * Widens all four ROI fields back to the full frame. onLoad calls this before writing the
	 * loaded values, so the previous ROI's narrowed bounds are gone before new values arrive.
	 */
	private void setDefaultLowerAndUpperBounds()
	{
		this.roiStartXTextField.setMinValue(0);
		this.roiStartXTextField.setMaxValue(319);
		this.roiStopXTextField.setMinValue(0);
		this.roiStopXTextField.setMaxValue(319);
		this.roiStartYTextField.setMinValue(0);
		this.roiStartYTextField.setMaxValue(239);
		this.roiStopYTextField.setMinValue(0);
		this.roiStopYTextField.setMaxValue(239);
	}

	/**
	 * Keeps each start strictly below its stop: with roiStartX 20 and roiStopX 300, the start
	 * field accepts 0 to 299 and the stop field 21 to 319. Bounds are derived from the message,
	 * not from the text fields, so the message must already hold the current values.
	 */
	private void resetLowerAndUpperBoundsOfTextFields()
	{
		Debug.traceMethod("ElevationFrameViewPanel::initializeTextFields");
		this.roiStartXTextField.setMinValue(0);
		this.roiStartXTextField.setMaxValue(this.paramAGCMessage.roiStopX.getValueUInt16() - 1);

		this.roiStopXTextField.setMinValue(this.paramAGCMessage.roiStartX.getValueUInt16() + 1);
		this.roiStopXTextField.setMaxValue(319);

		this.roiStartYTextField.setMinValue(0);
		this.roiStartYTextField.setMaxValue(this.paramAGCMessage.roiStopY.getValueUInt16() - 1);

		this.roiStopYTextField.setMinValue(this.paramAGCMessage.roiStartY.getValueUInt16() + 1);
		this.roiStopYTextField.setMaxValue(239);

		// Tooltips are rebuilt so they quote the narrowed ranges.
		roiStartXTextField
		.setToolTipText("Left border of exposure control area (x0 image coordinate). Valid values are: ["
						+ roiStartXTextField.getMinValue() + "..." + roiStartXTextField.getMaxValue() + "]. "
						+ "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		roiStartYTextField
				.setToolTipText("Upper border of exposure control area (y0 image coordinate). Valid values are: ["
								+ roiStartYTextField.getMinValue() + "..." + roiStartYTextField.getMaxValue() + "]. "
								+ "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
		roiStopXTextField
				.setToolTipText("Right border of exposure control area (x1 image coordinate). Valid values are: ["
								+ roiStopXTextField.getMinValue() + "..." + roiStopXTextField.getMaxValue() + "]. "
								+ "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
		roiStopYTextField
				.setToolTipText("Lower border of exposure control area (y1 image coordinate). Valid values are: ["
								+ roiStopYTextField.getMinValue() + "..." + roiStopYTextField.getMaxValue() + "]. "
								+ "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");

	}

	private boolean hasChanged()
	{
		return this.paramAGCMessage.hasChanged();
	}

	/**
	 * The text fields receive this panel as their listener in their constructors. Every field is
	 * copied into the message, and the message itself decides whether anything changed.
	 */
	@Override
	public void onChange()
	{
		Debug.traceMethod("ElevationFrameViewPanel::onChange");
		this.paramAGCMessage.roiStartX.setValueUInt16(this.roiStartXTextField.getValue());
		this.paramAGCMessage.roiStartY.setValueUInt16(this.roiStartYTextField.getValue());
		this.paramAGCMessage.roiStopX.setValueUInt16(this.roiStopXTextField.getValue());
		this.paramAGCMessage.roiStopY.setValueUInt16(this.roiStopYTextField.getValue());
		this.paramAGCMessage.framesPerUpdate.setValueUInt16(this.framesPerUpdateTextField.getValue());
		this.paramAGCMessage.centerWeight.setValueUInt16(this.centerWeightTextField.getValue());
		this.paramAGCMessage.targetMean.setValueUInt16(this.targetMeanTextField.getValue());
		this.paramAGCMessage.quantile.setValueUInt16(this.quantileTextField.getValue());

		// update graphics if something has changed!
		if (hasChanged())
		{
			// Only a real change narrows the bounds, redraws the rectangle and marks unsaved work
			// by turning the save button red.
			resetLowerAndUpperBoundsOfTextFields();
			updateGraphics();
			getSaveButton().setForeground(Color.RED);
		}
	}


	/**
	 * Fetches the parameters into paramAGCMessage, then widens, fills and narrows the field bounds
	 * in that order. It then reloads the image with its overlay and clears the unsaved marker.
	 */
	@Override
	protected void onLoad()
	{
		Debug.traceMethod("AGCViewPanel::onLoad");

		MessageHandler.instance.getParameters(paramAGCMessage);

		setDefaultLowerAndUpperBounds();

		roiStartXTextField.setValue(paramAGCMessage.roiStartX.getValueUInt16(), false);
		roiStartYTextField.setValue(paramAGCMessage.roiStartY.getValueUInt16(), false);
		roiStopXTextField.setValue(paramAGCMessage.roiStopX.getValueUInt16(), false);
		roiStopYTextField.setValue(paramAGCMessage.roiStopY.getValueUInt16(), false);
		framesPerUpdateTextField.setValue(paramAGCMessage.framesPerUpdate.getValueUInt16(), false);
		centerWeightTextField.setValue(paramAGCMessage.centerWeight.getValueUInt16(), false);
		targetMeanTextField.setValue(paramAGCMessage.targetMean.getValueUInt16(), false);
		quantileTextField.setValue(paramAGCMessage.quantile.getValueUInt16(), false);

		// Narrowing must follow the fills because it reads the message's ROI, which now holds the
		// loaded values.
		resetLowerAndUpperBoundsOfTextFields();

		// Update graphics
		onRefresh();

		getSaveButton().setForeground(Color.BLACK);
	}

	/**
	 * Reads Parameter and draws outline
	 */
	private void addPolyLines(GraphicsComponent component)
	{
		Debug.traceMethod("AGCViewPanel::addPolyLines()");

		// A null component adds nothing and raises no error.
		if (component != null)
		{
			// add ROI
			Vector[] vectors = new Vector[4];
			// Corners go (startX,startY), (startX,stopY), (stopX,stopY), (stopX,startY), tracing
			// the ROI edge; a ROI from 20,10 to 300,230 yields (20,10), (20,230), (300,230),
			// (300,10).
			vectors[0] = new Vector(paramAGCMessage.roiStartX.getValueUInt16(), paramAGCMessage.roiStartY.getValueUInt16(), 0.0);
			vectors[1] = new Vector(paramAGCMessage.roiStartX.getValueUInt16(), paramAGCMessage.roiStopY.getValueUInt16(), 0.0);
			vectors[2] = new Vector(paramAGCMessage.roiStopX.getValueUInt16(), paramAGCMessage.roiStopY.getValueUInt16(), 0.0);
			vectors[3] = new Vector(paramAGCMessage.roiStopX.getValueUInt16(), paramAGCMessage.roiStartY.getValueUInt16(), 0.0);

			component.addPolyLine(new GraphicsComponent.PolyLine(Color.ORANGE, vectors, true));
		}
	}

    /**
    * update graphics
    */
	private void updateGraphics()
	{
		Debug.traceMethod(	"AGCFrameViewPanel::updateGraphics");

		// remove old graphics
		this.sensorImage.setShowLines(false);
		// Old rectangles and any counting arrow are removed so only the current ROI is drawn;
		// lines stay hidden until the new rectangle is in place.
		this.sensorImage.getGraphicsComponent().clearPolyLineList();
		this.sensorImage.getGraphicsComponent().clearCountingArrow();

		addPolyLines(sensorImage.getGraphicsComponent());

		this.sensorImage.setShowLines(true);
	}

	/**
	 * Does nothing, including the reboot notice, when the message reports no change. Otherwise it
	 * sends the parameters first and then the modified-flag task with Task set to 1.
	 */
	@Override
	protected void onSave()
	{
		Debug.traceMethod("AGCViewPanel::onSave");

		if( false == hasChanged() )
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		MessageHandler.instance.setParameters(this.paramAGCMessage);
		this.msgModifiedFlagTask.Task.setValueUInt32((long) 1);
		MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

		// The save button returns to black once the values are sent; the dialog tells the user the
		// device needs a reboot before they take effect.
		getSaveButton().setForeground(Color.BLACK);

		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
				"A reboot is required for the changes to take effect.\n" +
						"You can perform a device reboot using the HMI panel:\n" +
						"\"Configuration \\ Other Settings \\ Reboot Device\"",
				"User Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Requests the ORIGINAL_RIGHT image through ControlModule, then redraws the overlay from the
	 * message's current ROI.
	 */
	private void onRefresh()
	{
		Debug.traceMethod("AGCViewPanel::onRefresh");
		sensorImage.setImage( ControlModule.actionViewImage(ImageType.ORIGINAL_RIGHT) );

		updateGraphics();
	}

	/**
	 * Sets the changed flag and then reloads everything through onLoad, so opening the panel
	 * always refetches parameters and the image.
	 */
	@Override
	public void onOpen()
	{
		Debug.traceMethod("AGCViewPanel::onOpen");
		this.paramAGCMessage.setChanged(true);
		onLoad();
	}

	/**
	 * The confirmation dialog appears only when the message reports a change. Declining leaves the
	 * message as it is until the next onOpen reloads it, and the save button turns black either
	 * way.
	 */
	@Override
	public void onHide()
	{
		Debug.traceMethod("AGCViewPanel::onHide");
		if (hasChanged() && JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for "
				+ getHeadLine() + "?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			onSave();
		}
		getSaveButton().setForeground(Color.BLACK);
	}
}
