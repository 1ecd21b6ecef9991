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
 * This class implements the area for the ObjectList Functionality in the Parameters Menu
 * 
 */

@SuppressWarnings("serial")
public class DebugParamObjectListViewPanel extends ImageParameterSetPanel {

  /** The message to transfer the ext calib data and receive the camera height */
  private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();

  /** The message to send and receive the object list parameter set */
  private final ParamObjectListMessage paramObjectListMessage = new ParamObjectListMessage();

  /** The message to send and receive the error code for the object list parameter set */
  private final ParamObjectListErrorCodeMessage paramObjectListErrorCodeMessage = new ParamObjectListErrorCodeMessage();

  /** The message that DipPro has to be re-initialized, e.g. because a parameter has been changed */
  private DspReInitMessage msgReInitImgProc = new DspReInitMessage();

  /** The message to send the FlagTask to the target */
  private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

  /** Send the sensor images to PC */
  private final JButton refreshButton = new JButton("Refresh Image");

  private final ImageComponent sensorImage = new ImageComponent();

  /** Checkbox for de-/activating the whole functionality */
  private final JCheckBox useObjectListCheckBox = new JCheckBox();

  /**
   * The global coordinates are entered in cm and must lie within ±29,000.
   */
  private final JTextField globalPointAXTextField = new JTextField();

  private final JTextField globalPointAYTextField = new JTextField();

  private final JTextField globalPointBXTextField = new JTextField();

  private final JTextField globalPointBYTextField = new JTextField();

  private final JTextField minTrackAgeTextField = new JTextField();

  private final JTextField minTrackLengthTextField = new JTextField();

  /** In the debug pane */
  private final JLabel localPointAXLabel = new JLabel();

  private final JLabel localPointAYLabel = new JLabel();

  private final JLabel localPointBXLabel = new JLabel();

  private final JLabel localPointBYLabel = new JLabel();

  private final JLabel distanceABGlobalLabel = new JLabel();

  private final JLabel distanceABLocalLabel = new JLabel();

  /** In the southern pane */
  private final JLabel errorCodeLabel = new JLabel();

  private final String HMI_ERR_MARKED_COORD_OUT_OF_RANGE = "Marked coordinate is out of range";

  private final String HMI_ERR_MARKED_COORD_NO_NUMBER = "Marked coordinate isn't a number";

  private final String HMI_ERR_DISTANCE = "Distance A <-> B to small";

  private final String HMI_ERR_PAIRS_DONT_MATCH = "Coordinate Pairs not plausible";

  public static final Dimension PARAMETER_LABELSIZE = new Dimension(120, 20);

  public static final Dimension PARAMETER_FIELDSIZE = new Dimension(40, 20);

  /** World coordinates of point A and B */
  private PointObject localPointA = new PointObject(new Vector());

  /**
   * The local points hold world coordinates in mm on the x0/x2 ground plane.
   */
  private PointObject localPointB = new PointObject(new Vector());

  /** Global (world) coordinates of point A and B */
  private Vector globalPointA = new Vector();

  /**
   * Both global points are held in mm and are only updated by checkText.
   */
  private Vector globalPointB = new Vector();

  /** This attribute indicates, which point is currently marked by the cursor */
  private PointObject currentPointObject = null;

  /** Maximum deviation between the distances of point from the original picture and the video translation */
  private static final int APC_OL_MAXDISTDIFFFACTOR = 72;

  /**
   * Bit shift applied to the distance deviation before comparing it with the maximum factor
   */
  private static final int APC_OL_QUALITY_SHIFT = 10;

  /** Millimetres per centimetre */
  private static final int MM_PER_CM = 10;

  /** Boundaries */
  private static final int BOUND_X_MIN = 5;

  private static final int BOUND_X_MAX = 315;

  private static final int BOUND_Y_MIN = 5;

  private static final int BOUND_Y_MAX = 235;

  /** Radius around a point */
  private static final int CATCH_RADIUS = 5;

  /**
   * True after the last validation passed or both local points were still at the origin; cleared
   * by clearErrors.
   */
  private boolean lastChecked = true;

  /** This attribute shows if the displayed values were changed by user input */
  private boolean hasChanged = false;

  /**
   * Structure to move the points within the image, also saves the points in image coordinates
   * 
   */
  private class PointObject {

