/*
 * Swing panel for calibrating the object-list output of a device against real-world coordinates.
 * It shows a camera image with two draggable red crosses, A and B, held as local world points in
 * mm, and four text fields for the real-world X/Y of those points in cm. Hovering grabs a cross
 * inside a small catch box, and dragging maps pixels to world coordinates through Transformer.I2W;
 * every drag, keystroke or load runs the same chain of checks, which enables or disables the save
 * button. onOpen rebuilds the W2C and C2W transformers from the external calibration and then
 * calls onLoad. onSave writes the points back, reads the device's error reply and, on success,
 * asks for a reinit.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamExtCalibMessage;
import messages.ParamObjectListErrorCodeMessage;
import messages.ParamObjectListMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Scalar;
import transformations.Transformer;
import transformations.Vector;

/**
 * mainDataPanel, footLinePanel, the load and save buttons, ValidColor, ErrorColor, the panel sizes
 * and getImageCoordinates are not declared here and are taken from the superclass chain.
 */
public class ParamObjectListViewPanel extends ImageParameterSetPanel
{
	/** Inner class: an object which contains a point in the local transformed
	 * world coordinates and the related point on the image.
	 */
	private class PointObject
	{
		/**
		 * Local ground position in mm; x0 and x2 are the two floor axes, and onLoad and
		 * createCross keep x1 at 0.
		 */
		private Vector worldPoint;
		/**
		 * xImg and yImg are the cached pixel position of worldPoint, refreshed by convert on every
		 * change and used by the hover hit test.
		 */
		private int xImg;
		private int yImg;

		/**
		 * Converts at once, so the pixel position is valid from construction; unlike
		 * setWorldPoint, it does not call onPointMoved, so building points in onLoad does not mark
		 * the panel as changed.
		 */
		public PointObject(Vector worldPoint)
		{
			this.worldPoint = worldPoint;
			this.convert();
		}

		/**
		 * getImageCoordinates takes an array, so the single point is wrapped; the result's x0 and
		 * x1 become the pixel x and y, rounded by Scalar.toInt.
		 */
		private void convert()
		{
			Vector[] calcWorldPoints = new Vector[1];
			calcWorldPoints[0] = this.worldPoint;
			Vector[] vecTemp = getImageCoordinates(calcWorldPoints);
			this.xImg = Scalar.toInt(vecTemp[0].x0());
			this.yImg = Scalar.toInt(vecTemp[0].x1());
		}

		public Vector getWorldPoint()
		{
			return worldPoint;
		}

		/**
		 * Reconverts before onPointMoved, so the cross is repainted at the new pixel spot and the
		 * validation sees the new world point.
		 */
		public void setWorldPoint(Vector newWorldPoint)
		{
			this.worldPoint = newWorldPoint;
			this.convert();
			onPointMoved();
		}
	}

	/**
	 * Read in onOpen to rebuild the coordinate transformers.
	 */
	private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();
	/**
	 * Used both ways: filled from the device in onLoad, refilled and sent back in onSave.
	 */
	private final ParamObjectListMessage paramObjectListMessage = new ParamObjectListMessage();
	/**
	 * Read right after the object list is sent; its error code picks the message shown in onSave.
	 */
	private final ParamObjectListErrorCodeMessage paramObjectListErrorCodeMessage = new ParamObjectListErrorCodeMessage();
	/**
	 * Sent only after a successful save, to request a restart in new-init mode.
	 */
	private DspReInitMessage msgReInitImgProc = new DspReInitMessage();
	/**
	 * Its Task value is set to 1 on every save attempt that sends data.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	private final JButton refreshButton = new JButton("Refresh Image");
	private final ImageComponent sensorImage = new ImageComponent();

	private final JCheckBox useObjectListCheckBox = new JCheckBox();
	private final JTextField globalPointAXTextField = new JTextField();
	private final JTextField globalPointAYTextField = new JTextField();
	private final JTextField globalPointBXTextField = new JTextField();
	private final JTextField globalPointBYTextField = new JTextField();

	private final JLabel localPointAXLabel = new JLabel();
	private final JLabel localPointAYLabel = new JLabel();
	private final JLabel localPointBXLabel = new JLabel();
	private final JLabel localPointBYLabel = new JLabel();
	private final JLabel distanceABGlobalLabel = new JLabel();
	private final JLabel distanceABLocalLabel = new JLabel();
	private final JLabel errorCodeLabel = new JLabel();
	
	/**
	 * Local validation messages written to errorCodeLabel; the device's own replies use separate
	 * "Target reply" texts in onSave.
	 */
	private final String HMI_ERR_MARKED_COORD_OUT_OF_RANGE = "Marked coordinate is out of range";
	private final String HMI_ERR_MARKED_COORD_NO_NUMBER = "Marked coordinate isn\'t a number";
	private final String HMI_ERR_DISTANCE = "Distance A <-> B too small";
	private final String HMI_ERR_PAIRS_DONT_MATCH = "Coordinate Pairs not plausible";

