/*
 * Swing panel for configuring a rectangular clear zone on the device's elevation grid and showing
 * it over the rectified camera image and the elevation-map result image. The zone borders live in
 * paramCZMMessage, which every edit path writes into and which hasChanged compares against what
 * was loaded. Edits come from the text fields (through onChange), from mouse drags on the sensor
 * image, or from the auto-adjust button. onOpen must run first: it reads calibration and grid
 * parameters, builds the coordinate transformers, computes the auto-adjust rectangle and the
 * shaded invalid region, and then calls onLoad. onLoad reads the zone settings and calls
 * onRefresh, which fetches images and redraws. onSave writes the settings back and asks the device
 * to re-initialise.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;
import enumerations.MoveOption;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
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
import messages.DspReInitMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamCoordTrafoMessage;
import messages.ParamDisparityMessage;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Scalar;
import transformations.Transformer;
import transformations.Vector;

/**
 * Prepares GUI elements and code to visualize and monitor an elevation map
 * obtained from the device with a configured clear zone.
 */
public class ClearZoneMonitoringPanel extends ImageParameterSetPanel implements
        ChangeListener {

    /**
     * Learning request; onLearn sets its task field to 1 and sends it to start background learning
     * on the device.
     */
    private final ClearZoneMonitoringLearningMessage msgCzmLearning = new ClearZoneMonitoringLearningMessage();
    /**
     * Zone border fields, counted in elevation-grid cells. The constructor ranges are only
     * starting values; resetLowerAndUpperBoundsOfTextFields replaces them from the grid size and
     * the opposite border. The panel is passed as the change listener, so edits reach onChange.
     */
    private final IntValueTextField x0TextField = new IntValueTextField(0,
            31, this);
    private final IntValueTextField y0TextField = new IntValueTextField(1,
            31, this);
    private final IntValueTextField x1TextField = new IntValueTextField(1,
            31, this);
    private final IntValueTextField y1TextField = new IntValueTextField(1,
            31, this);
    /**
     * Closing-door duration in milliseconds; the range 500 to 20000 matches the field's tooltip.
     */
    private final IntValueTextField closingDoorDurationTextField = new IntValueTextField(
            500,
            20000, this);

    private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();
    /**
     * Holds every clear-zone setting shown here: zone borders, the use flags and the closing-door
     * duration. Handlers write into it, and its change tracking decides whether there is anything
     * to save.
     */
    private final ParamClearZoneMonitoringMessage paramCZMMessage = new ParamClearZoneMonitoringMessage();
    private final ParamCoordTrafoMessage paramCoordTrafoMessage = new ParamCoordTrafoMessage();
    private final ParamGridMessage paramGridMessage = new ParamGridMessage();
    private final DspReInitMessage msgReInitImgProc = new DspReInitMessage();
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    /**
     * State of clear zone monitoring on the device as last loaded or saved, not the live checkbox.
     * It gates the learn button, so learning stays disabled until monitoring has been saved as
     * active.
     */
    private boolean czmIsActiveOnDevice = false;
    /**
     * Highest usable cell index on each axis, set in onOpen to the grid count minus one. The
     * minimum stays at 1, so cell 0 is never a valid border.
     */
    private int gridXMax = 0;
    private int gridYMax = 0;
    private int gridXMin = 1;
    private int gridYMin = 1;

    private final JButton refreshButton = new JButton("Refresh Image");
    private final JButton autoAdjustButton = new JButton("Straighten out");
    private final JPanel westSidePanel = new JPanel();
    private final JPanel eastSidePanel = new JPanel();
    private final JPanel legendPanel = new JPanel();
    private final JButton learnButton = new JButton("Auto-adapt to background");
    private final JPanel elevMapPanel = new JPanel();
    /**
     * Read-only hint text, painted with antialiasing on so the wrapped instructions render
     * smoothly.
     */
    private final JTextPane elevMapInfoTextPane = new JTextPane() {
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            super.paintComponent(g2);
        }
    };

    private final ImageComponent sensorImage = new ImageComponent();
    private final ImageComponent elevationMap = new ImageComponent();
    private final JCheckBox useClearZoneMonitoringCheckbox = new JCheckBox();
    private final JCheckBox useDoorDetectionCheckbox = new JCheckBox();
    private final JCheckBox useDoorProfileDetectionCheckbox = new JCheckBox();
    private final JCheckBox useClosingDoorDetectionLeftCheckbox = new JCheckBox();
    private final JCheckBox useClosingDoorDetectionRightCheckbox = new JCheckBox();
    private final JCheckBox useDoorTriggerCheckbox = new JCheckBox();

    /**
     * Clear-zone corners in sensor-image pixels, rebuilt on every redraw. checkLine takes edge 0→1
     * as north, 1→2 as east, 2→3 as south and 3→0 as west, so the corner order matters.
     */
    private Vector[] czInIC = null;
    /**
     * Ground-level map rectangle in image pixels; its first corner also serves as the single-point
     * origin marker in p00InIC.
     */
    private Vector[] mapInIC = null;

    /**
     * Translucent red region made of the map rectangle minus the widened disparity AOI, built in
     * onOpen and drawn by add3dPolyLines.
     */
    private GraphicsComponent.PolyArea invalidZoneArea = null;
    private Vector[] p00InIC = null;

    /**
     * Corners at height 0 of the X/Z extent of the widened AOI corners, filled in onOpen.
     */
    private Vector[] boundingBox = new Vector[4];

    /**
     * Edge or area found under the cursor by the last mouse move. A press does not change it, so a
     * drag acts on whatever was hovered before the button went down.
     */
    private MoveOption currentLine = MoveOption.MOVE_UNDEFINED;
    /**
     * Screen coordinates of the previous mouse event. The edge drags compare against them to skip
     * events that did not move along the relevant axis.
     */
    private int lastX = 0, lastY = 0;
    /**
     * Component coordinates of the previous mouse event; MOVE_AOI transforms them together with
     * the current point to get the drag distance in world units.
     */
    private int lastImgX = 0, lastImgY = 0;
    /**
     * Cell borders for the "Straighten out" button, computed in onOpen from the overlap of the
     * ground map and the visible area.
     */
    private int autoAdjustX0 = 0, autoAdjustX1 = 0, autoAdjustY0 = 0, autoAdjustY1 = 0;
    /**
     * True when the calibration gamma is exactly 0. It swaps the border labels and tooltips, picks
     * the elevation result image and mirrors the zone drawn on the elevation map.
     */
    private boolean zeroGamma = true;

    /**
     * Set only while onHide runs onSave, so the save skips fetching fresh images for a panel that
     * is being hidden.
     */
    private boolean bIsOnHide = false;

    private ParameterPanel x0Panel, y0Panel, x1Panel, y1Panel,
            closingDoorDurationPanel;
    /**
     * Left shift from grid cells to elevation-map pixels: 0 on VGA, 1 otherwise. With 1, cell 10
     * is drawn at pixel 20.
     */
    private int elevMapVisFactor = 0;
    private boolean autoAdjustPossible = false;

    private final static Dimension THIS_PANEL_PARAMETER_LABELSIZE = new Dimension(
            130, 25);
    private final static Dimension THIS_PANEL_PARAMETER_FIELDSIZE = new Dimension(
            40, 25);
    private final static Dimension THIS_PANEL_PARAMETER_CHECKBOX_LABEL_SIZE = new Dimension(
            130, 25);
    private final static Dimension THIS_PANEL_PARAMETER_CHECKBOX_BOX_SIZE = new Dimension(
            40, 25);

    private final JLabel errorCodeLabel = new JLabel();

    private final static String STR_WARN_EMPTY = "";
    private final JLabel extendedSettingsLabel = new JLabel();

    /**
     * Builds the layout: parameters on the west, the sensor image with door options and buttons in
     * the centre, and the elevation map above the hints on the east. It also wires every listener.
     * The constructor calls it after super, so all field initialisers have run by then.
     */
    private void initGui() {
        final JPanel tmpLowerButtonPanel = new JPanel();
        final JPanel tmpCountingDirectionsPanel = new JPanel();
        final JPanel tmpDoorDetectionPanel = new JPanel(new GridLayout(0, 1, 0,
                0));
        final JPanel tmpCheckboxPanel = new JPanel();
        final JPanel tmpAutoAdaptPanel = new JPanel();

        add(eastSidePanel, BorderLayout.EAST);
        add(westSidePanel, BorderLayout.WEST);

        mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
        westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
        westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
        westSidePanel.setLayout(new BorderLayout());

        eastSidePanel.setPreferredSize(HINT_PANELSIZE);
        eastSidePanel.setLayout(new BorderLayout());
        mainDataPanel.setLayout(new BorderLayout());

        useClearZoneMonitoringCheckbox.setToolTipText("Use Clear Zone Monitoring.");
        useDoorDetectionCheckbox
                .setToolTipText("The door detection sub-module will be used if activated.");
        useDoorProfileDetectionCheckbox.setToolTipText("The door profile detection will be used if activated. The clear zone will be set to \"clear\" if a door profile was found.");
        useClosingDoorDetectionLeftCheckbox
                .setToolTipText("Closing door from left side will be detected if activated.");
        useClosingDoorDetectionRightCheckbox
                .setToolTipText("Closing door from right side will be detected if activated.");
        closingDoorDurationTextField.setToolTipText("Duration of the closing door procedure in a scenario with a self-closing door. Valid values are: [500 ... 20000]");
        useDoorTriggerCheckbox.setToolTipText("If activated and an external door trigger signal is used the zone will be reported as \"Not blocked\" if door is closed.");

        x0Panel = new ParameterPanel("Left Border", x0TextField,
                THIS_PANEL_PARAMETER_FIELDSIZE, THIS_PANEL_PARAMETER_LABELSIZE,
                " ");
        y0Panel = new ParameterPanel("Upper Border", y0TextField,
                THIS_PANEL_PARAMETER_FIELDSIZE, THIS_PANEL_PARAMETER_LABELSIZE,
                " ");
        x1Panel = new ParameterPanel("Right Border", x1TextField,
                THIS_PANEL_PARAMETER_FIELDSIZE, THIS_PANEL_PARAMETER_LABELSIZE,
                " ");
        y1Panel = new ParameterPanel("Lower Border", y1TextField,
                THIS_PANEL_PARAMETER_FIELDSIZE, THIS_PANEL_PARAMETER_LABELSIZE,
                " ");
        closingDoorDurationPanel = new ParameterPanel(
                "Closing Door Duration",
                closingDoorDurationTextField,
                THIS_PANEL_PARAMETER_FIELDSIZE,
                THIS_PANEL_PARAMETER_LABELSIZE,
                "ms");

        ParameterPanel useClearZoneMonitoringPanel = new ParameterPanel(
                "Use Clear Zone Monitoring", useClearZoneMonitoringCheckbox,
                THIS_PANEL_PARAMETER_CHECKBOX_BOX_SIZE,
                THIS_PANEL_PARAMETER_CHECKBOX_LABEL_SIZE, " ");
        final ParameterPanel useDoorDetectionPanel = new ParameterPanel(
                "Use Door Detection", useDoorDetectionCheckbox,
                THIS_PANEL_PARAMETER_CHECKBOX_BOX_SIZE,
                THIS_PANEL_PARAMETER_CHECKBOX_LABEL_SIZE, " ");
        final ParameterPanel useDoorProfileDetectionPanel = new ParameterPanel(
        		"Use Door Profile Detection", useDoorProfileDetectionCheckbox,
        		THIS_PANEL_PARAMETER_CHECKBOX_BOX_SIZE,
        		THIS_PANEL_PARAMETER_CHECKBOX_LABEL_SIZE, " ");
        final ParameterPanel useDoorTriggerPanel = new ParameterPanel(
                "Use Door Trigger", useDoorTriggerCheckbox,
                THIS_PANEL_PARAMETER_CHECKBOX_BOX_SIZE,
                THIS_PANEL_PARAMETER_CHECKBOX_LABEL_SIZE, " ");
        tmpCheckboxPanel.add(useClearZoneMonitoringPanel);
        tmpCheckboxPanel.add(x0Panel);
        tmpCheckboxPanel.add(y0Panel);
        tmpCheckboxPanel.add(x1Panel);
        tmpCheckboxPanel.add(y1Panel);
        tmpCheckboxPanel.add(useDoorDetectionPanel);
        tmpCheckboxPanel.add(useDoorProfileDetectionPanel);
        tmpCheckboxPanel.add(closingDoorDurationPanel);
        tmpCheckboxPanel.add(useDoorTriggerPanel);

        extendedSettingsLabel.setText("<-         Detect closing door at this side         ->");
        tmpCountingDirectionsPanel.add(useClosingDoorDetectionLeftCheckbox);
        tmpCountingDirectionsPanel.add(extendedSettingsLabel);
        tmpCountingDirectionsPanel.add(useClosingDoorDetectionRightCheckbox);

        legendPanel.setLayout(new GridLayout(0, 1, 5, 5));
        // Legend rows explain the colours used for the ground-level grid and for the clear zone
        // outline.
        legendPanel.add(getLegendEntry(ColorLegend.ElevationGridAtGround));
        legendPanel.add(getLegendEntry(ColorLegend.CZA_AOI));
        
        tmpCheckboxPanel.setLayout(new GridLayout(0, 1, 5, 0));

        final JPanel checkboxSwPanel = new JPanel();

        final JPanel legendOuterPanel = new JPanel(new BorderLayout());
        legendOuterPanel.setBorder(BorderFactory.createTitledBorder("Hints"));
        legendOuterPanel.add(legendPanel, BorderLayout.NORTH);

        checkboxSwPanel.add(learnButton);

        sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        sensorImage.setAlignmentX(0.5f);
        sensorImage.setAlignmentY(0.5f);
        sensorImage.setShowLines(true);

        final JPanel sensorPanel = new JPanel();
        sensorPanel.add(sensorImage);
        mainDataPanel.add(sensorPanel, BorderLayout.CENTER);

        mainDataPanel.add(tmpLowerButtonPanel, BorderLayout.SOUTH);
        // BorderLayout keeps one component per region, so the door-detection panel takes SOUTH.
        // The button panel is added into the door-detection panel below, which moves it there as
        // its new parent.
        mainDataPanel.add(tmpDoorDetectionPanel, BorderLayout.SOUTH);

        elevMapPanel.setBorder(BorderFactory
                .createTitledBorder("Monitored area"));
        elevationMap.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);

        elevationMap.setAlignmentX(0.5f);
        elevationMap.setAlignmentY(0.5f);
        elevationMap.setShowLines(true);
        elevMapPanel.add(elevationMap);
        
        tmpAutoAdaptPanel.add(errorCodeLabel);
        errorCodeLabel.setText(STR_WARN_EMPTY);
        
        tmpDoorDetectionPanel.add(tmpCountingDirectionsPanel);
        tmpDoorDetectionPanel.add(tmpAutoAdaptPanel);
        tmpDoorDetectionPanel.add(tmpLowerButtonPanel);
        elevMapInfoTextPane.setEditable(false);
        elevMapInfoTextPane.setFocusable(false);
        // Uses the look-and-feel default font so the hint text matches the other labels.
        elevMapInfoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
        elevMapInfoTextPane.setSelectedTextColor(Color.BLACK);
        elevMapInfoTextPane.setSelectionColor(new Color(238, 237, 229));
        elevMapInfoTextPane.setBackground(new Color(238, 237, 229));
        elevMapInfoTextPane
                .setText("\n1) Set up the installation height, orientation and monitored area first.\n"
                        + "2) Place the desired Clear Zone in the image.\n"
                        + "3) Make sure that the zone is free, then click on \"Auto-adapt to background\".\n"
                        + "The system will now store a reference profile of the floor and static objects like handrails etc."
                        + "The \"Monitored Area\" display should now be more or less black."
                        + "You can repeat the last step at any time.");
        legendOuterPanel.add(elevMapInfoTextPane, BorderLayout.CENTER);

        eastSidePanel.add(legendOuterPanel, BorderLayout.CENTER);
        eastSidePanel.add(elevMapPanel, BorderLayout.NORTH);
        westSidePanel.add(tmpCheckboxPanel, BorderLayout.NORTH);
        westSidePanel.add(checkboxSwPanel, BorderLayout.SOUTH);

        // Checkbox handlers run only on user clicks. JCheckBox.setSelected raises no action event,
        // so onLoad can set the boxes without triggering them.
        useClearZoneMonitoringCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCZMCheckBoxChange();
            }
        });

        useDoorDetectionCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUseDoorDetectionCheckBoxChange();
            }
        });
        
        useDoorProfileDetectionCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUseDoorProfileDetectionCheckBoxChange();
            }
        });

        useClosingDoorDetectionLeftCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUseClosingDoorDetectionLeftCheckBoxChange();
            }
        });
          
        useClosingDoorDetectionRightCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUseClosingDoorDetectionRightCheckBoxChange();
            }
        });
           
        useDoorTriggerCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onUseDoorTriggerCheckBoxChange();
            }
        });

        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        refreshButton
                .setToolTipText("Obtain a new image from the camera!");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRefresh();
            }
        });
        autoAdjustButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAutoAdjust();
            }
        });
        autoAdjustButton
                .setToolTipText("Discard current settings and arrange all areas into a valid start position");

        tmpLowerButtonPanel.add(refreshButton);
        tmpLowerButtonPanel.add(autoAdjustButton);

        learnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onLearn();
            }
        });

        // Hit-testing and dragging react only while the monitoring checkbox is ticked, so the zone
        // cannot be reshaped while it is not drawn.
        sensorImage.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent evt) {
                if (useClearZoneMonitoringCheckbox.isSelected()) {
                    handleMouseDragged(evt);
                }
            }

            public void mouseMoved(MouseEvent evt) {
                if (useClearZoneMonitoringCheckbox.isSelected()) {
                    handleMouseMoved(evt);
                }

            }
        });

        sensorImage.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (useClearZoneMonitoringCheckbox.isSelected()) {
                    handleMousePressed(evt);
                }
            }

            public void mouseExited(MouseEvent evt) {
                // The cursor is reset only when the exit event reports MouseEvent.NOBUTTON, so a
                // resize cursor stays while a button is involved in the event.
                if (0 == evt.getButton()) {
                    setCursor(defaultCursor);
                }
            }
        });
    }

    /* GUI-Funktionen */
    private final Cursor moveWestCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    private final Cursor moveNorthCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    private final Cursor moveAllCursor = new Cursor(Cursor.MOVE_CURSOR);
    private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Sign of the 2D cross product of P0→P1 with P0→(x,y). For P0=(0,0), P1=(10,0) and the point
     * (5,3), k = 10·3 − 5·0 = 30, which returns 1. A result of 0 means the point is on the line.
     * Only the x0 and x1 components are used.
     */
    private int isLeft(Vector P0, Vector P1, int x, int y) {
        double k = (P1.x0() - P0.x0()) * ((double) y - P0.x1())
                - ((double) x - P0.x0()) * (P1.x1() - P0.x1());
        if (k > 0)
            return 1;
        if (k < 0)
            return -1;
        return 0;
    }

    /**
     * Decides what a cursor position would drag. Edges are tested first, in the order north, east,
     * south, west, and the first edge hit wins. Otherwise a winding-number test checks whether the
     * point is inside the quadrilateral. Fewer or more than four corners, or no zone at all, give
     * MOVE_UNDEFINED.
     */
    private MoveOption checkLine(MouseEvent me) {
        if (null == czInIC) {
            return MoveOption.MOVE_UNDEFINED;
        }

        if (czInIC.length != 4)
            return MoveOption.MOVE_UNDEFINED;

        int x = me.getX();
        int y = me.getY();

        int windingSum = 0;
        // Two 10-pixel crosshair segments centred on the cursor. An edge counts as hit when either
        // one crosses it, so the grab tolerance is 5 pixels.
        Line2D.Double l1 = new Line2D.Double(x - 5, y, x + 5, y);
        Line2D.Double l2 = new Line2D.Double(x, y - 5, x, y + 5);

        for (int i = 0; i < czInIC.length; i++) {
            int i_next = (i + 1) % czInIC.length;
            int isLeft = isLeft(czInIC[i], czInIC[i_next], x, y);

            Line2D.Double tmpLine = new Line2D.Double(czInIC[i].x0(),
                    czInIC[i].x1(), czInIC[i_next].x0(), czInIC[i_next].x1());
            // The edge index maps to the side because the corners come from
            // getElevationMapInWorldCoordinates in a fixed order; the same mapping is repeated for
            // the vertical crosshair.
            if (tmpLine.intersectsLine(l1)) {
                switch (i) {
                case 0:
                    return MoveOption.MOVE_NORTH;
                case 1:
                    return MoveOption.MOVE_EAST;
                case 2:
                    return MoveOption.MOVE_SOUTH;
                case 3:
                    return MoveOption.MOVE_WEST;
                default:
                    break;
                }
            }
            if (tmpLine.intersectsLine(l2)) {
                switch (i) {
                case 0:
                    return MoveOption.MOVE_NORTH;
                case 1:
                    return MoveOption.MOVE_EAST;
                case 2:
                    return MoveOption.MOVE_SOUTH;
                case 3:
                    return MoveOption.MOVE_WEST;
                default:
                    break;
                }
            }

            // Winding-number crossing rule. An upward edge that crosses the cursor row with the
            // point on its left adds 1, and a downward edge with the point on its right subtracts
            // 1. A non-zero sum means inside. Rows are compared as integers.
            if (Scalar.toInt(czInIC[i].x1()) <= y) {
                if (Scalar.toInt(czInIC[i_next].x1()) > y)
                    if (isLeft > 0)
                        ++windingSum;
            } else {
                if (Scalar.toInt(czInIC[i_next].x1()) <= y)
                    if (isLeft < 0)
                        --windingSum;
            }

        }

        // Whole-zone moves need a width above 6 cells. For example x0=3 and x1=9 give 6, so
        // nothing is grabbed; x1=10 allows it.
        if (0 != windingSum
                && (x1TextField.getValue() - x0TextField.getValue()) > 6) {
            return MoveOption.MOVE_AOI;
        }

        return MoveOption.MOVE_UNDEFINED;
    }

    /**
     * Shows a cursor that matches the hover result. North and south share the vertical-resize
     * cursor, east and west share the horizontal one.
     */
    private void handleMouseMoved(MouseEvent evt) {
        currentLine = checkLine(evt);

        switch (currentLine) {
        case MOVE_NORTH:
            setCursor(moveNorthCursor);
            break;
        case MOVE_WEST:
            setCursor(moveWestCursor);
            break;
        case MOVE_SOUTH:
            setCursor(moveNorthCursor);
            break;
        case MOVE_EAST:
            setCursor(moveWestCursor);
            break;
        case MOVE_AOI:
            setCursor(moveAllCursor);
            break;
        case MOVE_ALL:
            setCursor(handCursor);
            break;
        default:
            setCursor(defaultCursor);
            return;
        }

    }

    /**
     * Converts the cursor to world coordinates, subtracts the grid's lower-left corner and divides
     * by the cell edge to get a cell index for the dragged border. Values outside the field's
     * current bounds are dropped, which also keeps each border on its side of the opposite one.
     */
    private void  handleMouseDragged(MouseEvent evt) {
        if (evt.isPopupTrigger())
            return;

        // The starting borders are read from the message, not the fields, because the message is
        // what onChange last committed.
        int oldX0 = paramCZMMessage.clearZoneRect_X0.getValueUInt16();
        int oldX1 = paramCZMMessage.clearZoneRect_X1.getValueUInt16();
        int oldY0 = paramCZMMessage.clearZoneRect_Y0.getValueUInt16();
        int oldY1 = paramCZMMessage.clearZoneRect_Y1.getValueUInt16();

        switch (currentLine) {
        case MOVE_NORTH: {
            // Vertical borders use world Z (x2), since the grid's second axis lies along Z. Events
            // with no vertical screen motion are ignored.
            if (evt.getYOnScreen() != lastY) {
                double newRealY = getWorldCoordinates(new Vector[]{
                        new Vector(evt.getX(), evt.getY(), 0)})[0].x2();
                // Example: world Z 1250, grid lower-left Z −250 and cell edge 100 give (1250 +
                // 250) / 100 = 15, so y0 becomes cell 15.
                int nSteps = computeSteps(newRealY - paramGridMessage.lowerLeftZ.getValueSInt32());

                if (nSteps > y0TextField.getMaxValue()
                        || nSteps < y0TextField.getMinValue()) {
                    break;
                }

                // The true flag is used for single-border drags; the AOI case below writes its
                // four borders with false and calls onChange once itself.
                y0TextField.setValue(nSteps, true);
            }
            break;
        }
        case MOVE_WEST: {
            if (evt.getXOnScreen() != lastX) {
                double newRealX = getWorldCoordinates(new Vector[]{
                        new Vector(evt.getX(), evt.getY(), 0)})[0].x0();
                int nSteps = computeSteps(newRealX - paramGridMessage.lowerLeftX.getValueSInt32());

                if (nSteps > x0TextField.getMaxValue()
                        || nSteps < x0TextField.getMinValue()) {
                    break;
                }

                // With door detection on, the zone must stay at least 6 cells wide. For oldX1 =
                // 20, a new x0 of 15 gives 5 and the drag is refused.
                if (paramCZMMessage.useDoorDetection.getValueSInt32() == 1
                        && (oldX1 - nSteps) < 6) {
                    System.out
                            .println("(x1 - steps) < ParamClearZoneMonitoringMessage.CZM_MIN_X_AOI_DIFF_DOOR_DETECTION: "
                                    + nSteps + " " + oldX1 + " ... abort!");
                    break;
                }

                x0TextField.setValue(nSteps, true);
            }
            break;
        }
        case MOVE_SOUTH: {
            if (evt.getYOnScreen() != lastY) {
                double newRealY = getWorldCoordinates(new Vector[]{
                        new Vector(evt.getX(), evt.getY(), 0)})[0].x2();
                int nSteps = computeSteps(newRealY - paramGridMessage.lowerLeftZ.getValueSInt32());

                if (nSteps > y1TextField.getMaxValue()
                        || nSteps < y1TextField.getMinValue()) {
                    break;
                }

                y1TextField.setValue(nSteps, true);
            }
            break;
        }
        case MOVE_EAST: {
            if (evt.getXOnScreen() != lastX) {
                double newRealX = getWorldCoordinates(new Vector[]{
                        new Vector(evt.getX(), evt.getY(), 0)})[0].x0();
                int nSteps = computeSteps(newRealX - paramGridMessage.lowerLeftX.getValueSInt32());

                if (nSteps > x1TextField.getMaxValue()
                        || nSteps < x1TextField.getMinValue()) {
                    break;
                }

                if (paramCZMMessage.useDoorDetection.getValueSInt32() == 1
                        && (nSteps - oldX0) < 6) {
                    System.out
                            .println("(steps - x0) < ParamClearZoneMonitoringMessage.CZM_MIN_X_AOI_DIFF_DOOR_DETECTION: "
                                    + nSteps + " " + oldX1 + " ... abort!");
                    break;
                }

                x1TextField.setValue(nSteps, true);
            }
            break;
        }
        // Moves the whole zone by the world distance between this event and the previous one,
        // converted to whole cells on each axis. For example a 230-unit X move with a cell edge of
        // 100 is 2 cells.
        case MOVE_AOI: {
            Vector[] moveReg = getWorldCoordinates(
                    new Vector[]{new Vector(evt.getX(), evt.getY(), 0),
                            new Vector(lastImgX, lastImgY, 0)}
            );
            Vector move = Vector.sub(moveReg[0], moveReg[1]);
            int stepDeltaX = computeSteps(move.x0());
            int stepDeltaY = computeSteps(move.x2());

            // All four shifted borders are checked before any is written, so the zone moves as a
            // whole or not at all.
            if (oldY1 + stepDeltaY > y1TextField.getMaxValue()
                    || oldY1 + stepDeltaY < y1TextField.getMinValue()
                    || oldX1 + stepDeltaX > x1TextField.getMaxValue()
                    || oldX1 + stepDeltaX < x1TextField.getMinValue()
                    || oldY0 + stepDeltaY > y0TextField.getMaxValue()
                    || oldY0 + stepDeltaY < y0TextField.getMinValue()
                    || oldX0 + stepDeltaX > x0TextField.getMaxValue()
                    || oldX0 + stepDeltaX < x0TextField.getMinValue()) {
                break;
            }

            // Values are written without notification and committed together by the single
            // onChange call, so no intermediate state, with only some borders moved, reaches the
            // message.
            y1TextField.setValue(oldY1 + stepDeltaY, false);
            y0TextField.setValue(oldY0 + stepDeltaY, false);
            x1TextField.setValue(oldX1 + stepDeltaX, false);
            x0TextField.setValue(oldX0 + stepDeltaX, false);
            onChange();
            break;
        }
        }

        // Previous positions are updated after every drag event, including refused ones, so the
        // next delta is measured from here.
        lastX = evt.getXOnScreen();
        lastY = evt.getYOnScreen();
        lastImgX = evt.getX();
        lastImgY = evt.getY();
    }

    /**
     * World length to whole cells using the X cell edge for both axes. Example: 1500 / 100 = 15.
     */
    private int computeSteps(double length) {
        return Scalar.toInt(length / paramGridMessage.edgeX.getValueUInt16());
    }

    /**
     * Records the press point so that the first drag event measures its movement from where the
     * button went down.
     */
    private void handleMousePressed(MouseEvent evt) {
        lastX = evt.getXOnScreen();
        lastY = evt.getYOnScreen();
        lastImgX = evt.getX();
        lastImgY = evt.getY();
    }

    /**
     * Keeps the borders ordered: x0 can reach at most x1 − 1 − margin, and x1 must be at least x0
     * + 1 + margin. The margin is 5 with door detection, which enforces the 6-cell minimum width.
     * For example, with x1 = 20 the largest x0 becomes 14. The y borders only need to differ by 1.
     * The outer limits come from the grid.
     */
    private void resetLowerAndUpperBoundsOfTextFields() {
        Debug.traceMethod(
                "ElevationFrameViewPanel::resetLowerAndUpperBoundsOfTextFields");
        int doorDetectionBorderMargin = 0;
        if (paramCZMMessage.useDoorDetection.getValueSInt32() == 1) {
            doorDetectionBorderMargin = 5;
        }

        x0TextField.setMinValue(gridXMin);
        x0TextField.setMaxValue(paramCZMMessage.clearZoneRect_X1
                .getValueUInt16() - 1 - doorDetectionBorderMargin);
        x1TextField.setMinValue(paramCZMMessage.clearZoneRect_X0
                .getValueUInt16() + 1 + doorDetectionBorderMargin);
        x1TextField.setMaxValue(gridXMax);

        y0TextField.setMinValue(gridYMin);
        y0TextField.setMaxValue(paramCZMMessage.clearZoneRect_Y1
                .getValueUInt16() - 1);
        y1TextField.setMinValue(paramCZMMessage.clearZoneRect_Y0
                .getValueUInt16() + 1);
        y1TextField.setMaxValue(gridYMax);

        // In the gamma-zero orientation the displayed axes are mirrored, so the x0 field is
        // described as the right border and y0 as the lower border, with reversed shift
        // directions.
        if (zeroGamma) {
            x0TextField.setToolTipText("Right border (x0 coordinate) for area of interest in monitored area. Valid values are: ["
                            + x0TextField.getMinValue()
                            + "..."
                            + x0TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border rightwards, increasing value will shift border leftwards.");
            y0TextField.setToolTipText("Lower border (y0 coordinate) for area of interest in monitored area. Valid values are: ["
                            + y0TextField.getMinValue()
                            + "..."
                            + y0TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border downwards, increasing value will shift border upwards.");
            x1TextField.setToolTipText("Left border (x1 coordinate) for area of interest in monitored area. Valid values are: ["
                            + x1TextField.getMinValue()
                            + "..."
                            + x1TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border rightwards, increasing value will shift border leftwards.");
            y1TextField.setToolTipText("Upper border (y1 coordinate) for area of interest in monitored area. Valid values are: ["
                            + y1TextField.getMinValue()
                            + "..."
                            + y1TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border downwards, increasing value will shift border upwards.");
        } else {
            x0TextField.setToolTipText("Left border (x0 coordinate) for area of interest in monitored area. Valid values are: ["
                            + x0TextField.getMinValue()
                            + "..."
                            + x0TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
            y0TextField.setToolTipText("Upper border (y0 coordinate) for area of interest in monitored area. Valid values are: ["
                            + y0TextField.getMinValue()
                            + "..."
                            + y0TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
            x1TextField.setToolTipText("Right border (x1 coordinate) for area of interest in monitored area. Valid values are: ["
                            + x1TextField.getMinValue()
                            + "..."
                            + x1TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
            y1TextField.setToolTipText("Lower border (y1 coordinate) for area of interest in monitored area. Valid values are: ["
                            + y1TextField.getMinValue()
                            + "..."
                            + y1TextField.getMaxValue()
                            + "]. "
                            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        }
    }

    /**
     * The message itself tracks whether its values differ from what was loaded.
     */
    private boolean hasChanged() {
        return paramCZMMessage.hasChanged();
    }

    /**
     * Commits the borders, the duration and the monitoring flag from the controls into the
     * message. Only when that changes something does it refresh the field bounds, mark the save
     * button red and redraw. The door option flags are not copied here; their own checkbox
     * handlers write them.
     */
    @Override
    public void onChange() {
        Debug.traceMethod("ElevationFrameViewPanel::onChange");
        paramCZMMessage.clearZoneRect_X0.setValueUInt16(x0TextField.getValue());
        paramCZMMessage.clearZoneRect_X1.setValueUInt16(x1TextField.getValue());
        paramCZMMessage.clearZoneRect_Y0.setValueUInt16(y0TextField.getValue());
        paramCZMMessage.clearZoneRect_Y1.setValueUInt16(y1TextField.getValue());
        paramCZMMessage.closingDoorDuration.setValueUInt32(closingDoorDurationTextField.getValue());

        if (useClearZoneMonitoringCheckbox.isSelected()) {
            paramCZMMessage.useCZM.setValueSInt32(1);
        } else {
            paramCZMMessage.useCZM.setValueSInt32(0);
        }

        // Bounds are recomputed after each committed change because every border's range depends
        // on the opposite border.
        if (hasChanged()) {
            resetLowerAndUpperBoundsOfTextFields();
            getSaveButton().setForeground(Color.RED);
            updateGraphics();
        }
    }

    /**
     * Writes the monitoring flag and enables or disables the editors to match. The learn button
     * follows the device state, not the checkbox. Door-specific controls are enabled only when
     * monitoring and door detection are both selected. The redraw runs in every case because the
     * zone outline is drawn only while the box is ticked.
     */
    private void onCZMCheckBoxChange() {
        if (useClearZoneMonitoringCheckbox.isSelected()) {
            paramCZMMessage.useCZM.setValueSInt32(1);
            
            enableUI(true, czmIsActiveOnDevice);
            
           	if (useDoorDetectionCheckbox.isSelected()) {
                enableDoorDetectionElements(true);
            } else {
                enableDoorDetectionElements(false);
            }
        } else {
            paramCZMMessage.useCZM.setValueSInt32(0);

            if (czmIsActiveOnDevice) {
            }
            enableUI(false, false);
            enableDoorDetectionElements(false);
        }

        if (hasChanged()) {
            getSaveButton().setForeground(Color.RED);
        }
        
        updateGraphics();
    }

    /**
     * Turning door detection on requires a zone at least 6 cells wide. If the current zone is
     * narrower, it is widened to the full grid width, from gridXMin to gridXMax. The bounds are
     * reset afterwards in both branches because their margin depends on this flag.
     */
    private void onUseDoorDetectionCheckBoxChange() {
        if (useDoorDetectionCheckbox.isSelected()) {
            paramCZMMessage.useDoorDetection.setValueSInt32(1);
            enableDoorDetectionElements(true);

            // door detection is activated:
            if (false == checkMinimalAoiSize(
                    paramCZMMessage.clearZoneRect_X0.getValueUInt16(),
                    paramCZMMessage.clearZoneRect_X1.getValueUInt16())) {
                // The message is updated before the fields, so the field bounds computed from it
                // already allow the full-width values.
                paramCZMMessage.clearZoneRect_X0
                        .setValueUInt16(gridXMin);
                paramCZMMessage.clearZoneRect_X1
                        .setValueUInt16(gridXMax);
                x0TextField.setValue(gridXMin, true);
                x1TextField.setValue(gridXMax, true);
                updateGraphics();
            }
        } else {
            paramCZMMessage.useDoorDetection.setValueSInt32(0);
            enableDoorDetectionElements(false);
        }

        resetLowerAndUpperBoundsOfTextFields();

        if (hasChanged()) {
            getSaveButton().setForeground(Color.RED);
        }
    }
    
    /**
     * Like the other door option handlers below, it writes 1 or 0 for the box state into its
     * message field and only marks the save button; nothing is redrawn.
     */
    private void onUseDoorProfileDetectionCheckBoxChange() {
    	if (useDoorProfileDetectionCheckbox.isSelected()) {
    		paramCZMMessage.useDoorProfileDetection.setValueSInt32(1);
    	} 
    	else {
    		paramCZMMessage.useDoorProfileDetection.setValueSInt32(0);
    	}
    	
    	if (hasChanged()) {
    		getSaveButton().setForeground(Color.RED);
    	}
    }
    
    private void onUseClosingDoorDetectionLeftCheckBoxChange() {
    	if (useClosingDoorDetectionLeftCheckbox.isSelected()) {
    		paramCZMMessage.useClosingDoorDetectionLeft.setValueSInt32(1);
    	} 
    	else {
    		paramCZMMessage.useClosingDoorDetectionLeft.setValueSInt32(0);
    	}
    	
    	if (hasChanged()) {
    		getSaveButton().setForeground(Color.RED);
    	}
    }
    
    private void onUseClosingDoorDetectionRightCheckBoxChange() {
    	if (useClosingDoorDetectionRightCheckbox.isSelected()) {
    		paramCZMMessage.useClosingDoorDetectionRight.setValueSInt32(1);
    	} 
    	else {
    		paramCZMMessage.useClosingDoorDetectionRight.setValueSInt32(0);
    	}
    	
    	if (hasChanged()) {
    		getSaveButton().setForeground(Color.RED);
    	}
    }
    
    private void onUseDoorTriggerCheckBoxChange() {
    	if (useDoorTriggerCheckbox.isSelected()) {
    		paramCZMMessage.useDoorTrigger.setValueSInt32(1);
    	}
    	else {
    		paramCZMMessage.useDoorTrigger.setValueSInt32(0);   		
    	}
    	
    	if (hasChanged()) {
    		getSaveButton().setForeground(Color.RED);
    	}
    }

    /**
     * True when the zone spans at least 6 cells. For example 4..10 passes and 4..9 fails.
     */
    private boolean checkMinimalAoiSize(int x0, int x1) {
        boolean perfectAoiDiff = true;
        if ((x1 - x0) < 6) {
            perfectAoiDiff = false;
        }
        return (perfectAoiDiff);
    }

    /**
     * The first flag covers every editing control, including the auto-adjust button. The second
     * flag covers only the learn button, which depends on the device state.
     */
    private void enableUI(boolean enableAll, boolean enableLearn) {
        x0TextField.setEnabled(enableAll);
        y0TextField.setEnabled(enableAll);
        x1TextField.setEnabled(enableAll);
        y1TextField.setEnabled(enableAll);
        closingDoorDurationTextField.setEnabled(enableAll);
        useDoorDetectionCheckbox.setEnabled(enableAll);
        useDoorProfileDetectionCheckbox.setEnabled(enableAll);
        useClosingDoorDetectionLeftCheckbox.setEnabled(enableAll);
        useClosingDoorDetectionRightCheckbox.setEnabled(enableAll);
        useDoorTriggerCheckbox.setEnabled(enableAll);
        autoAdjustButton.setEnabled(enableAll);
        learnButton.setEnabled(enableLearn);
    }

    /**
     * Leaves the door detection checkbox alone; enableUI controls it. This switches only the
     * options that depend on it.
     */
    private void enableDoorDetectionElements(boolean enable) {
        useDoorProfileDetectionCheckbox.setEnabled(enable);
        useClosingDoorDetectionLeftCheckbox.setEnabled(enable);
        useClosingDoorDetectionRightCheckbox.setEnabled(enable);
        closingDoorDurationTextField.setEnabled(enable);
    }


    /**
     * Sends the learning request and pauses one second on the calling thread before fetching new
     * images, so the refreshed elevation map shows the result.
     */
    private void onLearn() {
        msgCzmLearning.czmLearningTask.setValueUInt32(1L);
        // A new wait cursor is set for the whole operation and replaced by the default one after
        // the refresh.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MessageHandler.instance.setParameters(msgCzmLearning);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Debug.traceError(
                    "ClearZoneMonitoringPanel::onLearn() sleep interrupted");
        }

        onRefresh();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Applies the borders computed in onOpen. The order matters because each field's bounds depend
     * on the opposite border. Example: with x0=2 and x1=5, x0 may not exceed 4, so to reach 8..20
     * x1 is set to 20 first, which raises x0's limit, and then x0 is set to 8. When shrinking, x0
     * goes first. Nothing happens when onOpen found no overlap.
     */
    private void onAutoAdjust() {
        if (autoAdjustPossible) {
            if (x1TextField.getValue() < autoAdjustX1) {
                x1TextField.setValue(autoAdjustX1, true);
                x0TextField.setValue(autoAdjustX0, true);
            } else {
                x0TextField.setValue(autoAdjustX0, true);
                x1TextField.setValue(autoAdjustX1, true);
            }

            if (y1TextField.getValue() < autoAdjustY1) {
                y1TextField.setValue(autoAdjustY1, true);
                y0TextField.setValue(autoAdjustY0, true);
            } else {
                y0TextField.setValue(autoAdjustY0, true);
                y1TextField.setValue(autoAdjustY1, true);
            }
        }
    }

    /**
     * Reads the zone settings from the device and mirrors them into the fields and checkboxes
     * without notification. It then pauses one second, fetches images and sets the save button
     * back to black because the display now matches the device.
     */
    @Override
    protected void onLoad() {
        Debug.traceMethod("ClearZoneMonitoringPanel::onLoad");
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        MessageHandler.instance.getParameters(paramCZMMessage);

        // Bounds are set from the freshly loaded message before the values are written, so the
        // fields accept the loaded borders.
        resetLowerAndUpperBoundsOfTextFields();

        x0TextField.setValue(paramCZMMessage.clearZoneRect_X0.getValueUInt16(),
                false);
        y0TextField.setValue(paramCZMMessage.clearZoneRect_Y0.getValueUInt16(),
                false);
        x1TextField.setValue(paramCZMMessage.clearZoneRect_X1.getValueUInt16(),
                false);
        y1TextField.setValue(paramCZMMessage.clearZoneRect_Y1.getValueUInt16(),
                false);
        closingDoorDurationTextField.setValue((int) paramCZMMessage.closingDoorDuration.getValueUInt32(), false);

        // The device state is taken from the loaded flag here and drives both the editors and the
        // learn button.
        if (paramCZMMessage.useCZM.getValueSInt32() == 1) {
            useClearZoneMonitoringCheckbox.setSelected(true);
            czmIsActiveOnDevice = true;
            enableUI(true, czmIsActiveOnDevice);
            
            if (paramCZMMessage.useDoorDetection.getValueSInt32() == 1) {
            	enableDoorDetectionElements(true);
            } else {
            	enableDoorDetectionElements(false);
            }
        } else {
            useClearZoneMonitoringCheckbox.setSelected(false);
            czmIsActiveOnDevice = false;
            enableUI(false, czmIsActiveOnDevice);
            enableDoorDetectionElements(false);
        }

        if (paramCZMMessage.useDoorDetection.getValueSInt32() == 1) {
            useDoorDetectionCheckbox.setSelected(true);
        } else {
            useDoorDetectionCheckbox.setSelected(false);
        }
        
        if (paramCZMMessage.useDoorProfileDetection.getValueSInt32() == 1) {
        	useDoorProfileDetectionCheckbox.setSelected(true);     
        } else {
            useDoorProfileDetectionCheckbox.setSelected(false);
        }
        
        if (paramCZMMessage.useClosingDoorDetectionLeft.getValueSInt32() == 1) {
        	useClosingDoorDetectionLeftCheckbox.setSelected(true);     
        } else {
            useClosingDoorDetectionLeftCheckbox.setSelected(false); 
        }
        
        if (paramCZMMessage.useClosingDoorDetectionRight.getValueSInt32() == 1) {
        	useClosingDoorDetectionRightCheckbox.setSelected(true);         	
        } else {
            useClosingDoorDetectionRightCheckbox.setSelected(false);
        }
         
        if (paramCZMMessage.useDoorTrigger.getValueSInt32() == 1) {
        	useDoorTriggerCheckbox.setSelected(true);         	
        } else {
            useDoorTriggerCheckbox.setSelected(false);
        }

        // Bounds are recomputed once the door detection flag has been applied, because it changes
        // the x margin.
        resetLowerAndUpperBoundsOfTextFields();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        onRefresh();
        getSaveButton().setForeground(Color.BLACK);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Draws the map outline, its origin, the clear zone and the invalid area
     * into the sensor image.
     */
    private void add3dPolyLines(GraphicsComponent component) {
        Debug.traceMethod("ClearZoneMonitoringPanel::add3dPolyLines()");

        if (null != component) {
            // The zone corners are recomputed on every redraw so checkLine tests against the
            // outline the user actually sees.
            Vector[] tmpCzReg = getElevationMapInWorldCoordinates(
                    paramGridMessage, paramCZMMessage);
            czInIC = getImageCoordinates(tmpCzReg);

            // The origin point and the map outline are always drawn in blue, while the zone
            // appears in cyan only when monitoring is selected.
            component.addPolyLine(
                    new GraphicsComponent.PolyLine(Color.BLUE, p00InIC, true)
            );
            component.addPolyLine(
                    new GraphicsComponent.PolyLine(Color.BLUE, mapInIC, true)
            );
            if (useClearZoneMonitoringCheckbox.isSelected()) {
                component.addPolyLine(
                        new GraphicsComponent.PolyLine(Color.CYAN, czInIC, true)
                );
            }
            // The invalid region from onOpen is added on every redraw.
            component.addPolyArea(invalidZoneArea);
        }
    }

    /**
     * Draws the zone on the elevation map in pixels: the cell indices are shifted by
     * elevMapVisFactor, and the rectangle goes start, (end x, start y), end, (start x, end y).
     */
    private void add2dPolyLines(GraphicsComponent component) {
        if (null != component) {
            int x0 = paramCZMMessage.clearZoneRect_X0.getValueUInt16()
                    << elevMapVisFactor;
            int x1 = paramCZMMessage.clearZoneRect_X1.getValueUInt16()
                    << elevMapVisFactor;
            int y0 = paramCZMMessage.clearZoneRect_Y0.getValueUInt16()
                    << elevMapVisFactor;
            int y1 = paramCZMMessage.clearZoneRect_Y1.getValueUInt16()
                    << elevMapVisFactor;

            if (useClearZoneMonitoringCheckbox.isSelected()) {
                Vector[] clearZoneArray = null;
                // With gamma zero each coordinate is mirrored as |v − 128|. For example, with a
                // factor of 1, x0 = 10 becomes 20 and then |20 − 128| = 108.
                if (zeroGamma) {
                    Vector clearZoneStart = new Vector(
                            Math.abs(x0 - 128),
                            Math.abs(y0 - 128),
                            0.0
                    );
                    Vector clearZoneEnd = new Vector(
                            Math.abs(x1 - 128),
                            Math.abs(y1 - 128),
                            0.0
                    );

                    clearZoneArray = new Vector[]{
                            clearZoneStart,
                            new Vector(
                                    clearZoneEnd.x0(),
                                    clearZoneStart.x1(),
                                    0.0
                            ),
                            clearZoneEnd,
                            new Vector(
                                    clearZoneStart.x0(),
                                    clearZoneEnd.x1(),
                                    0.0
                            )
                    };
                } else {
                    Vector clearZoneStart = new Vector(x0, y0, 0.0);
                    Vector clearZoneEnd = new Vector(x1, y1, 0.0);

                    clearZoneArray = new Vector[]{
                            clearZoneStart,
                            new Vector(
                                    clearZoneEnd.x0(),
                                    clearZoneStart.x1(),
                                    0.0
                            ),
                            clearZoneEnd,
                            new Vector(
                                    clearZoneStart.x0(),
                                    clearZoneEnd.x1(),
                                    0.0
                            )
                    };
                }

                component.addPolyLine(
                        new GraphicsComponent.PolyLine(Color.CYAN, clearZoneArray, true)
                );
            }
        }
    }

    /**
     * Maps image points through the shared I2W transformer. It returns null when the input is null
     * or no transformer instance exists. The result has the input's length, and entries after a
     * point that failed to transform stay null.
     */
    public Vector[] getWorldCoordinates(Vector[] v) {
        if (null != v) {
            Transformer.I2W i2w = Transformer.I2W.getInstance();
            if (null != i2w) {
                Vector[] tmp = new Vector[v.length];
                // stops at the first point that cannot be transformed
                for (int i = 0; i < v.length; i++) {
                    tmp[i] = i2w.transform(v[i]);
                    if (null == tmp[i]) {
                        break;
                    }
                }
                return tmp;
            }
        }
        return null;
    }

    /**
     * Overlays are hidden while both line lists are rebuilt and shown again afterwards. The sensor
     * image's counting arrow is cleared as well.
     */
    private void updateGraphics() {
        Debug.traceMethod("ClearZoneMonitoringPanel::updateGraphics");

        sensorImage.setShowLines(false);
        elevationMap.setShowLines(false);

        sensorImage.getGraphicsComponent().clearPolyLineList();
        elevationMap.getGraphicsComponent().clearPolyLineList();

        sensorImage.getGraphicsComponent().clearCountingArrow();

        add3dPolyLines(sensorImage.getGraphicsComponent());
        add2dPolyLines(elevationMap.getGraphicsComponent());

        sensorImage.setShowLines(true);
        elevationMap.setShowLines(true);
    }

    /**
     * Does nothing when the message is unchanged. Otherwise it sends the settings, the
     * modified-flag task and a re-initialisation request in that order, then pauses one second.
     * The device state is taken from the saved flag, so learning becomes available right after
     * monitoring is saved as active. The save button stays disabled until the end.
     */
    @Override
    protected void onSave() {
        Debug.traceMethod("ClearZoneMonitoringPanel::onCommit");

        if (!hasChanged()) {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }

        getSaveButton().setEnabled(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MessageHandler.instance.setParameters(paramCZMMessage);

        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        // Re-initialisation uses the new-init restart mode so the image processing restarts with
        // the saved settings.
        msgReInitImgProc.initMode.setValueSInt32(
                RestartMode.S_RESTART_NEW_INIT.restartModeID);
        MessageHandler.instance.setParameters(msgReInitImgProc);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // While hiding, no fresh images are fetched for the panel.
        if (!bIsOnHide) {
            onRefresh();
        }

        if (paramCZMMessage.useCZM.getValueSInt32() == 1) {
            czmIsActiveOnDevice = true;
        } else {
            czmIsActiveOnDevice = false;
        }

        // enable possibility to learn now:
        
        learnButton.setEnabled(czmIsActiveOnDevice);

        getSaveButton().setEnabled(true);
        getSaveButton().setForeground(Color.BLACK);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Fetches the rectified right camera image and the elevation result image for the current
     * orientation, then redraws both overlays on them.
     */
    private void onRefresh() {
        Debug.traceMethod("ClearZoneMonitoringPanel::onRefresh");
        BufferedImage tmp = ControlModule
                .actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
        sensorImage.setImage(tmp);
        if (zeroGamma) {
            tmp = ControlModule
                    .actionViewImage(ImageType.ELEVATION_MAP_CZM_RESULT_0);
            elevationMap.setImage(tmp);
        } else {
            tmp = ControlModule
                    .actionViewImage(ImageType.ELEVATION_MAP_CZM_RESULT_180);
            elevationMap.setImage(tmp);
        }
        elevationMap.repaint();
        updateGraphics();
    }

    /**
     * Reads calibration, grid and transformation parameters and rebuilds the world-to-camera and
     * camera-to-world transformers. From the disparity AOI it derives the visible ground region,
     * the auto-adjust borders and the red invalid region. It then sets elevMapVisFactor and
     * finishes with onLoad, which also refreshes the images.
     */
    public void onOpen() {
        Debug.traceMethod("ClearZoneMonitoringPanel::onOpen");

        bIsOnHide = false;

        paramExtCalibMessage.setChanged(true);
        MessageHandler.instance.getParameters(paramExtCalibMessage);

        paramGridMessage.setChanged(true);
        MessageHandler.instance.getParameters(paramGridMessage);

        MessageHandler.instance.getParameters(paramCoordTrafoMessage);

        // Highest cell index is the cell count minus one; for example cx = 32 gives 31.
        gridXMax =
                paramGridMessage.cx.getValueUInt16() - 1;
        gridYMax =
                paramGridMessage.cy.getValueUInt16() - 1;

        // Shifting right by 4 divides by 16, so a stored 800 becomes 50, which is then subtracted
        // from the camera height below.
        int transformerVisualizedMinHeight =
                (int) (paramCoordTrafoMessage.minCoordTrafoHeight.getValueUInt32() >> 4);

        // Gamma is compared exactly with 0; any other value, however small, selects the other
        // orientation.
        if (paramExtCalibMessage.gamma.getValueFloat32() == 0.0F) {
            zeroGamma = true;
            x0Panel.setParamName("Right Border");
            y0Panel.setParamName("Lower Border");
            x1Panel.setParamName("Left Border");
            y1Panel.setParamName("Upper Border");
        } else {
            zeroGamma = false;
            x0Panel.setParamName("Left Border");
            y0Panel.setParamName("Upper Border");
            x1Panel.setParamName("Right Border");
            y1Panel.setParamName("Lower Border");
        }

        Transformer.W2C.newInstance(
                ExtCalib.newInstance(
                        paramExtCalibMessage.height.getValueFloat32(),
                        paramExtCalibMessage.alpha.getValueFloat32(),
                        paramExtCalibMessage.beta.getValueFloat32(),
                        paramExtCalibMessage.gamma.getValueFloat32()
                )
        );
        // C2W is built with the height reduced by the minimum transformation height while the
        // corners below are computed, and is recreated with the full height once they are done.
        Transformer.C2W.newInstance(
                ExtCalib.newInstance(
                        paramExtCalibMessage.height.getValueFloat32() -
                                transformerVisualizedMinHeight,
                        paramExtCalibMessage.alpha.getValueFloat32(),
                        paramExtCalibMessage.beta.getValueFloat32(),
                        paramExtCalibMessage.gamma.getValueFloat32()
                )
        );

        ParamDisparityMessage paramDisparityMessage = new ParamDisparityMessage();
        MessageHandler.instance.getParameters(paramDisparityMessage);

        // Disparity AOI corners in image pixels, taken in the order (x0,y0), (x1,y0), (x1,y1),
        // (x0,y1).
        int aoi_x0 = paramDisparityMessage.AOI_X0.getValueUInt16();
        int aoi_y0 = paramDisparityMessage.AOI_Y0.getValueUInt16();
        int aoi_x1 = paramDisparityMessage.AOI_X1.getValueUInt16();
        int aoi_y1 = paramDisparityMessage.AOI_Y1.getValueUInt16();

        float openingAngle = 0;

        // Each transformed corner is pushed by ±250 in world X and Z. The sign pattern widens or
        // narrows the rectangle depending on which way the orientation flips the axes.
        float offset = 250;
        if (zeroGamma) {
            openingAngle = offset;
        } else {
            openingAngle = -offset;
        }

        Vector[] corners = new Vector[]{
                new Vector(aoi_x0, aoi_y0, 0),
                new Vector(aoi_x1, aoi_y0, 0),
                new Vector(aoi_x1, aoi_y1, 0),
                new Vector(aoi_x0, aoi_y1, 0)
        };

        Vector[] cornerOffsets = new Vector[]{
                new Vector(openingAngle, 0, openingAngle),
                new Vector(-openingAngle, 0, openingAngle),
                new Vector(-openingAngle, 0, -openingAngle),
                new Vector(openingAngle, 0, -openingAngle),
        };

        Vector[] llr = new Vector[corners.length];

        // Each AOI corner is mapped to world coordinates and then shifted by its offset, giving
        // the four corners of the visible ground region.
        Transformer.I2W i2w = Transformer.I2W.getInstance();
        for (int i = 0; i < corners.length; i++) {
            llr[i] = Vector.add(i2w.transform(corners[i]), cornerOffsets[i]);
        }

        // The ground map rectangle at height 0, in world coordinates.
        Vector[] mapOfGroundRectWorldCoordinates =
                getMapRectInWorldCoordinates(paramGridMessage, 0);

        double maxX, minX, maxZ, minZ;

        // The X extent comes from the outer of the two corners on each side, and Z comes from
        // corners 0 and 3, whose roles swap with the orientation.
        if (zeroGamma) {
            if (llr[0].x0() < llr[3].x0())
                minX = llr[0].x0();
            else
                minX = llr[3].x0();
            if (llr[1].x0() > llr[2].x0())
                maxX = llr[1].x0();
            else
                maxX = llr[2].x0();
            minZ = llr[0].x2();
            maxZ = llr[3].x2();
        } else {
            if (llr[0].x0() > llr[3].x0())
                maxX = llr[0].x0();
            else
                maxX = llr[3].x0();
            if (llr[1].x0() < llr[2].x0())
                minX = llr[1].x0();
            else
                minX = llr[2].x0();
            minZ = llr[3].x2();
            maxZ = llr[0].x2();
        }

        // Both rectangles are built in world X/Z units from min corners and absolute sizes, so
        // they are valid whichever way the axes point.
        Rectangle screenRect = new Rectangle(
                Scalar.toInt(Math.min(minX, maxX)),
                Scalar.toInt(Math.min(minZ, maxZ)),
                Math.abs(Scalar.toInt(maxX - minX)),
                Math.abs(Scalar.toInt(maxZ - minZ))
        );

        Rectangle mggRect = new Rectangle(
                Scalar.toInt(Math.min(mapOfGroundRectWorldCoordinates[0].x0(),
                        mapOfGroundRectWorldCoordinates[3].x0())),
                Scalar.toInt(Math.min(mapOfGroundRectWorldCoordinates[0].x2(),
                        mapOfGroundRectWorldCoordinates[1].x2())),
                Math.abs(Scalar.toInt(mapOfGroundRectWorldCoordinates[0].x0()
                        - mapOfGroundRectWorldCoordinates[3].x0())),
                Math.abs(Scalar.toInt(mapOfGroundRectWorldCoordinates[0].x2()
                        - mapOfGroundRectWorldCoordinates[1].x2()))
        );

        // Only the part of the ground map that is also visible is used for auto-adjust.
        mggRect = mggRect.intersection(screenRect);

        // Converts the overlap edges into cell borders. Example: an overlap starting at X 300 with
        // lower-left X −200 and a cell edge of 100 gives x0 = 5.
        autoAdjustX1 = computeSteps(mggRect.getX() + mggRect.getWidth() -
                paramGridMessage.lowerLeftX.getValueSInt32());
        autoAdjustX0 = computeSteps(mggRect.getX() -
                paramGridMessage.lowerLeftX.getValueSInt32());
        autoAdjustY1 = computeSteps(mggRect.getY() + mggRect.getHeight() -
                paramGridMessage.lowerLeftZ.getValueSInt32());
        autoAdjustY0 = computeSteps(mggRect.getY() -
                paramGridMessage.lowerLeftZ.getValueSInt32());

        // An empty overlap disables auto-adjust. The check uses the overlap itself, before the
        // borders are clamped.
        autoAdjustPossible = !mggRect.isEmpty();

        // Clamps the borders to the field limits: at least cell 1 and at most the highest grid
        // index.
        if (autoAdjustX0 < 1) {
            autoAdjustX0 = 1;
        }

        if (autoAdjustY0 < 1) {
            autoAdjustY0 = 1;
        }

        if (autoAdjustX1 > gridXMax) {
            autoAdjustX1 = gridXMax;
        }

        if (autoAdjustY1 > gridYMax) {
            autoAdjustY1 = gridYMax;
        }

        boundingBox[0] = new Vector(minX, 0, minZ);
        boundingBox[1] = new Vector(maxX, 0, minZ);
        boundingBox[2] = new Vector(maxX, 0, maxZ);
        boundingBox[3] = new Vector(minX, 0, maxZ);

        // Image-space outlines for drawing and hit-testing; the map's first corner becomes the
        // origin marker.
        mapInIC = getImageCoordinates(mapOfGroundRectWorldCoordinates);
        Vector[] tmpCzReg = getElevationMapInWorldCoordinates(
                paramGridMessage, paramCZMMessage);
        czInIC = getImageCoordinates(tmpCzReg);

        p00InIC = new Vector[]{
                mapInIC[0]
        };

        // Both polygons are built from four corners each; the loop indexes mapInIC with the same
        // index, so both arrays must have four points.
        Vector[] cuttingRectangleArray = getImageCoordinates(llr);
        Polygon cuttingRectangle = new Polygon();

        Polygon mapRectPoly = new Polygon();
        for (int i = 0; i < cuttingRectangleArray.length; i++) {
            cuttingRectangle.addPoint(
                    Scalar.toInt(cuttingRectangleArray[i].x0()),
                    Scalar.toInt(cuttingRectangleArray[i].x1())
            );

            mapRectPoly.addPoint(
                    Scalar.toInt(mapInIC[i].x0()),
                    Scalar.toInt(mapInIC[i].x1())
            );
        }

        // The invalid region is the ground map minus the visible region, filled in translucent
        // red.
        Area invalidZone = new Area(mapRectPoly);
        invalidZone.subtract(new Area(cuttingRectangle));
        invalidZoneArea = new GraphicsComponent.PolyArea(new Color(255, 0, 0, 100),
                invalidZone);

        Transformer.C2W.newInstance(
                ExtCalib.newInstance(
                        paramExtCalibMessage.height.getValueFloat32(),
                        paramExtCalibMessage.alpha.getValueFloat32(),
                        paramExtCalibMessage.beta.getValueFloat32(),
                        paramExtCalibMessage.gamma.getValueFloat32()
                )
        );

        // The elevation map is shown at cell resolution on VGA and at double size otherwise.
        switch (ControlModule.getCurrentRunningFPGA()) {
            case VGA: {
                elevMapVisFactor = 0;
                break; // VGA
            }
            case QVGA: {
                elevMapVisFactor = 1;
                break; // QVGA
            }
            default: {
                elevMapVisFactor = 1;
                break;
            }
        }

        // Marks the zone message as changed before loading so the read in onLoad starts from a
        // changed state.
        paramCZMMessage.setChanged(true);
        onLoad();
    }

    /**
     * Runs the pending checks of every text field so an edit still in progress is committed before
     * the unsaved-changes check.
     */
    public void onHide() {
        // Trigger possibility that focus lost event is called on any
        // currently focussed field
        // so the user can change a value and let its check be processed
        // without having to hit
        // the "Load" or "Commit buttons
        x0TextField.completeChecking();
        x1TextField.completeChecking();
        y0TextField.completeChecking();
        y1TextField.completeChecking();
        closingDoorDurationTextField.completeChecking();

        Debug.traceMethod("ElevationFrameViewPanel::onHide");
        // Asks before discarding unsaved changes. A yes answer saves with bIsOnHide set, so no
        // images are fetched.
        if (hasChanged()) {
            int answer = JOptionPane.showConfirmDialog(
                    CounterHMIMain.getInstance(),
                    "Do you want to save the changed values for " +
                            getHeadLine() + "?", "Save Dialog",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                bIsOnHide = true;
                onSave();
                bIsOnHide = false;
            }
        }
        // The save button goes back to black whether or not the user saved.
        getSaveButton().setForeground(Color.BLACK);
    }

    /**
     * Builds the panel and its layout; onOpen still has to be called before the panel shows device
     * data.
     */
    public ClearZoneMonitoringPanel(String headline) {
        super(headline);
        initGui();
    }
}