    /** World coordinates of the point */
    private Vector worldPoint;

    /** Image coordinates of the point */
    private int xImg;

    private int yImg;

    /**
     * Constructor: Sets the given world point and converts it to image coordinates
     * 
     * @param worldPoint the world point which shall be set in this point object
     */
    public PointObject(Vector worldPoint) {
      this.worldPoint = worldPoint;
      // Only the image position is computed here; unlike setWorldPoint, this does not mark the
      // panel as changed.
      convert();
    }

    /**
     * Converts the world coordinates to image coordinates
     */
    private void convert() {
      // xImg and yImg cache the image position for hit-testing in handleMouseMoved. They must be
      // recomputed whenever worldPoint changes.
      Vector[] converted = getImageCoordinates(new Vector[] { worldPoint });
      xImg = Scalar.toInt(converted[0].x0());
      yImg = Scalar.toInt(converted[0].x1());
    }

    /**
     * Getter method for the world point
     * 
     * @return the world point
     */
    public Vector getWorldPoint() {
      return worldPoint;
    }

    /**
     * Setter method for the world point
     * 
     * @param worldPoint the world coordinates to be set
     */
    public void setWorldPoint(Vector worldPoint) {
      this.worldPoint = worldPoint;
      convert();
      // Dragging a point marks the parameters as changed and revalidates them.
      onPointMoved();
    }
  }