	/** Parameter label size */
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(120, 20);
	/** Parameter field size, for JTextField */
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(40, 20);

	/**
	 * Local points in mm, set by dragging or by onLoad; global points in mm are updated only when
	 * checkText passes, so they keep their last valid values while a field is invalid.
	 */
	private PointObject localPointA = new PointObject(new Vector());
	private PointObject localPointB = new PointObject(new Vector());
	private Vector globalPointA = new Vector();
	private Vector globalPointB = new Vector();

	/**
	 * Cross picked by the last mouse move and moved by drags; null means nothing is grabbed.
	 */
	private PointObject currentPointObject = null;

	/**
	 * In checkFeasible the relative difference of squared distances is scaled by 2^10 = 1024 and
	 * must not exceed 72, which allows about 72/1024 ≈ 7 %.
	 */
	private static final int APC_OL_MAXDISTDIFFFACTOR = 72;
	private static final int APC_OL_QUALITY_SHIFT = 10;
	/**
	 * The text fields and labels are in cm, while stored points and messages are in mm.
	 */
	private static final int MM_PER_CM = 10;
	/**
	 * Pixel box inside which hovering or dragging acts; the test is strict, so x must be 6..314
	 * and y 6..234.
	 */
	private static final int BOUND_X_MIN = 5;
	private static final int BOUND_X_MAX = 315;
	private static final int BOUND_Y_MIN = 5;
	private static final int BOUND_Y_MAX = 235;
	/**
	 * Hit test is strict on both sides, giving a 9 x 9 pixel box around a cross centre.
	 */
	private static final int CATCH_RADIUS = 5;

	/**
	 * lastChecked becomes true only when checkDefault or checkFeasible succeeds, and onHide offers
	 * to save only then; hasChanged is set by any edit and cleared by onLoad or an S_OK save.
	 */
	private boolean lastChecked = true; // last text fields' validation
 	private boolean hasChanged = false;

	private final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
	private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/** Create the graphical user interface.
	 */
	private void initGui()
	{
		// create the inner panels
		JPanel refreshPanel = new JPanel();
		JPanel errorPanel = new JPanel();
		JPanel outerResultPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		JPanel outerParameterPanel = new JPanel();
		JPanel outerHintPanel = new JPanel(new BorderLayout(10, 10));
		JPanel outerWestPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		JPanel hintParameterSubHeadPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		JPanel imagePanel = new JPanel();

		JTextPane hintJTextPane = new JTextPane();

		// set border of the outer panels
		add(outerHintPanel, BorderLayout.EAST);
		add(outerParameterPanel, BorderLayout.WEST);

		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		outerParameterPanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		outerHintPanel.setBorder(BorderFactory.createTitledBorder("Hints"));

		outerParameterPanel.setPreferredSize(PARAMETER_PANELSIZE);
		outerHintPanel.setPreferredSize(HINT_PANELSIZE);

		mainDataPanel.setLayout(new BorderLayout());
		hintJTextPane.setEditable(false);
		hintJTextPane.setFocusable(false);
		hintJTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		hintJTextPane.setSelectedTextColor(Color.BLACK);
		hintJTextPane.setSelectionColor(new Color(238, 237, 229));
		hintJTextPane.setBackground(new Color(238, 237, 229));

		hintJTextPane.setText("\nTo output the position of objects in the global world coordinate system, the device requires a reference to its own position and orientation.\n\nProceed as follows:\n1) search two recognizable reference points on the floor and measure their X and Y positions in the real world\n2) drag the markers A and B on the image to the reference points\n3) Enter the real-world X and Y coordinates of the points in the input fields at left side of the screen.\n\n");
		outerHintPanel.add(hintJTextPane, BorderLayout.CENTER);
		outerHintPanel.add(hintParameterSubHeadPanel, BorderLayout.NORTH);

		// create dedicated components
		this.sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		this.sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);
		this.sensorImage.setShowLines(true);
		imagePanel.add(this.sensorImage);
		mainDataPanel.add(imagePanel, BorderLayout.CENTER);

/*****************************************************************************
 * GUI ELEMENTS IN SOUTH PANEL
 *****************************************************************************/
		mainDataPanel.add(outerResultPanel, BorderLayout.SOUTH);

		this.errorCodeLabel.setForeground(Color.RED);
		errorPanel.add(this.errorCodeLabel);
		outerResultPanel.add(errorPanel);

/*****************************************************************************
 * GUI ELEMENTS IN PARAMETER PANEL
 *****************************************************************************/
		// Refresh Image Button
		outerResultPanel.add(refreshPanel);
		this.useObjectListCheckBox.setToolTipText("Object List Feature will be used if checkbox is selected.");

		// keyReleased fires after the character is in the field, so the check sees the new text.
		KeyAdapter keyListener = new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent keyEvent)
			{
				onKeyReleased();
			}
		};
		this.globalPointAXTextField.addKeyListener(keyListener);
		this.globalPointAYTextField.addKeyListener(keyListener);
		this.globalPointBXTextField.addKeyListener(keyListener);
		this.globalPointBYTextField.addKeyListener(keyListener);
		// Tooltip range matches the ±29000 cm limit enforced in checkText.
		this.globalPointAXTextField.setToolTipText("[-29000,..,29000]");
		this.globalPointAYTextField.setToolTipText("[-29000,..,29000]");
		this.globalPointBXTextField.setToolTipText("[-29000,..,29000]");
		this.globalPointBYTextField.setToolTipText("[-29000,..,29000]");

		this.useObjectListCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				onUseObjectList();
			}
		});

		// Dragging in Swing fires mouseDragged instead of mouseMoved, so the cross grabbed at the
		// last hover stays selected for the whole drag.
		sensorImage.addMouseMotionListener(new MouseMotionListener()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				handleMouseDragged(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				handleMouseMoved(e);
			}
		});

		// Set content panel of the 'parameter panel'.
		outerParameterPanel.add(outerWestPanel, BorderLayout.NORTH);

		// place this gui element into the inner panel
		outerWestPanel.add(new ParameterPanel("Use Object List", this.useObjectListCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));

		// set characteristics of components, place them in component panels, add component panels to the gui panel
		outerWestPanel.add(new ParameterPanel("Global Point A: X", this.globalPointAXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "cm"));
		outerWestPanel.add(new ParameterPanel("Global Point A: Y", this.globalPointAYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "cm"));
		outerWestPanel.add(new ParameterPanel("Global Point B: X", this.globalPointBXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "cm"));
		outerWestPanel.add(new ParameterPanel("Global Point B: Y", this.globalPointBYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "cm"));

		// provide load button and save button
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());

	    this.refreshButton.setToolTipText("Obtain a new image from the camera!");
		refreshButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				onRefresh();
			}
		});
		refreshPanel.add(this.refreshButton);
	}

	/**
	 * Only acts while the object list is enabled. A is tested before B, so A wins when the two
	 * boxes overlap. Example: with A at (100,80), the pointer at (104,76) grabs A because 104<105
	 * and 76>75, but (105,80) does not.
	 */
	private void handleMouseMoved(MouseEvent e)
	{
		if (this.useObjectListCheckBox.isSelected()) {
			int tempX = e.getX();
			int tempY = e.getY();

			if ((tempX > BOUND_X_MIN) && (tempX < BOUND_X_MAX) && (tempY > BOUND_Y_MIN) && (tempY < BOUND_Y_MAX)) {
				if ((tempX < this.localPointA.xImg + CATCH_RADIUS) && (tempX > this.localPointA.xImg - CATCH_RADIUS) &&
						(tempY < this.localPointA.yImg + CATCH_RADIUS) && (tempY > this.localPointA.yImg - CATCH_RADIUS)) {
					this.setCursor(this.moveCursor);
					this.currentPointObject = this.localPointA;
				} else if ((tempX < this.localPointB.xImg + CATCH_RADIUS) && (tempX > this.localPointB.xImg - CATCH_RADIUS) &&
						(tempY < this.localPointB.yImg + CATCH_RADIUS) && (tempY > this.localPointB.yImg - CATCH_RADIUS)) {
					this.setCursor(this.moveCursor);
					this.currentPointObject = this.localPointB;
				} else {
					this.setCursor(this.defaultCursor);
					this.currentPointObject = null;
				}
			} else {
				this.setCursor(this.defaultCursor);
				this.currentPointObject = null;
			}
		}
	}

	/**
	 * Moves only the cross chosen by handleMouseMoved. Leaving the pixel box drops the grab, so
	 * the user must hover again to resume. A null world result leaves the point unchanged.
	 */
	private void handleMouseDragged(MouseEvent e)
	{
		if (this.useObjectListCheckBox.isSelected()) {
			if (null != this.currentPointObject) {
				int tempX = e.getX();
				int tempY = e.getY();
				if ((tempX > BOUND_X_MIN) && (tempX < BOUND_X_MAX) && (tempY > BOUND_Y_MIN) && (tempY < BOUND_Y_MAX)) {
					Vector vImg = new Vector(tempX, tempY, 0);
					Vector vWorld = getWorldCoordinates(vImg);
					if (null != vWorld) {
						this.currentPointObject.setWorldPoint(vWorld);
					}
				} else {
					this.currentPointObject = null;
					this.setCursor(this.defaultCursor);
				}
			}
		}
	}

	// Calculates world coordinates from image coordinates.
	public Vector getWorldCoordinates(Vector imgCoords)
	{
		if (null != imgCoords) {
			Transformer.I2W angleCalculator = Transformer.I2W.getInstance();
			if (null != angleCalculator) {
				return angleCalculator.transform(imgCoords);
			}
		}
		return null;
	}

	/**
	 * Order: if both local points are still at the origin, no further check runs; otherwise the
	 * point distance is checked, then the text, then the pair match. A failed step leaves save
	 * disabled from clearErrors. The repaint runs whatever the outcome.
	 */
	private void onPointMoved()
	{	
		this.hasChanged = true;
		this.getSaveButton().setForeground(Color.RED);

		clearErrors();
			
		if(!checkDefault())
		{
			if (checkPoints())
			{
				if (checkText())
				{
				    checkFeasible();	
				}	
			}
		}	

		updateGraphics();	// Paint the cross in the new position.
	}

	/**
	 * Text is checked first here because the fields are what changed; there is no repaint, since
	 * the crosses did not move.
	 */
	public void onKeyReleased()
	{
		this.hasChanged = true;
		this.getSaveButton().setForeground(Color.RED);
		clearErrors();
		
		if(checkText())	// If text looks good, check whether it's default.
		{
			if(!checkDefault())
				{		
					if (checkPoints())	// check points if !default.
					{
						checkFeasible();	
					}
				}
		}					
	}
	
	/**
	 * Resets to the failed state: lastChecked false and save disabled. Only checkDefault or
	 * checkFeasible switch them back on, so any failing check keeps save off.
	 */
	private void clearErrors()
	{
		this.lastChecked = false;
		this.getSaveButton().setEnabled(false);
		this.errorCodeLabel.setText("");
		
		this.globalPointAXTextField.setBackground(ValidColor);
		this.globalPointBXTextField.setBackground(ValidColor);
		this.globalPointAYTextField.setBackground(ValidColor);
		this.globalPointBYTextField.setBackground(ValidColor);
	}

	/**
	 * Requires that checkText and checkPoints have passed in the same chain: the global points
	 * must be fresh, and the local distance above 300 mm keeps the divisor lTemp2 above 90000,
	 * never zero. Example: local 1000 mm gives l² = 1,000,000. Global 1030 mm gives g² =
	 * 1,060,900, and 60,900*1024/1e6 = 62 is accepted. Global 1040 gives 83, which is rejected.
	 */
	private void checkFeasible()	// Check if points are plausible.
	{
		Vector vTemp1 = Vector.sub(this.globalPointA, this.globalPointB);
		long lTemp1 = (long) Vector.scalarProduct(vTemp1, vTemp1);
		vTemp1 = Vector.sub(this.localPointA.worldPoint, this.localPointB.getWorldPoint());
		long lTemp2 = (long) Vector.scalarProduct(vTemp1, vTemp1);
		// check maxDistDiffFactor
		if (((Math.abs(lTemp1 - lTemp2) << APC_OL_QUALITY_SHIFT) / lTemp2) > APC_OL_MAXDISTDIFFFACTOR)
		{
			// Output Error
			this.errorCodeLabel.setText(HMI_ERR_PAIRS_DONT_MATCH);
		}
		else
		{
			this.lastChecked = true;
			this.getSaveButton().setEnabled(true);
		}
	}
	
	/**
	 * Both local points being exactly zero in all three components counts as the unset state; it
	 * is accepted and save is enabled without checking text or distances.
	 */
	private boolean checkDefault()
	{
		if((this.localPointA.worldPoint.x0() == 0) & (this.localPointA.worldPoint.x1() == 0) & (this.localPointA.worldPoint.x2() == 0)
			 & (this.localPointB.worldPoint.x0() == 0) & (this.localPointB.worldPoint.x1() == 0) & (this.localPointB.worldPoint.x2() == 0))
		{
			this.lastChecked = true;
			this.getSaveButton().setEnabled(true);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Labels show cm truncated toward zero by the int cast, using x0 as X and x2 as Y. The
	 * distance must be strictly greater than 300 mm: B at (300,0,0) with A at the origin fails,
	 * and (301,0,0) passes.
	 */
	private boolean checkPoints()
	{
		// Check if points on the image are more than 30 cm apart.
		this.localPointAXLabel.setText(Integer.toString((int)(this.localPointA.worldPoint.x0() / MM_PER_CM)));
		this.localPointAYLabel.setText(Integer.toString((int)(this.localPointA.worldPoint.x2() / MM_PER_CM)));
		this.localPointBXLabel.setText(Integer.toString((int)(this.localPointB.worldPoint.x0() / MM_PER_CM)));
		this.localPointBYLabel.setText(Integer.toString((int)(this.localPointB.worldPoint.x2() / MM_PER_CM)));					
		Vector vTemp = Vector.sub(this.localPointB.worldPoint, this.localPointA.worldPoint);
		double distAB = Vector.length(vTemp);
		this.distanceABLocalLabel.setText(String.valueOf((int) (distAB / MM_PER_CM)));
		if (300.0 >= distAB)	// 300 mm = 30 cm
		{
			// Output Error
			this.errorCodeLabel.setText(HMI_ERR_DISTANCE);
			return false;
		}
		return true;
	}
	
	/**
	 * Fields are parsed in the order A.X, A.Y, B.X, B.Y, and the first bad field is coloured,
	 * reported, and ends the check, so later fields are not examined. An empty field fails the
	 * parse. The global distance label is cleared first, so it shows a value only after a full
	 * pass.
	 */
	private boolean checkText()	// Check if text conforms the required format.
	{
		int gxTemp1 = 0;
		int gyTemp1 = 0;
		int gxTemp2 = 0;
		int gyTemp2 = 0;
		this.distanceABGlobalLabel.setText("");
		// non-numeric text forbidden
		try	{
			gxTemp1 = Integer.parseInt(this.globalPointAXTextField.getText());
		}
		catch (NumberFormatException e) {
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
			this.globalPointAXTextField.setBackground(ErrorColor);
			return false;
		}
		try	{
			gyTemp1 = Integer.parseInt(this.globalPointAYTextField.getText());
		}
		catch (NumberFormatException e) {
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
			this.globalPointAYTextField.setBackground(ErrorColor);
			return false;
		}
		try	{
			gxTemp2 = Integer.parseInt(this.globalPointBXTextField.getText());
		}
		catch (NumberFormatException e) {
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
			this.globalPointBXTextField.setBackground(ErrorColor);
			return false;
		}
		try	{
			gyTemp2 = Integer.parseInt(this.globalPointBYTextField.getText());
		}
		catch (NumberFormatException e) {
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
			this.globalPointBYTextField.setBackground(ErrorColor);
			return false;
		}
		// only global coordinates in range [-29000, 29000] allowed
		if ((gxTemp1 < -29000) | (gxTemp1 > 29000))
		{
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
			this.globalPointAXTextField.setBackground(ErrorColor);
			return false;
		}
		else if ((gyTemp1 < -29000) | (gyTemp1 > 29000))
		{
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
			this.globalPointAYTextField.setBackground(ErrorColor);
			return false;
		}
		else if ((gxTemp2 < -29000) | (gxTemp2 > 29000))
		{
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
			this.globalPointBXTextField.setBackground(ErrorColor);
			return false;
		}
		else if ((gyTemp2 < -29000) | (gyTemp2 > 29000))
		{
			this.errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
			this.globalPointBYTextField.setBackground(ErrorColor);
			return false;
		}
		
		// All right, save in the global variables (converted from cm to mm)
		this.globalPointA = new Vector(gxTemp1 * MM_PER_CM, gyTemp1 * MM_PER_CM, 0);
		this.globalPointB = new Vector(gxTemp2 * MM_PER_CM, gyTemp2 * MM_PER_CM, 0);

		Vector vTemp = Vector.sub(this.globalPointA, this.globalPointB);
		double distAB = Vector.length(vTemp);
		this.distanceABGlobalLabel.setText(String.valueOf((int) (distAB / MM_PER_CM)));
		return true;
	}
	
	/**
	 * Enables the four text fields only while selected. It does not re-run validation, so the save
	 * button state is unchanged, and it repaints so the crosses appear or disappear.
	 */
	private void onUseObjectList()
	{
		this.hasChanged = true;
		this.getSaveButton().setForeground(Color.RED);
		this.globalPointAXTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointAYTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointBXTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointBYTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		updateGraphics();
	}

	/**
	 * Line display is turned off while the polyline list and counting arrow are cleared and
	 * rebuilt, then turned back on.
	 */
	private void updateGraphics()
	{
		Debug.traceMethod("ParamObjectListViewPanel::updateGraphics");

		this.sensorImage.setShowLines(false);
		this.sensorImage.getGraphicsComponent().clearPolyLineList();
		this.sensorImage.getGraphicsComponent().clearCountingArrow();

		addPolyLines(this.sensorImage.getGraphicsComponent());

		this.sensorImage.setShowLines(true);
	}

	/**
	 * A stored active flag of 1 selects the checkbox, and any other value clears it. Values in mm
	 * are shown in cm by integer division, so 1234 mm shows as 123 and is saved back as 1230.
	 * Points are rebuilt and hasChanged is cleared before the same checks as onKeyReleased run,
	 * and then a fresh image is fetched.
	 */
	@Override
	protected void onLoad()
	{
		Debug.traceMethod("ParamObjectListViewPanel::onUpdate");

		MessageHandler.instance.getParameters(this.paramObjectListMessage);

		if (this.paramObjectListMessage.bObjectListActive.getValueSInt32() == 1)
		{
			this.useObjectListCheckBox.setSelected(true);
		} else
		{
			this.useObjectListCheckBox.setSelected(false);
		}

		// Stored local X and Z become x0 and x2, with x1 fixed at 0.
		Vector localPointAVector = new Vector(this.paramObjectListMessage.localPointAX.getValueSInt32(), 0, this.paramObjectListMessage.localPointAZ.getValueSInt32());
		Vector localPointBVector = new Vector(this.paramObjectListMessage.localPointBX.getValueSInt32(), 0, this.paramObjectListMessage.localPointBZ.getValueSInt32());
		this.localPointA = new PointObject(localPointAVector);
		this.localPointB = new PointObject(localPointBVector);

		this.localPointAXLabel.setText(Integer.toString(this.paramObjectListMessage.localPointAX.getValueSInt32() / 10));
		this.localPointAYLabel.setText(Integer.toString(this.paramObjectListMessage.localPointAZ.getValueSInt32() / 10));
		this.localPointBXLabel.setText(Integer.toString(this.paramObjectListMessage.localPointBX.getValueSInt32() / 10));
		this.localPointBYLabel.setText(Integer.toString(this.paramObjectListMessage.localPointBZ.getValueSInt32() / 10));
		this.globalPointAXTextField.setText(Integer.toString(this.paramObjectListMessage.globalPointAX.getValueSInt32() / 10));
		this.globalPointAYTextField.setText(Integer.toString(this.paramObjectListMessage.globalPointAY.getValueSInt32() / 10));
		this.globalPointBXTextField.setText(Integer.toString(this.paramObjectListMessage.globalPointBX.getValueSInt32() / 10));
		this.globalPointBYTextField.setText(Integer.toString(this.paramObjectListMessage.globalPointBY.getValueSInt32() / 10));	
		this.globalPointAXTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointAYTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointBXTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		this.globalPointBYTextField.setEnabled(this.useObjectListCheckBox.isSelected());
		
		this.hasChanged = false;
		this.getSaveButton().setForeground(Color.BLACK);
		clearErrors();
		if(checkText())	// If text looks good, check whether it's default.
		{
			if(!checkDefault())
				{		
					if (checkPoints())	// check points if !default.
					{
						checkFeasible();	
					}
				}
		}
		onRefresh();
	}

	/**
	 * Draws the two crosses only while the object list is enabled; a null graphics component is
	 * ignored.
	 */
	private void addPolyLines(GraphicsComponent graphicsComponent)
	{
		Debug.traceMethod("ParamObjectListViewPanel::addPolyLines()");

		if (null == graphicsComponent)
		{
			return;
		}
		if (this.useObjectListCheckBox.isSelected())
		{
			graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.red, this.createCross(this.localPointA.getWorldPoint()), "Point A", false));
			graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.red, this.createCross(this.localPointB.getWorldPoint()), "Point   B", false));
		}
	}

	/**
	 * Builds four ends 100 mm either side of the point along x0 and x2 at x1 = 0, then maps them
	 * to pixels. Example: origin (1000,0,2000) gives (900,0,2000), (1100,0,2000), (1000,0,1900)
	 * and (1000,0,2100).
	 */
	private Vector[] createCross(Vector originPoint)
	{
		Vector[] crossPoints = new Vector[4];
		crossPoints[0] = new Vector((originPoint.x0()) - 100, 0, originPoint.x2());
		crossPoints[1] = new Vector((originPoint.x0()) + 100, 0, originPoint.x2());
		crossPoints[2] = new Vector(originPoint.x0(), 0, (originPoint.x2()) - 100);
		crossPoints[3] = new Vector(originPoint.x0(), 0, (originPoint.x2()) + 100);
		return getImageCoordinates(crossPoints);
	}

	/**
	 * Does nothing unless something changed. Global points go out as x0/x1 and local points as
	 * x0/x2, all in mm. The modified-flag task is sent after the reply is read but before its code
	 * is examined, so it goes out on failures too. Only S_OK clears hasChanged and sends the
	 * reinit; any other code leaves hasChanged set.
	 */
	@Override
	protected void onSave()
	{		
		Debug.traceMethod("ParamObjectListViewPanel::onSave");
		if (false == hasChanged)
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		if (hasChanged)
		{
			this.paramObjectListMessage.globalPointAX.setValueSInt32((int)this.globalPointA.x0());
			this.paramObjectListMessage.globalPointAY.setValueSInt32((int)this.globalPointA.x1());
			this.paramObjectListMessage.globalPointBX.setValueSInt32((int)this.globalPointB.x0());
			this.paramObjectListMessage.globalPointBY.setValueSInt32((int)this.globalPointB.x1());
			this.paramObjectListMessage.localPointAX.setValueSInt32((int)this.localPointA.worldPoint.x0());
			this.paramObjectListMessage.localPointAZ.setValueSInt32((int)this.localPointA.worldPoint.x2());
			this.paramObjectListMessage.localPointBX.setValueSInt32((int)this.localPointB.worldPoint.x0());
			this.paramObjectListMessage.localPointBZ.setValueSInt32((int)this.localPointB.worldPoint.x2());

			if (this.useObjectListCheckBox.isSelected())
			{
				this.paramObjectListMessage.bObjectListActive.setValueSInt32(1);
			} else
			{
				this.paramObjectListMessage.bObjectListActive.setValueSInt32(0);
			}

			MessageHandler.instance.sendMessage(this.paramObjectListMessage);
			MessageHandler.instance.readMessage(this.paramObjectListErrorCodeMessage);
			// save changes to disk on device...
			this.msgModifiedFlagTask.Task.setValueUInt32(1L);
			MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

			/*******************************************************************
			 * PRINT ERROR CODES ON HMI PANEL
			 ******************************************************************/
			switch (this.paramObjectListErrorCodeMessage.getErrorCode())
			{
			case S_OK:
				this.errorCodeLabel.setText("");
				this.hasChanged = false;
				this.getSaveButton().setForeground(Color.BLACK);
				// if all Parameter changed successfully, then send
				// Reinitialize Message with "restart with new init mode"...
				this.msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
				MessageHandler.instance.setParameters(this.msgReInitImgProc);
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"", "User Information", JOptionPane.INFORMATION_MESSAGE);
				break;
			case S_MISSING_LICENCE:
				this.errorCodeLabel.setText("Target reply: Missing Licence File");
				break;
			case S_OBJ_LIST_ACTIVE_RANGE:
				this.errorCodeLabel.setText("Target reply: ObjectList active out of range");
				break;
			case S_MIN_TRACK_AGE_RANGE:
				this.errorCodeLabel.setText("Target reply: Min Track Age out of range");
				break;
			case S_MIN_TRACK_LENGTH_RANGE:
				this.errorCodeLabel.setText("Target reply: Min Track Length out of range");
				break;
			case S_LOCAL_POINT_A_RANGE:
				this.errorCodeLabel.setText("Target reply: Local point A out of range");
				break;
			case S_GLOBAL_POINT_A_RANGE:
				this.errorCodeLabel.setText("Target reply: Global point A out of range");
				break;
			case S_LOCAL_POINT_B_RAMGE:
				this.errorCodeLabel.setText("Target reply: Local point B out of range");
				break;
			case S_GLOBAL_POINT_B_RANGE:
				this.errorCodeLabel.setText("Target reply: Global point B out of range");
				break;
			case S_DISTANCE:
				this.errorCodeLabel.setText("Target reply: Distance A <-> B too small");
				break;
			case S_PAIRS_DONT_MATCH:
				this.errorCodeLabel.setText("Target reply: Coordinate Pairs not plausible");
				break;
			case S_COULD_NOT_WRITE_PARAM_FILE:
				this.errorCodeLabel.setText("Target reply: Could not write Parameter File");
				break;
			case S_CODE_UNKNOWN:
				this.errorCodeLabel.setText("Target reply: Unknown Error");
				break;
			case S_CODE_INVALID:
				this.errorCodeLabel.setText("Invalid response from target");
				break;
			default:
				this.errorCodeLabel.setText("Unknown Error");
				break;
			} // EOF - switch()
		}
	}

	
	
	/**
	 * Fetches the ORIGINAL_RECT_RIGHT image and redraws the crosses over it.
	 */
	private void onRefresh()
	{
		BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
		this.sensorImage.setImage(img);
		this.updateGraphics();
	}

	/**
	 * Both transformers are rebuilt from height and the alpha, beta and gamma angles before onLoad
	 * creates and converts the point objects.
	 */
	@Override
	public void onOpen()
	{
		Debug.traceMethod("ParamObjectListViewPanel::onOpen");

		this.paramExtCalibMessage.setChanged(true);

		MessageHandler.instance.getParameters(this.paramExtCalibMessage);
		Transformer.W2C.newInstance(ExtCalib.newInstance(this.paramExtCalibMessage.height.getValueFloat32(), 
				this.paramExtCalibMessage.alpha.getValueFloat32(), 
				this.paramExtCalibMessage.beta.getValueFloat32(), 
				this.paramExtCalibMessage.gamma.getValueFloat32()));

		Transformer.C2W.newInstance(ExtCalib.newInstance(this.paramExtCalibMessage.height.getValueFloat32(), 
				this.paramExtCalibMessage.alpha.getValueFloat32(), 
				this.paramExtCalibMessage.beta.getValueFloat32(), 
				this.paramExtCalibMessage.gamma.getValueFloat32()));

		onLoad();
	}

	/**
	 * Offers to save only when there are changes and the last check passed. The save button colour
	 * is reset even when the user declines, while hasChanged stays set.
	 */
	@Override
	public void onHide()
	{
		if (this.hasChanged && this.lastChecked)	// Prompt for data save if data changed in the last valid set.
		{
			int answer = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Do you want to save all the changed parameter values?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION)
			{
				this.onSave();
			}
		}
		
		this.currentPointObject = null;

		this.getSaveButton().setForeground(Color.BLACK);
		
	}

	/**
	 * Field initializers, including the two PointObjects converting zero vectors, run after super
	 * and before initGui.
	 */
	public ParamObjectListViewPanel(String text)
	{
		super(text);
		initGui();
	}
}