  /** Cursor when moving over a point */
  private final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);

  /** The default cursor */
  private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  /**
   * Creates the dialog components
   */
  private void initGui() {

    JPanel refreshPanel = new JPanel();
    JPanel errorPanel = new JPanel();
    JPanel debugPanelSouth = new JPanel(new GridLayout(0, 1, 0, 0));
    JPanel parameterPanelNorth = new JPanel();
    JPanel southPanel = new JPanel(new BorderLayout(10, 10));
    JPanel parameterListPanel = new JPanel(new GridLayout(0, 1, 0, 0));
    JPanel localPointPanel = new JPanel(new GridLayout(0, 1, 5, 5));
    JPanel imagePanel = new JPanel();

    add(southPanel, BorderLayout.EAST);
    add(parameterPanelNorth, BorderLayout.WEST);

    this.mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
    parameterPanelNorth.setBorder(BorderFactory.createTitledBorder("Parameter"));
    southPanel.setBorder(BorderFactory.createTitledBorder("Debug"));

    parameterPanelNorth.setPreferredSize(PARAMETER_PANELSIZE);
    southPanel.setPreferredSize(HINT_PANELSIZE);

    mainDataPanel.setLayout(new BorderLayout());
    southPanel.add(localPointPanel, BorderLayout.NORTH);
    parameterPanelNorth.add(parameterListPanel, BorderLayout.NORTH);

    sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
    sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
    sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);
    sensorImage.setShowLines(true);
    imagePanel.add(sensorImage);

    mainDataPanel.add(imagePanel, BorderLayout.CENTER);

    mainDataPanel.add(debugPanelSouth, BorderLayout.SOUTH);
    errorCodeLabel.setForeground(Color.RED);
    errorPanel.add(errorCodeLabel);
    debugPanelSouth.add(errorPanel);
    debugPanelSouth.add(refreshPanel);

    /** The parameter panels */
    parameterListPanel.add(new ParameterPanel("Use Object List", useObjectListCheckBox, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, " "));
    parameterListPanel.add(new ParameterPanel("Global Point A: X", globalPointAXTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    parameterListPanel.add(new ParameterPanel("Global Point A: Y", globalPointAYTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    parameterListPanel.add(new ParameterPanel("Global Point B: X", globalPointBXTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    parameterListPanel.add(new ParameterPanel("Global Point B: Y", globalPointBYTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    parameterListPanel.add(new ParameterPanel("Min Track Age", minTrackAgeTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    parameterListPanel.add(new ParameterPanel("Min Track Length", minTrackLengthTextField, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    /** Second panel - local Points A and B */
    localPointPanel.add(new ParameterPanel("Local Point A: X", localPointAXLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    localPointPanel.add(new ParameterPanel("Local Point A: Y", localPointAYLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    localPointPanel.add(new ParameterPanel("Local Point B: X", localPointBXLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    localPointPanel.add(new ParameterPanel("Local Point B: Y", localPointBYLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    localPointPanel.add(new ParameterPanel("Distance A <-> B Local", distanceABLocalLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));
    localPointPanel.add(new ParameterPanel("Distance A <-> B Global", distanceABGlobalLabel, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "cm"));

    useObjectListCheckBox.setToolTipText("Object List Feature will be used if checkbox is selected.");

    KeyAdapter keyListener = new KeyAdapter() {

      public void keyReleased(KeyEvent e) {

        onKeyReleased();
      }
    };

    globalPointAXTextField.addKeyListener(keyListener);
    globalPointAYTextField.addKeyListener(keyListener);
    globalPointBXTextField.addKeyListener(keyListener);
    globalPointBYTextField.addKeyListener(keyListener);

    globalPointAXTextField.setToolTipText("[-29000,..,29000]");
    globalPointAYTextField.setToolTipText("[-29000,..,29000]");
    globalPointBXTextField.setToolTipText("[-29000,..,29000]");
    globalPointBYTextField.setToolTipText("[-29000,..,29000]");

    minTrackAgeTextField.addKeyListener(keyListener);
    minTrackLengthTextField.addKeyListener(keyListener);

    useObjectListCheckBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        onUseObjectList();

      }
    });

    sensorImage.addMouseMotionListener(new MouseMotionListener() {

      public void mouseDragged(MouseEvent e) {
        handleMouseDragged(e);
      }

      public void mouseMoved(MouseEvent e) {
        handleMouseMoved(e);
      }
    });

    /** Foot line panel */
    footLinePanel.add(getLoadButton());
    footLinePanel.add(getSaveButton());

    /** Refresh button */
    refreshButton.setToolTipText("Obtain a new image from the camera!");
    refreshButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {

        onRefresh();
      }
    });
    refreshPanel.add(refreshButton);
  }

  /**
   * Handles an action caused by the mouse moving on the image. If it sees the cursor on one of the points of the map, it
   * will show the move cursor.
   * 
   * @param e the according mouse-event
   */
  private void handleMouseMoved(MouseEvent e) {

    /** If the checkbox is checked */
    if (useObjectListCheckBox.isSelected()) {
      // The bounds are exclusive, so a point is caught only strictly inside a 9 x 9 pixel square
      // around its image position when CATCH_RADIUS is 5.
      int mouseX = e.getX();
      int mouseY = e.getY();

      /** If the mouse is somewhere on the image */
      if ((mouseX > BOUND_X_MIN) & (mouseX < BOUND_X_MAX) & (mouseY > BOUND_Y_MIN) & (mouseY < BOUND_Y_MAX)) {
        /** If the mouse hovers roughly over point A */
        if ((mouseX < localPointA.xImg + CATCH_RADIUS) & (mouseX > localPointA.xImg - CATCH_RADIUS)
            & (mouseY < localPointA.yImg + CATCH_RADIUS) & (mouseY > localPointA.yImg - CATCH_RADIUS)) {
          /** Set the point as the current point and show the move cursor */
          setCursor(moveCursor);
          // Point A is tested first, so it wins when both points overlap.
          currentPointObject = localPointA;
          return;
        }
        /** If the mouse hovers roughly over point B */
        if ((mouseX < localPointB.xImg + CATCH_RADIUS) & (mouseX > localPointB.xImg - CATCH_RADIUS)
            & (mouseY < localPointB.yImg + CATCH_RADIUS) & (mouseY > localPointB.yImg - CATCH_RADIUS)) {
          /** Set the point as the current point and show the move cursor */
          setCursor(moveCursor);
          currentPointObject = localPointB;
          return;
        }
      }
      /**
       * Otherwise set the current point to null and the default-cursor
       */
      setCursor(defaultCursor);
      // Leaving both points or the image drops the selection, so a following drag moves nothing.
      currentPointObject = null;
    }
  }

  /**
   * Handles an action caused by the mouse moving on the image. This is done, when holding down the left mouse button
   * pressed.
   * 
   * @param e the according mouse-event
   */
  private void handleMouseDragged(MouseEvent e) {

    // A drag only moves the point selected by the preceding mouse move.
    if (useObjectListCheckBox.isSelected()) {
      /** If a point is currently moved */
      if (currentPointObject != null) {
        /** position of mouse in image coordinates */
        int mouseX = e.getX();
        int mouseY = e.getY();
        /**
         * If the mouse is on the image, then set the current points position, otherwise break the movements of the point
         */
        if ((mouseX > BOUND_X_MIN) & (mouseX < BOUND_X_MAX) & (mouseY > BOUND_Y_MIN) & (mouseY < BOUND_Y_MAX)) {
          /** Convert the mouse coordinates to world coordinates */
          Vector worldCoord = getWorldCoordinates(new Vector(mouseX, mouseY, 0));
          /** If there was any possible conversion */
          if (worldCoord != null) {
            /** Set the new world coordinates to the object */
            currentPointObject.setWorldPoint(worldCoord);
          }
        }
        else {
          // Dragging off the image releases the point; the mouse has to hover over it again before
          // it can be moved further.
          currentPointObject = null;
          setCursor(defaultCursor);
        }
      }
    }
  }

  /**
   * Converts image coordinates to world coordinates
   * 
   * @param imgCoord the image coordinate which shall be converted
   * @return the representing world coordinate for the given image coordinates
   */
  public Vector getWorldCoordinates(Vector imgCoord) {
    // Returns null when there is no input or no image-to-world transformer; the drag handler then
    // leaves the point where it is.
    if (imgCoord != null) {
      Transformer.I2W i2W = Transformer.I2W.getInstance();
      if (i2W != null) {
        Vector worldCoord = i2W.transform(imgCoord);
        return worldCoord;
      }
    }
    return null;
  }

  /**
   * This is a combined method for action, when a point is moved.
   */
  private void onPointMoved() {
    /** When a point is moved, the save button is red to tell its presence */
    hasChanged = true;
    getSaveButton().setForeground(Color.RED);

    /** Clears the former errorcode */
    clearErrors();

    // The local points are validated before the text fields here, because this path is triggered
    // by dragging. If both points are still at the origin, no error is shown.
    if (!checkDefault()) {
      if (checkPoints() && checkText()) {
        checkFeasible();
      }
    }

    updateGraphics();

  }

  /**
   * Marks the parameters as changed and validates the input after a key was released in one of the text fields
   */
  public void onKeyReleased() {

    hasChanged = true;
    getSaveButton().setForeground(Color.RED);

    clearErrors();
    // The text is checked first, so a malformed field is reported even while the local points are
    // still unset.
    if (checkText()) {
      if (!checkDefault()) {
        if (checkPoints()) {
          checkFeasible();
        }
      }
    }

  }

  /**
   * Method to reset all the fields and errorcodes
   */
  private void clearErrors() {

    // Every edit clears the checked state until a later check succeeds.
    lastChecked = false;
    errorCodeLabel.setText("");
    globalPointAXTextField.setBackground(ValidColor);
    globalPointBXTextField.setBackground(ValidColor);
    globalPointAYTextField.setBackground(ValidColor);
    globalPointBYTextField.setBackground(ValidColor);
  }

  /**
   * Checks whether the global and the local distance between A and B match closely enough
   */
  private void checkFeasible() {

    // The global points are read from the fields set by checkText, so checkText must have
    // succeeded before this runs. A local distance over 300 mm from checkPoints keeps
    // videoDistSquare above 90,000, so the division below is never by zero.
    Vector diff = Vector.sub(globalPointA, globalPointB);
    // The global coordinates are at most ±290,000 mm, so the squared distance stays below about
    // 7e11 and still fits a long after the shift by 10.
    long distSquare = (long) Vector.scalarProduct(diff, diff);
    diff = Vector.sub(localPointA.worldPoint, localPointB.getWorldPoint());
    long videoDistSquare = (long) Vector.scalarProduct(diff, diff);
    // The deviation is taken on squared distances and scaled by 2^10 before dividing, so the limit
    // of 72 allows a relative difference of about 72/1024, roughly 7 %. Example: a local squared
    // distance of 1,000,000 and a global one of 1,050,000 differ by 50,000, giving 50,000 << 10 /
    // 1,000,000 = 51, which passes.
    long val = (Math.abs((distSquare - videoDistSquare)) << APC_OL_QUALITY_SHIFT) / videoDistSquare;
    if (val > APC_OL_MAXDISTDIFFFACTOR) {
      errorCodeLabel.setText(HMI_ERR_PAIRS_DONT_MATCH);
      return;
    }
    // lastChecked only becomes true when the pairs match; onHide offers saving only in that case.
    lastChecked = true;
  }

  /**
   * Checks whether both local points are still at the origin (default values)
   */
  private boolean checkDefault() {

    // Both local points lying exactly at the origin count as "not yet placed". The remaining
    // checks are then skipped and the state still counts as checked.
    boolean localA = ((localPointA.worldPoint.x0() == 0) & (localPointA.worldPoint.x1() == 0) & (localPointA.worldPoint
        .x2() == 0));
    boolean localB = ((localPointB.worldPoint.x0() == 0) & (localPointB.worldPoint.x1() == 0) & (localPointB.worldPoint
        .x2() == 0));
    if (localA & localB) {
      lastChecked = true;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Displays the local points and checks that their distance is large enough
   */
  private boolean checkPoints() {

    // Local points lie on the ground plane spanned by x0 and x2, so x2 is shown as the Y value.
    // Integer division truncates towards zero, for example 1234 mm gives 123 cm.
    localPointAXLabel.setText(Integer.toString((int) (localPointA.worldPoint.x0() / MM_PER_CM)));
    localPointAYLabel.setText(Integer.toString((int) (localPointA.worldPoint.x2() / MM_PER_CM)));
    localPointBXLabel.setText(Integer.toString((int) (localPointB.worldPoint.x0() / MM_PER_CM)));
    localPointBYLabel.setText(Integer.toString((int) (localPointB.worldPoint.x2() / MM_PER_CM)));
    Vector diff = Vector.sub(localPointB.worldPoint, localPointA.worldPoint);
    // A local distance of 300 mm (30 cm) or less is rejected, with exactly 300 rejected as well.
    double distLocal = Vector.length(diff);
    distanceABLocalLabel.setText(String.valueOf((int) (distLocal / MM_PER_CM)));
    /** the minimum distance also avoids a division by zero in checkFeasible */
    if (300.0 >= distLocal) {
      errorCodeLabel.setText(HMI_ERR_DISTANCE);
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Validates the text fields and marks invalid ones red
   */
  private boolean checkText() {

    // Fields are checked in order and only the first failing one is marked and reported.
    // globalPointA and globalPointB are replaced only when every check passes; otherwise they keep
    // their previous values.
    int globalAX = 0, globalAY = 0, globalBX = 0, globalBY = 0;
    distanceABGlobalLabel.setText("");

    /** Check the values */
    try {
      globalAX = Integer.parseInt(globalPointAXTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
      globalPointAXTextField.setBackground(ErrorColor);
      return false;
    }

    try {
      globalAY = Integer.parseInt(globalPointAYTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
      globalPointAYTextField.setBackground(ErrorColor);
      return false;
    }

    try {
      globalBX = Integer.parseInt(globalPointBXTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
      globalPointBXTextField.setBackground(ErrorColor);
      return false;
    }

    try {
      globalBY = Integer.parseInt(globalPointBYTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_NO_NUMBER);
      globalPointBYTextField.setBackground(ErrorColor);
      return false;
    }

    try {
      Integer.parseInt(minTrackAgeTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText("Min Track Age isnt a number");
      minTrackAgeTextField.setBackground(ErrorColor);
      return false;
    }

    try {
      Integer.parseInt(minTrackLengthTextField.getText());
    }
    catch (NumberFormatException e) {
      errorCodeLabel.setText("Min Track Length isnt a number");
      minTrackLengthTextField.setBackground(ErrorColor);
      return false;
    }

    // This range matches the tool tips on the global fields. Values are in cm, so the bound is
    // ±290,000 mm after conversion.
    if ((globalAX < -29000) || (globalAX > 29000)) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
      globalPointAXTextField.setBackground(ErrorColor);
      return false;
    }

    if ((globalAY < -29000) || (globalAY > 29000)) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
      globalPointAYTextField.setBackground(ErrorColor);
      return false;
    }

    if ((globalBX < -29000) || (globalBX > 29000)) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
      globalPointBXTextField.setBackground(ErrorColor);
      return false;
    }

    if ((globalBY < -29000) || (globalBY > 29000)) {
      errorCodeLabel.setText(HMI_ERR_MARKED_COORD_OUT_OF_RANGE);
      globalPointBYTextField.setBackground(ErrorColor);
      return false;
    }

    // Fields are entered in cm and stored in mm. Unlike the local points, the global points use x0
    // and x1 for X and Y.
    globalPointA = new Vector(globalAX * MM_PER_CM, globalAY * MM_PER_CM, 0.0);
    globalPointB = new Vector(globalBX * MM_PER_CM, globalBY * MM_PER_CM, 0.0);
    double distGlobal = Vector.length(Vector.sub(globalPointA, globalPointB));
    distanceABGlobalLabel.setText(String.valueOf((int) (distGlobal / MM_PER_CM)));
    return true;
  }

  /**
   * Method for the workings of the use object list check-box; marks the parameters as changed and redraws the points.
   */
  private void onUseObjectList() {
    hasChanged = true;
    getSaveButton().setForeground(Color.RED);
    updateGraphics();
  }

  /**
   * Method to update the display of the cam-image
   */
  private void updateGraphics() {

    Debug.traceMethod("DebugParamObjectListViewPanel::updateGraphics");

    /** Redraw the point crosses */
    sensorImage.setShowLines(false);
    // Lines are hidden while the list is cleared and refilled, and are shown again once both
    // crosses are added.
    sensorImage.getGraphicsComponent().clearPolyLineList();
    sensorImage.getGraphicsComponent().clearCountingArrow();
    addPolyLines(sensorImage.getGraphicsComponent());
    sensorImage.setShowLines(true);
  }

  /**
   * Loads the object list parameters from the target and displays them.
   */
  protected void onLoad() {

    Debug.traceMethod("DebugParamObjectListViewPanel::onUpdate");
    MessageHandler.instance.getParameters(paramObjectListMessage);

    // Any value other than 1 leaves the feature unchecked.
    if (paramObjectListMessage.bObjectListActive.getValueSInt32() == 1) {
      useObjectListCheckBox.setSelected(true);
    }
    else {
      useObjectListCheckBox.setSelected(false);
    }

    // The target stores the local points as x and z on the ground plane with y = 0.
    Vector local_A = new Vector(paramObjectListMessage.localPointAX.getValueSInt32(), 0, paramObjectListMessage.localPointAZ
        .getValueSInt32());
    Vector local_B = new Vector(paramObjectListMessage.localPointBX.getValueSInt32(), 0, paramObjectListMessage.localPointBZ
        .getValueSInt32());

    // Building the point objects projects them into the image, so the calibration set in onOpen
    // must already be in place.
    localPointA = new PointObject(local_A);
    localPointB = new PointObject(local_B);

    // Values arrive in mm and are shown in whole cm, truncated towards zero.
    localPointAXLabel.setText(Integer.toString(paramObjectListMessage.localPointAX.getValueSInt32() / MM_PER_CM));

    localPointAYLabel.setText(Integer.toString(paramObjectListMessage.localPointAZ.getValueSInt32() / MM_PER_CM));

    localPointBXLabel.setText(Integer.toString(paramObjectListMessage.localPointBX.getValueSInt32() / MM_PER_CM));
    localPointBYLabel.setText(Integer.toString(paramObjectListMessage.localPointBZ.getValueSInt32() / MM_PER_CM));

    globalPointAXTextField.setText(Integer.toString(paramObjectListMessage.globalPointAX.getValueSInt32() / MM_PER_CM));

    globalPointAYTextField.setText(Integer.toString(paramObjectListMessage.globalPointAY.getValueSInt32() / MM_PER_CM));

    globalPointBXTextField.setText(Integer.toString(paramObjectListMessage.globalPointBX.getValueSInt32() / MM_PER_CM));
    globalPointBYTextField.setText(Integer.toString(paramObjectListMessage.globalPointBY.getValueSInt32() / MM_PER_CM));

    minTrackAgeTextField.setText(Integer.toString(paramObjectListMessage.minTrackAge.getValueSInt32()));

    minTrackLengthTextField.setText(Integer.toString(paramObjectListMessage.minTrackLength.getValueSInt32()));

    // A fresh load counts as unchanged, so the save button goes back to black.
    hasChanged = false;
    getSaveButton().setForeground(Color.BLACK);

    clearErrors();
    if (checkText()) {
      if (!checkDefault()) {
        if (checkPoints()) {
          checkFeasible();
        }
      }
    }
    // Fetches a new image, which also redraws the crosses at the loaded positions.
    onRefresh();
  }

  /**
   * Method to add the red crosses of points A and B to the image
   */
  private void addPolyLines(GraphicsComponent graphicsComponent) {
    Debug.traceMethod("DebugParamObjectListViewPanel::addPolyLines()");

    if (graphicsComponent != null && useObjectListCheckBox.isSelected()) {
      graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.RED, createCross(localPointA.getWorldPoint()),
          "Point A", false));
      graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.RED, createCross(localPointB.getWorldPoint()),
          "Point   B", false));
    }
  }

  /**
   * Builds four world points 100 mm either side of p along x0 and x2 at height 0, projected into
   * image coordinates.
   */
  private Vector[] createCross(Vector p) {
    return getImageCoordinates(new Vector[] {
        new Vector(p.x0() - 100., 0., p.x2()),
        new Vector(p.x0() + 100., 0., p.x2()),
        new Vector(p.x0(), 0., p.x2() - 100.),
        new Vector(p.x0(), 0., p.x2() + 100.) });
  }

  /**
   * This method is called when the save button is pressed. onSave sends the parameter for the object list functionality to
   * the target, then receives and checks the errorcode
   */
  protected void onSave() {

    Debug.traceMethod("DebugParamObjectListViewPanel::onSave");

    // Without a change since the last load or a successful save, nothing is sent.
    if (false == hasChanged) {
      System.out.println("onSave(): nothing has changed, abort!");
      return;
    }

    // Reparses the fields so the global points sent match what is typed now.
    if (!checkText()) {
      return;
    }

    // The global Y values come from x1, as built in checkText.
    paramObjectListMessage.globalPointAX.setValueSInt32((int) globalPointA.x0());
    paramObjectListMessage.globalPointAY.setValueSInt32((int) globalPointA.x1());
    paramObjectListMessage.globalPointBX.setValueSInt32((int) globalPointB.x0());
    paramObjectListMessage.globalPointBY.setValueSInt32((int) globalPointB.x1());

    paramObjectListMessage.localPointAX.setValueSInt32((int) localPointA.worldPoint.x0());
    paramObjectListMessage.localPointAZ.setValueSInt32((int) localPointA.worldPoint.x2());
    paramObjectListMessage.localPointBX.setValueSInt32((int) localPointB.worldPoint.x0());
    paramObjectListMessage.localPointBZ.setValueSInt32((int) localPointB.worldPoint.x2());

    if (useObjectListCheckBox.isSelected()) {
      paramObjectListMessage.bObjectListActive.setValueSInt32(1);
    }
    else {
      paramObjectListMessage.bObjectListActive.setValueSInt32(0);
    }

    // checkText has just parsed both fields, so these calls do not throw.
    paramObjectListMessage
        .minTrackAge
        .setValueSInt32(Integer
            .parseInt(minTrackAgeTextField.getText()));
    paramObjectListMessage
        .minTrackLength
        .setValueSInt32(Integer
            .parseInt(minTrackLengthTextField.getText()));
    /** send and read the messages */
    MessageHandler.instance.sendMessage(paramObjectListMessage);
    // The error code is read right after sending, before the modified flag task is set.
    MessageHandler.instance.readMessage(paramObjectListErrorCodeMessage);
    msgModifiedFlagTask.Task.setValueUInt32(1L);
    MessageHandler.instance.setParameters(msgModifiedFlagTask);

    // Only S_OK clears the changed state and triggers the re-initialisation; on any other reply
    // the panel stays marked as changed.
    switch (paramObjectListErrorCodeMessage.getErrorCode()) {

      case S_OK:
        errorCodeLabel.setText("");
        hasChanged = false;
        getSaveButton().setForeground(Color.BLACK);
        msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        MessageHandler.instance.setParameters(msgReInitImgProc);
        break;

      case S_MISSING_LICENCE:
        errorCodeLabel.setText("Target reply: Missing Licence File");
        break;

      case S_OBJ_LIST_ACTIVE_RANGE:
        errorCodeLabel.setText("Target reply: ObjectList active out of range");
        break;

      case S_MIN_TRACK_AGE_RANGE:
        errorCodeLabel.setText("Target reply: Min Track Age out of range");
        break;

      case S_MIN_TRACK_LENGTH_RANGE:
        errorCodeLabel.setText("Target reply: Min Track Length out of range");
        break;

      case S_LOCAL_POINT_A_RANGE:
        errorCodeLabel.setText("Target reply: Local point A out of range");
        break;

      case S_GLOBAL_POINT_A_RANGE:
        errorCodeLabel.setText("Target reply: Global point A out of range");
        break;

      case S_LOCAL_POINT_B_RAMGE:
        errorCodeLabel.setText("Target reply: Local point B out of range");
        break;

      case S_GLOBAL_POINT_B_RANGE:
        errorCodeLabel.setText("Target reply: Global point B out of range");
        break;

      case S_DISTANCE:
        errorCodeLabel.setText("Target reply: Distance A <-> B too small");
        break;

      case S_PAIRS_DONT_MATCH:
        errorCodeLabel.setText("Target reply: Coordinate Pairs not plausible");
        break;

      case S_COULD_NOT_WRITE_PARAM_FILE:
        errorCodeLabel.setText("Target reply: Could not write Parameter File");
        break;

      case S_CODE_UNKNOWN:
        errorCodeLabel.setText("Target reply: Unknown Error");
        break;

      case S_CODE_INVALID:
        errorCodeLabel.setText("Invalid response from target");
        break;

      default:
        errorCodeLabel.setText("Unknown Error");
        break;
    }
  }

  /**
   * This method is called when the refresh button is pressed. On pressing the refresh-button the target sends the new
   * data for the images.
   */
  private void onRefresh() {

    // After the new image is set, the crosses are redrawn over it.
    BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
    sensorImage.setImage(img);
    updateGraphics();
  }

  /**
   * This method is called when the panel is activated. onOpen receives the external calibration data and stores it in
   * both Transformer-classes for image-world-image transformation.
   */
  public void onOpen() {
    Debug.traceMethod("DebugParamObjectListViewPanel::onOpen");

    // get calibration data
    paramExtCalibMessage.setChanged(true);
    // The calibration has to be fetched and handed to the transformers before onLoad, since onLoad
    // converts the local points to image coordinates.
    MessageHandler.instance.getParameters(paramExtCalibMessage);

    // set calibration data to transformer
    Transformer.W2C.newInstance(ExtCalib.newInstance(
        paramExtCalibMessage.height.getValueFloat32(),
        paramExtCalibMessage.alpha.getValueFloat32(),
        paramExtCalibMessage.beta.getValueFloat32(),
        paramExtCalibMessage.gamma.getValueFloat32()));

    // Both transformers are built from the same four calibration values.
    Transformer.C2W.newInstance(ExtCalib.newInstance(
        paramExtCalibMessage.height.getValueFloat32(),
        paramExtCalibMessage.alpha.getValueFloat32(),
        paramExtCalibMessage.beta.getValueFloat32(),
        paramExtCalibMessage.gamma.getValueFloat32()));

    // Every opening reloads the parameters from the target, discarding unsaved edits.
    onLoad();
  }

  /**
   * onHide promts a message, if it should be saved or not when leaving the corresponding panel.
   */
  public void onHide() {

    // The prompt appears only when there are changes and the last validation passed; invalid edits
    // are left without asking.
    if (hasChanged & lastChecked) {
      int chosenOption = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
          "Do you want to save all the changed parameter values?",
          "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (chosenOption == JOptionPane.YES_OPTION) {
        onSave();
      }
    }
    // The drag selection is reset so a stale point is not moved when the panel is shown again. The
    // save button turns black even if the changes were not saved.
    currentPointObject = null;
    getSaveButton().setForeground(Color.BLACK);
  }

  /**
   * Constructor of DebugParamObjectListViewPanel.
   */
  public DebugParamObjectListViewPanel(String title) {

    super(title);
    // The components are built after the superclass has created its panels and buttons.
    initGui();
  }
}
