/*
 * Lets the user place an evaluation rectangle, and the grid that holds it, over a live sensor
 * image, then writes the result to the device. onOpen reads the calibration and minimum height,
 * builds transformers and a valid-region polygon, then hands over to onLoad, which fetches the
 * rectangle, grid, BGS and clear-zone parameters and calls onRefresh to pull images and draw
 * overlays. Mouse moves pick a MoveOption by hit-testing the drawn rectangle. Drags change cell
 * indices or the grid corner, and onChange copies them into messages, narrows bounds and redraws.
 * onSave sends changes and requests re-initialisation.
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
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Polygon;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringLearningMessage;
import messages.DspReInitMessage;
import messages.ParamBGSMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamDisparityMessage;
import messages.ParamElev1Message;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Scalar;
import transformations.Transformer;
import transformations.Vector;

/**
 * Working state lives in plain int fields and reaches the parameter messages only in onChange, so
 * every edit path must end with onChange for the overlays, bounds and save button to follow.
 */
public class ElevationFrameViewPanel extends ImageParameterSetPanel implements ChangeListener
{

    // current values
    private int currentX0 = 0;
    /**
     * currentX0 and currentX1 are the west and east edges of the evaluation rectangle, counted in
     * grid cells. Each min/max pair is the range a drag or auto adjust may give that edge.
     * resetLowerAndUpperBounds rebuilds these ranges so that X0 stays at least one cell below X1.
     */
    private int currentX0min = 1;
    private int currentX0max = 63;
    private int currentX1 = 0;
    private int currentX1min = 1;
    private int currentX1max = 63;

    /**
     * currentY0 and currentY1 are the north and south edges in grid cells, bounded the same way.
     * Their starting values here are replaced by onLoad.
     */
    private int currentY0 = 0;
    private int currentY0min = 1;
    private int currentY0max = 63;
    private int currentY1 = 0;
    private int currentY1min = 1;
    private int currentY1max = 63;

    // messages
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
    private final ParamExtCalibMessage paramExtCalibMessage = new ParamExtCalibMessage();
    private final ParamElev2Message paramElev2Message = new ParamElev2Message();
    private final ParamElev1Message paramElev1Message = new ParamElev1Message();
    private final ParamGridMessage paramGridMessage = new ParamGridMessage();
    private final ParamBGSMessage paramBGSMessage = new ParamBGSMessage();
    private final ParamClearZoneMonitoringMessage msgCzmParams = new ParamClearZoneMonitoringMessage();
    private final ClearZoneMonitoringLearningMessage msgCzmLearningTask = new ClearZoneMonitoringLearningMessage();

    /**
     * Sent at the end of onSave to ask the device to restart image processing with the new
     * parameters.
     */
    private DspReInitMessage msgReInitImgProc = new DspReInitMessage();

    // internal fields
    private int gridXMax = 0;
    /**
     * gridXMax and gridYMax are the last cell index of the grid, set in onLoad as the cell count
     * minus one. The minimum of one keeps edges off cell zero.
     */
    private int gridYMax = 0;
    private int gridXMin = 1;
    private int gridYMin = 1;
    /**
     * Bounding box of the valid region found by onOpen, in world x and z. The infinities make the
     * first compared corner replace them. onAutoAdjust pulls rectangle edges onto these values.
     */
    private double bigX = Double.NEGATIVE_INFINITY;
    private double smallX = Double.POSITIVE_INFINITY;
    private double bigY = Double.NEGATIVE_INFINITY;
    private double smallY = Double.POSITIVE_INFINITY;

    // widgets
    private final JButton refreshButton = new JButton("Refresh Image");
    private final JButton autoAdjustButton = new JButton("Straighten out");
    private final JPanel westSidePanel = new JPanel();
    private final JPanel eastSidePanel = new JPanel();
    private final JPanel paramPanel = new JPanel();
    private final JPanel legendPanel = new JPanel();
    private final JPanel elevMapPanel = new JPanel();
    /**
     * Read-only hint text. The anonymous subclass only switches on antialiasing and quality
     * rendering before the normal paint.
     */
    private final JTextPane elevMapInfoTextPane = new JTextPane()
    {
        @Override
        protected void paintComponent(Graphics g)
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            super.paintComponent(g2d);
        }
    };
    private final ImageComponent sensorImage = new ImageComponent();
    private final ImageComponent elevationMap = new ImageComponent();

    private final JCheckBox useBgsCheckbox = new JCheckBox();

    // evaluation rectangle in image coordinates
    private Vector[] elevInIC = null;

    /**
     * True only when onOpen found the minimum height below the camera height. validPolygonIC and
     * centerInWorld are filled only in that case, so onAutoAdjust and the red overlay check this
     * flag before reading them.
     */
    private boolean validMinHeight = false;
    /**
     * Corners of the valid region in image coordinates. The overlay shades everything outside
     * them.
     */
    private Vector[] validPolygonIC;
    /**
     * One-element array holding the world centre of the valid bounding box; onAutoAdjust centres
     * the grid on it.
     */
    private Vector[] centerInWorld;

    // mouse cursor behavior
    private MoveOption currentLine = MoveOption.MOVE_UNDEFINED;

    // buffers for last mouse event
    private int lastX = 0;
    /**
     * lastX/lastY are screen coordinates, used to skip drags with no movement along an edge's
     * axis. lastImgX/lastImgY are coordinates on the image component, used as the start point of
     * each drag delta.
     */
    private int lastY = 0;
    private int lastImgX = 0;
    private int lastImgY = 0;

    /**
     * Set in onOpen when the calibration gamma is exactly zero. It selects which elevation map
     * image is fetched and whether map coordinates are mirrored about 128.
     */
    private boolean zeroGamma = true;
    /**
     * Set when the grid message changed, so onSave knows the clear-zone monitoring data must be
     * reset. It is cleared after each load and save.
     */
    private boolean mapRectPosChanged = false;
    /**
     * True while onHide runs onSave, so that save does not fetch fresh images for a panel being
     * left.
     */
    private boolean bIsOnHide = false;

    // lower left corner of the grid in world coordinates
    private int xTextField;
    /**
     * xTextField and zTextField hold the grid's lower-left corner in world x and z. Whole-grid
     * drags and auto adjust change them, and onChange copies them into the grid message.
     */
    private int zTextField;

    /**
     * Left shift applied to cell indices when drawing on the elevation map image: 0 for VGA, 1
     * otherwise. With a shift of 1, cell 10 is drawn at 20.
     */
    private int elevMapVisFactor = 0;

    /**
     * Half size of the square from which the valid polygon is cut for the red overlay. It only
     * needs to exceed any image extent.
     */
    private final int RED_MAP_BORDER = 100000;

    /**
     * Builds the layout: parameters on the west, the image with Refresh and Straighten out buttons
     * in the centre, and the monitored-area map with hints on the east. It also wires the
     * listeners. The mouse listeners on the sensor image drive all rectangle editing, and leaving
     * the image restores the default cursor.
     */
    private void initGui()
    {
        final JPanel elevButtonPanel = new JPanel();
        add(eastSidePanel, BorderLayout.EAST);

        add(westSidePanel, BorderLayout.WEST);

        mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));

        westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
        westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);

        eastSidePanel.setPreferredSize(HINT_PANELSIZE);
        eastSidePanel.setLayout(new BorderLayout());

        mainDataPanel.setLayout(new BorderLayout());

        useBgsCheckbox.setToolTipText("Background segmentation to reduce influence of static objects will be used if checkbox is selected");
        paramPanel.add(new ParameterPanel("Use BGS", useBgsCheckbox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

        // legendPanel
        legendPanel.setLayout(new GridLayout(0, 1, 5, 5));

        legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.ElevationGridAtGround));
        legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.AOI));

        final JPanel hintPanel = new JPanel(new BorderLayout());
        hintPanel.setBorder(BorderFactory.createTitledBorder("Hints"));
        hintPanel.add(legendPanel, BorderLayout.NORTH);

        paramPanel.setLayout(new GridLayout(0, 1, 5, 0));

        sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
        sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);

        sensorImage.setShowLines(true);

        final JPanel sensorImagePanel = new JPanel();
        sensorImagePanel.add(sensorImage);

        mainDataPanel.add(sensorImagePanel, BorderLayout.CENTER);
        mainDataPanel.add(elevButtonPanel, BorderLayout.SOUTH);

        elevMapPanel.setBorder(BorderFactory.createTitledBorder("Monitored area"));

        elevationMap.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        elevationMap.setAlignmentX(Component.CENTER_ALIGNMENT);
        elevationMap.setAlignmentY(Component.CENTER_ALIGNMENT);

        elevationMap.setShowLines(true);

        elevMapPanel.add(elevationMap);

        elevMapInfoTextPane.setEditable(false);
        elevMapInfoTextPane.setFocusable(false);
        elevMapInfoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
        elevMapInfoTextPane.setSelectedTextColor(Color.BLACK);
        elevMapInfoTextPane.setSelectionColor(new Color(238,237,229));
        elevMapInfoTextPane.setBackground(new Color(238,237,229));
        elevMapInfoTextPane.setText("\nAvoid static impurity (colored areas) in\nmonitored area (without persons and\ntemporary objects) by reducing the area\nof interest (AOI) or usage of BGS feature.\nNote: Do not use BGS feature in bus or\ntrain installation scenarios.");

        hintPanel.add(elevMapInfoTextPane, BorderLayout.CENTER);

        eastSidePanel.add(elevMapPanel, BorderLayout.NORTH);
        eastSidePanel.add(hintPanel, BorderLayout.CENTER);

        westSidePanel.add(paramPanel, BorderLayout.NORTH);

        // footerline of frame
        footLinePanel.add(getBackButton());
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());

        refreshButton.setToolTipText("Obtain a new image from the camera!");
        autoAdjustButton.setToolTipText("Discard current settings and arrange all areas into a valid start position");
        elevButtonPanel.add(refreshButton);
        elevButtonPanel.add(autoAdjustButton);

        // listener
        useBgsCheckbox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                onBgsCheckBoxChange();
            }
        });
        refreshButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ea)
            {
                onRefresh();
            }
        });
        autoAdjustButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ea)
            {
                onAutoAdjust();
            }
        });
        // The Next button is added after the listeners, so it comes last in the footer, after
        // Back, Load and Save.
        footLinePanel.add(getNextButton());

        sensorImage.addMouseMotionListener(new MouseMotionListener()
        {
            @Override
            public void mouseDragged(final MouseEvent m)
            {
                handleMouseDragged(m);
            }

            @Override
            public void mouseMoved(final MouseEvent m)
            {
                handleMouseMoved(m);
            }
        });

        sensorImage.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(final MouseEvent m)
            {
                handleMousePressed(m);
            }

            @Override
            public void mouseExited(final MouseEvent e)
            {
                ElevationFrameViewPanel.this.setCursor(defaultCursor);
            }
        });
    }

    // cursors for array line movement
    private final Cursor moveWestCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    /**
     * These cursor fields are declared after initGui, but instance field initialisers run before
     * the constructor body calls initGui, so the cursors exist when the listeners use them.
     */
    private final Cursor moveNorthCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    private final Cursor moveAllCursor = new Cursor(Cursor.MOVE_CURSOR);
    private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Returns the sign of the cross product of P0->P1 and P0->(x,y): 1 when the point lies left of
     * the directed edge, -1 when it lies right, and 0 on the line. Example: P0=(0,0), P1=(10,0)
     * and point (5,5) give 10*5-5*0=50, so the result is 1.
     */
    private int isLeft(final Vector P0, final Vector P1,
                       final int x, final int y)
    {
        final double det = (P1.x0() - P0.x0()) * (y - P0.x1())
                     - (x - P0.x0()) * (P1.x1() - P0.x1());

        if (det > 0) return 1;
        if (det < 0) return -1;
        return 0;
    }

    // checks if mouse follows line
    private MoveOption checkLine(final MouseEvent evt)
    {
        // Hit-tests the cursor against the yellow rectangle cached by add3DPolyLines. Before the
        // first draw, or with anything but four corners, no move is offered.
        if (elevInIC == null) {
            return MoveOption.MOVE_UNDEFINED;
        }
        if (elevInIC.length != 4) {
            return MoveOption.MOVE_UNDEFINED;
        }

        final int x = evt.getX();
        final int y = evt.getY();

        int wn = 0; // the winding number counter
        // A 10-pixel cross centred on the cursor. An edge touching either arm counts as grabbed,
        // giving five pixels of tolerance each way.
        final Line2D.Double lineX = new Line2D.Double(x-5, y, x+5, y);
        final Line2D.Double lineY = new Line2D.Double(x, y-5, x, y+5);

        // Edge i runs from corner i to corner i+1, wrapping from the last corner to the first. The
        // first edge hit returns at once, so edges take priority over inside-ness, and an earlier
        // edge wins where two are close together.
        for (int i = 0; i < elevInIC.length; ++i) {
            final int i1 = (i + 1) % elevInIC.length;
            final int det = isLeft(elevInIC[i], elevInIC[i1], x, y);
            final Line2D.Double myLine = new Line2D.Double(elevInIC[i].x0(), elevInIC[i].x1(),
                 elevInIC[i1].x0(), elevInIC[i1].x1());

            if (myLine.intersectsLine(lineY) || myLine.intersectsLine(lineX)) {
                // The edge index maps to the side it moves: 0 north, 1 east, 2 south, 3 west. This
                // relies on the corner order returned for the elevation rectangle.
                switch (i) {
                case 0:
                    return MoveOption.MOVE_NORTH;
                case 1:
                    return MoveOption.MOVE_EAST;
                case 2:
                    return MoveOption.MOVE_SOUTH;
                case 3:
                    return MoveOption.MOVE_WEST;
                }
            }
            // Winding-number test. An edge crossing the cursor's row upward, with the point on its
            // left, adds one. A downward crossing, with the point on its right, subtracts one.
            if (Scalar.toInt(elevInIC[i].x1()) <= y) {          // an upward crossing
                if (Scalar.toInt(elevInIC[i1].x1())  > y)       // v2 above p
                    if (det > 0)                                // p left of edge
                        ++wn;                                   // a valid up intersect
            } else {                                            // a downward crossing
                if (Scalar.toInt(elevInIC[i1].x1()) <= y)       // v2 is not above p
                    if (det < 0)                                // p right of edge
                        --wn;                                   // a valid down intersect
            }
        }

        // A non-zero winding number means the cursor is inside the rectangle, so the whole
        // rectangle moves. Anywhere else on the image moves the entire grid.
        if (0 != wn) {
            return MoveOption.MOVE_AOI;
        }
        else {
            return MoveOption.MOVE_ALL;
        }
    }

    // moving cursor
    private void handleMouseMoved(final MouseEvent evt)
    {
        // The option chosen here is kept in currentLine and used by every later drag event, since
        // move events stop while a button is held.
        currentLine = checkLine(evt);
        switch (currentLine) {
        case MOVE_NORTH:
            setCursor(moveNorthCursor);
            break;
        case MOVE_WEST:
            setCursor(moveWestCursor);
            break;
        case MOVE_SOUTH:
            // South and east reuse the north and west resize cursors; both ends of an axis share
            // one cursor shape.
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
        case MOVE_UNDEFINED:
        default:
            setCursor(defaultCursor);
            break;
        }
    }

    /**
     * Applies a drag according to currentLine. Edge drags set that edge to the grid cell under the
     * cursor. Rectangle drags shift all four edges by the cell delta since the previous event.
     * Grid drags shift the grid corner by the world delta. Each change is accepted only if it
     * stays in range, and then goes through onChange.
     */
    private void handleMouseDragged(final MouseEvent evt)
    {
        // Popup-trigger drags are ignored and leave the last position untouched.
        if (evt.isPopupTrigger()) {
            return;
        }

        final int x = evt.getX();
        final int y = evt.getY();

        switch (currentLine) {

        case MOVE_NORTH:
            // Skips events whose screen y did not change, since only vertical movement can move a
            // north or south edge.
            if (evt.getYOnScreen() != lastY) {
                final Vector[] world = getWorldCoordinates(new Vector[]{new Vector(x, y, 0.0d)});
                // The cursor is projected into world coordinates, and its z offset from the grid's
                // lower-left corner is divided by the cell size to give a cell index. For example,
                // an offset of 1200 with 100-unit cells gives 12, which is accepted only between
                // currentY0min and currentY0max.
                final int steps = computeSteps(world[0].x2() - paramGridMessage.lowerLeftZ.getValueSInt32());
                if (steps <= currentY0max && steps >= currentY0min) {
                    currentY0 = steps;
                    onChange();
                }
            }
            break;

        case MOVE_SOUTH:
            if (evt.getYOnScreen() != lastY) {
                final Vector[] world = getWorldCoordinates(new Vector[]{new Vector(x, y, 0.0d)});
                final int steps = computeSteps(world[0].x2()
                                - paramGridMessage.lowerLeftZ.getValueSInt32());
                if (steps <= currentY1max && steps >= currentY1min) {
                    currentY1 = steps;
                    onChange();
                }
            }
            break;

        case MOVE_EAST:
            if (evt.getXOnScreen() != lastX) {
                final Vector[] world = getWorldCoordinates(new Vector[]{new Vector(x, y, 0.0d)});
                // East and west edges use the world x offset from the grid corner instead of z,
                // with the same cell conversion.
                final int steps = computeSteps(world[0].x0() - paramGridMessage.lowerLeftX.getValueSInt32());
                if (steps <= currentX1max && steps >= currentX1min) {
                    currentX1 = steps;
                    onChange();
                }
            }
            break;

        case MOVE_WEST:
            if (evt.getXOnScreen() != lastX) {
                final Vector[] world = getWorldCoordinates(new Vector[]{new Vector(x, y, 0.0d)});
                final int steps = computeSteps(world[0].x0() - paramGridMessage.lowerLeftX.getValueSInt32());
                if (steps <= currentX0max && steps >= currentX0min) {
                    currentX0 = steps;
                    onChange();
                }
            }
            break;

        case MOVE_AOI:
            // World delta between this event and the previous one, converted to whole cells on
            // both axes.
            final Vector[] world = getWorldCoordinates(new Vector[] {new Vector(x, y, 0.0d),
                    new Vector(lastImgX, lastImgY, 0.0d)});
            final Vector d = Vector.sub(world[0], world[1]);
            final int dX = computeSteps(d.x0());
            final int dZ = computeSteps(d.x2());

            // All four edges move together only if every edge stays inside its bound. The
            // rectangle keeps its size and is never partly moved.
            if (  (currentY1 + dZ <= currentY1max)  && (currentX1 + dX <= currentX1max)
               && (currentY0 + dZ >= currentY0min)  && (currentX0 + dX >= currentX0min) ) {
                currentY1 += dZ;
                currentY0 += dZ;
                currentX1 += dX;
                currentX0 += dX;
                onChange();
            }
            break;

        case MOVE_ALL:
            final Vector[] vector = getWorldCoordinates(new Vector[] {new Vector(x, y, 0.0d),
                    new Vector(lastImgX, lastImgY, 0.0d)});
            final Vector diff = Vector.sub(vector[0], vector[1]);

            // Grid drags move in world units, not cells. A 35-unit x delta shifts the lower-left x
            // by 35, provided both new corner values stay within the grid message's allowed
            // ranges.
            final int newX = xTextField + Scalar.toInt(diff.x0());
            final int newZ = zTextField + Scalar.toInt(diff.x2());

            if ( newX <= paramGridMessage.lowerLeftX.getMaxValue() && newX >= paramGridMessage.lowerLeftX.getMinValue()
              && newZ <= paramGridMessage.lowerLeftZ.getMaxValue() && newZ >= paramGridMessage.lowerLeftZ.getMinValue() ) {
                xTextField = newX;
                zTextField = newZ;
                onChange();
            }
            break;

        case MOVE_UNDEFINED:
            break;
        }

        // saves last values
        lastX = evt.getXOnScreen();
        // Stored after every drag, accepted or not, so the next delta is measured from this event.
        lastY = evt.getYOnScreen();
        lastImgX = evt.getX();
        lastImgY = evt.getY();
    }

    /**
     * Converts a world distance to grid cells by dividing by the x cell edge; z distances use this
     * same size. For example, 450 with 100-unit cells gives 4.5, which Scalar.toInt turns into an
     * int.
     */
    private int computeSteps(final double diff)
    {
        final int cellSize = paramGridMessage.edgeX.getValueUInt16();
        return Scalar.toInt(diff / cellSize);
    }

    /**
     * Records the press position, so the first drag event of a gesture has a start point for its
     * delta and its movement check.
     */
    private void handleMousePressed(final MouseEvent evt)
    {
        // saves last values
        lastX = evt.getXOnScreen();
        lastY = evt.getYOnScreen();
        lastImgX = evt.getX();
        lastImgY = evt.getY();
    }

    /**
     * Rebuilds the edge ranges from the values last written to the rectangle message. Each edge
     * may go from the grid limit up to one cell before the opposite edge. Example: X0=10, X1=20
     * and 64 columns give X0 in 1..19 and X1 in 11..63.
     */
    private void resetLowerAndUpperBounds()
    {
        Debug.traceMethod("ElevationFrameViewPanel::resetLowerAndUpperBounds");

        currentX0min = gridXMin;
        currentX0max = paramElev2Message.evalRect_X1.getValueUInt16() - 1;

        currentX1min = paramElev2Message.evalRect_X0.getValueUInt16() + 1;
        currentX1max = gridXMax;

        currentY0min = gridYMin;
        currentY0max = paramElev2Message.evalRect_Y1.getValueUInt16() - 1;

        currentY1min = paramElev2Message.evalRect_Y0.getValueUInt16() + 1;
        currentY1max = gridYMax;
    }

    /**
     * Only the rectangle, BGS and grid messages count here, and their own change flags decide
     * whether anything needs saving.
     */
    private boolean hasChanged()
    {
        return (   paramElev2Message.hasChanged()
                || paramBGSMessage.hasChanged()
                || paramGridMessage.hasChanged());
    }

    /**
     * Copies the working state into the messages. If any tracked message then reports a change, it
     * narrows the edge bounds around the new edges, marks the save button red and redraws the
     * overlays.
     */
    @Override
    public void onChange()
    {
        Debug.traceMethod("ElevationFrameViewPanel::onChange");

        paramElev2Message.evalRect_X0.setValueUInt16(currentX0);
        paramElev2Message.evalRect_X1.setValueUInt16(currentX1);

        paramElev2Message.evalRect_Y0.setValueUInt16(currentY0);
        paramElev2Message.evalRect_Y1.setValueUInt16(currentY1);

        paramGridMessage.lowerLeftZ.setValueSInt32(zTextField);
        paramGridMessage.lowerLeftX.setValueSInt32(xTextField);

        if (useBgsCheckbox.isSelected())
            paramBGSMessage.useBGS.setValueUInt08(ParamBGSMessage.UseMode.ON.getUseModeID());
        else
            paramBGSMessage.useBGS.setValueUInt08(ParamBGSMessage.UseMode.OFF.getUseModeID());

        // A grid change is remembered separately, because onSave must then also reset clear-zone
        // learning.
        if (paramGridMessage.hasChanged())
            mapRectPosChanged = true;

        // Bounds are recomputed after the values are written, since resetLowerAndUpperBounds reads
        // them back from the rectangle message.
        if (hasChanged()) {
            resetLowerAndUpperBounds();
            getSaveButton().setForeground(Color.RED);
            updateGraphics();
        }
    }

    /**
     * Only updates the BGS message and the save button colour. No overlay depends on BGS, so
     * nothing is redrawn.
     */
    private void onBgsCheckBoxChange()
    {
        if (useBgsCheckbox.isSelected())
            paramBGSMessage.useBGS.setValueUInt08(ParamBGSMessage.UseMode.ON.getUseModeID());
        else
            paramBGSMessage.useBGS.setValueUInt08(ParamBGSMessage.UseMode.OFF.getUseModeID());

        if (hasChanged())
            getSaveButton().setForeground(Color.RED);
    }

    /**
     * Reads the parameters from the device, resets all working state from them, waits a second,
     * then fetches images and redraws. It ends with a black save button and no pending grid
     * change, so a fresh load counts as unmodified.
     */
    @Override
    protected void onLoad()
    {
        Debug.traceMethod("ElevationFrameViewPanel::onUpdate");

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  
        // The clear-zone message is read here so that onSave can reset it from the grid when
        // needed.
        MessageHandler.instance.getParameters(paramElev2Message);
        MessageHandler.instance.getParameters(paramBGSMessage);
        MessageHandler.instance.getParameters(paramGridMessage);
        MessageHandler.instance.getParameters(msgCzmParams);

        xTextField = paramGridMessage.lowerLeftX.getValueSInt32();
        zTextField = paramGridMessage.lowerLeftZ.getValueSInt32();

        // Cell counts become last valid indices; 64 columns give gridXMax 63.
        gridXMax = paramGridMessage.cx.getValueUInt16() - 1;
        gridYMax = paramGridMessage.cy.getValueUInt16() - 1;

        currentX0 = paramElev2Message.evalRect_X0.getValueUInt16();
        currentY0 = paramElev2Message.evalRect_Y0.getValueUInt16();
        currentX1 = paramElev2Message.evalRect_X1.getValueUInt16();
        currentY1 = paramElev2Message.evalRect_Y1.getValueUInt16();

        // uses current running FPGA
        switch (ControlModule.getCurrentRunningFPGA())
        {
        // For any mode other than VGA, the factor doubles cell coordinates on the map image.
        case VGA:
            elevMapVisFactor = 0;
            break;
        case QVGA:
            elevMapVisFactor = 1;
            break;
        default:
            elevMapVisFactor = 1;
            break;
        }

        // setSelected does not fire the checkbox's action listener, so the BGS message is not
        // rewritten here.
        useBgsCheckbox.setSelected(paramBGSMessage.useBGS.getValueUInt08() == ParamBGSMessage.UseMode.ON.getUseModeID());

        // Bounds must follow the freshly loaded edges before any drag is allowed.
        resetLowerAndUpperBounds();
        try {
            // Blocks the calling thread for one second before images are requested. An interrupt
            // only prints its trace, and loading continues.
            Thread.sleep(1000);
        } catch (final InterruptedException ex) {
            ex.printStackTrace();
        }

        onRefresh();

        getSaveButton().setForeground(Color.BLACK);
        mapRectPosChanged = false;
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // arranges all areas into a valid start position
    private void onAutoAdjust()
    {
        // Needs the valid region from onOpen; without it nothing changes. The grid is centred on
        // the region's centre. Each rectangle edge is then moved by whole cells onto the matching
        // side of the region's bounding box and clamped to its range.
        if (!validMinHeight) {
            return;
        }
        // Half the grid size in world units. The cell count is halved with integer division first,
        // so 63 cells of 100 units give 31*100 = 3100.
        final double widthMapRect = paramGridMessage.cx.getValueUInt16() / 2 *
                                    paramGridMessage.edgeX.getValueUInt16();
        final double heightMapRect = paramGridMessage.cy.getValueUInt16() / 2 *
                paramGridMessage.edgeY.getValueUInt16();
        // The new lower-left corner is the centre minus the half size. It is written to the
        // message directly, so the corner lookup below already uses it.
        final int newX = Scalar.toInt(centerInWorld[0].x0() - widthMapRect);
        final int newZ = Scalar.toInt(centerInWorld[0].x2() - heightMapRect);
        xTextField = newX;
        zTextField = newZ;
        paramGridMessage.lowerLeftZ.setValueSInt32(newZ);
        paramGridMessage.lowerLeftX.setValueSInt32(newX);

        // World corners of the rectangle in the moved grid. Corner 0 supplies the north and west
        // edges, and corner 2 the south and east edges.
        final Vector[] world = getElevationMapInWorldCoordinates(paramGridMessage, paramElev2Message);

        // north
        int steps = computeSteps(world[0].x2() - smallY);
        // Moving the edge back by the cell distance aligns it with the region side. For example, a
        // corner z 500 beyond smallY with 100-unit cells moves Y0 back by 5 cells, which is then
        // clamped into its range.
        int tmpY0 = currentY0 - steps;
        if (tmpY0 > currentY0max) {
            tmpY0 = currentY0max;
        }
        if (tmpY0 < currentY0min) {
            tmpY0 = currentY0min;
        }
        currentY0 = tmpY0;
        // south
        steps = computeSteps(world[2].x2()
                - bigY);
            int tmpY1 = currentY1 - steps;
            if (tmpY1 > currentY1max) {
                tmpY1 = currentY1max;
            }
            if (tmpY1 < currentY1min) {
                tmpY1 = currentY1min;
            }
            currentY1 = tmpY1;
        // west
        steps = computeSteps(world[0].x0()
                    - smallX);
            int tmpX0 = currentX0 - steps;
            if (tmpX0 > currentX0max) {
                tmpX0 = currentX0max;
            }
            if (tmpX0 < currentX0min) {
                tmpX0 = currentX0min;
            }
            currentX0 = tmpX0;
        // east
        steps = computeSteps(world[2].x0() - bigX);
            int tmpX1 = currentX1 - steps;
            if (tmpX1 > currentX1max) {
                tmpX1 = currentX1max;
            }
            if (tmpX1 < currentX1min) {
                tmpX1 = currentX1min;
            }
            currentX1 = tmpX1;
        // onChange writes all edges and the new corner into the messages and redraws. The clamping
        // above still used the bounds from before this adjustment.
        onChange();
    }

    /**
     * Draws the grid outline in blue and the evaluation rectangle in yellow on the sensor image.
     * It also stores the rectangle's image corners in elevInIC for the mouse hit test.
     */
    private void add3DPolyLines(final GraphicsComponent sensorImageGraphics)
    {
        Debug.traceMethod("ElevationFrameViewPanel::addPolyLines()");

        if (null != sensorImageGraphics) {

            final Vector[] mapRect = getImageCoordinates(getMapRectInWorldCoordinates(paramGridMessage, 0));

            elevInIC = getImageCoordinates(getElevationMapInWorldCoordinates(paramGridMessage, paramElev2Message));

            sensorImageGraphics.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, mapRect, true));
            sensorImageGraphics.addPolyLine(new GraphicsComponent.PolyLine(Color.YELLOW, elevInIC, true));

            // Shades everything outside the valid polygon in translucent red. A huge square minus
            // the polygon leaves a frame-shaped area.
            if (validMinHeight) {
                final Polygon innerPoly = new Polygon();
                final Polygon outerPoly = new Polygon();

                for (int i = 0; i < validPolygonIC.length; i++) {
                    innerPoly.addPoint(Scalar.toInt(validPolygonIC[i].x0()),
                            Scalar.toInt(validPolygonIC[i].x1()));
                }

                outerPoly.addPoint(RED_MAP_BORDER, RED_MAP_BORDER);
                outerPoly.addPoint(-RED_MAP_BORDER, RED_MAP_BORDER);
                outerPoly.addPoint(-RED_MAP_BORDER, -RED_MAP_BORDER);
                outerPoly.addPoint(RED_MAP_BORDER, -RED_MAP_BORDER);

                Area myArea = new Area(outerPoly);
                myArea.subtract(new Area(innerPoly));
                sensorImageGraphics.addPolyArea(new GraphicsComponent.PolyArea(new Color(255, 0, 0, 75),
                        new Area(myArea)));
            }
        }
    }

    /**
     * Draws the evaluation rectangle on the elevation map image, with cell indices scaled by
     * elevMapVisFactor.
     */
    private void add2dPolyLines(final GraphicsComponent elevationMapGraphics)
    {
        if (null != elevationMapGraphics) {

            final int x0 = paramElev2Message.evalRect_X0.getValueUInt16() << elevMapVisFactor;
            final int x1 = paramElev2Message.evalRect_X1.getValueUInt16() << elevMapVisFactor;
            final int y0 = paramElev2Message.evalRect_Y0.getValueUInt16() << elevMapVisFactor;
            final int y1 = paramElev2Message.evalRect_Y1.getValueUInt16() << elevMapVisFactor;

            final Vector[] imgInSquare;

            int newX0 = x0;
            int newX1 = x1;
            if (zeroGamma) {
                // With zero gamma, each coordinate is mirrored around 128. For example, cell 10
                // shifted to 20 is drawn at |20-128| = 108.
                newX0 = (int) Math.abs(x0 - 128);
                newX1 = (int) Math.abs(x1 - 128);

                final int newY0 = (int) Math.abs(y0 - 128);
                final int newY1 = (int) Math.abs(y1 - 128);

                imgInSquare = new Vector[] {new Vector(newX0, newY0, 0.0),
                                            new Vector(newX1, newY0, 0.0),
                                            new Vector(newX1, newY1, 0.0),
                                            new Vector(newX0, newY1, 0.0)};
            } else {
                imgInSquare = new Vector[] {new Vector(x0, y0, 0.0),
                                            new Vector(x1, y0, 0.0),
                                            new Vector(x1, y1, 0.0),
                                            new Vector(x0, y1, 0.0)};
            }

            elevationMapGraphics.addPolyLine(new GraphicsComponent.PolyLine(Color.YELLOW, imgInSquare, true));
        }
    }

    /**
     * Projects each image point through the shared image-to-world transformer. It returns null for
     * null input or when no transformer exists. If one point fails to project, the loop stops, and
     * that entry and all later ones stay null.
     */
    public Vector[] getWorldCoordinates(final Vector[] PointsIC)
    {
        if (PointsIC != null) {
            final Transformer.I2W my2w = Transformer.I2W.getInstance();
            if (my2w != null) {
                final Vector[] myVector = new Vector[PointsIC.length];
                for (int i = 0; i < PointsIC.length; i++) {
                    myVector[i] = my2w.transform(PointsIC[i]);
                    if (myVector[i] == null) {
                        break;
                    }
                }
                return myVector;
            }
        }
        return null;
    }

    private void updateGraphics()
    {
        Debug.traceMethod("ElevationFrameViewPanel::updateGraphics");

        // Overlays are hidden while the lists are cleared and refilled, then re-enabled at the
        // end. Clearing first stops earlier drawings from piling up.
        sensorImage.setShowLines(false);
        elevationMap.setShowLines(false);

        sensorImage.getGraphicsComponent().clearPolyLineList();
        elevationMap.getGraphicsComponent().clearPolyLineList();

        sensorImage.getGraphicsComponent().clearCountingArrow();

        add3DPolyLines(sensorImage.getGraphicsComponent());
        add2dPolyLines(elevationMap.getGraphicsComponent());

        sensorImage.setShowLines(true);
        elevationMap.setShowLines(true);
    }

    // applies parameters to device
    @Override
    protected void onSave()
    {
        // Sends the edited messages, marks the parameter set as modified, resets clear-zone data
        // if the grid moved, and requests a restart with new initialisation. The save button stays
        // disabled until the sequence finishes.
        Debug.traceMethod("ElevationFrameViewPanel::onCommit");

        // When nothing has changed, no message is sent and no restart is requested.
        if (false == hasChanged()) {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        this.getSaveButton().setEnabled(false);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        MessageHandler.instance.setParameters(paramBGSMessage);
        MessageHandler.instance.setParameters(paramElev2Message);
        MessageHandler.instance.setParameters(paramGridMessage);

        // Task value 1 goes out with the modified-flag message, after the three parameter messages
        // are sent.
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        // When the monitored grid moved, the clear-zone parameters are rebuilt from the grid and
        // learning task 0 is sent, matching the printed notice that the monitored area changed.
        if (mapRectPosChanged) {

            msgCzmParams.resetParams(paramGridMessage);
            MessageHandler.instance.setParameters(msgCzmParams);

            msgCzmLearningTask.czmLearningTask.setValueUInt32(0L);
            MessageHandler.instance.setParameters(msgCzmLearningTask);

            System.out.println("CZM learning data reset performed on device cause monitored area changed!");
        }

        // The restart request goes last, after all parameter messages.
        msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        MessageHandler.instance.setParameters(msgReInitImgProc);

        // Waits one second before images are fetched again; an interrupt only prints the trace.
        try {
            Thread.sleep(1000);
        } catch (final InterruptedException ex) {
            ex.printStackTrace();
        }

        // Skipped when called from onHide, where the panel is being left.
        if (!bIsOnHide) {
            // reload the images with the new parameters
            onRefresh();
        }

        mapRectPosChanged = false;

        this.getSaveButton().setEnabled(true);
        this.getSaveButton().setForeground(Color.BLACK);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Fetches the rectified right sensor image and an elevation map count image: the 0 variant for
     * zero gamma, the 180 variant otherwise. It then rebuilds the overlays on top.
     */
    private void onRefresh()
    {
        Debug.traceMethod("ElevationFrameViewPanel::onRefresh");

        final BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);

        sensorImage.setImage(img);

        if (zeroGamma)
        {
            final BufferedImage img_counts0 = ControlModule.actionViewImage(ImageType.ELEVATION_MAP_COUNT_0);
            elevationMap.setImage(img_counts0);
        } else {
            final BufferedImage img_counts180 = ControlModule.actionViewImage(ImageType.ELEVATION_MAP_COUNT_180);
            elevationMap.setImage(img_counts180);
        }

        elevationMap.repaint();
        updateGraphics();
    }

    /**
     * Entry point when the panel is shown. It derives the calibration-dependent state, then
     * delegates to onLoad for the rest.
     */
    @Override
    public void onOpen()
    {
        Debug.traceMethod("ElevationFrameViewPanel::onOpen");

        // Cleared here so that a save made from the panel refreshes images again.
        bIsOnHide = false;

        paramExtCalibMessage.setChanged(true);
        MessageHandler.instance.getParameters(paramExtCalibMessage);
        paramGridMessage.setChanged(true);
        MessageHandler.instance.getParameters(paramElev1Message);

        // The minimum height is read first because the calibration height is compared with it
        // below.
        final int minHeight = (int)paramElev1Message.minHeight.getValueUInt32();
        if (paramExtCalibMessage.gamma.getValueFloat32() == 0.0F) {
            zeroGamma = true;
        } else {
            zeroGamma = false;
        }

        // World-to-camera transformer built from the full camera height and the three angles.
        Transformer.W2C.newInstance(ExtCalib.newInstance(
                paramExtCalibMessage.height.getValueFloat32(),
                paramExtCalibMessage.alpha.getValueFloat32(),
                paramExtCalibMessage.beta.getValueFloat32(),
                paramExtCalibMessage.gamma.getValueFloat32()));

        // A minimum height at or above the camera height leaves no valid region, so the red
        // overlay and auto adjust stay disabled.
        if (minHeight >= paramExtCalibMessage.height.getValueFloat32()) {
            validMinHeight = false;
        } else {
            validMinHeight = true;
            // Camera-to-world transformer rebuilt with the camera height reduced by minHeight; for
            // example, height 2500 and minHeight 1000 give 1500. It is replaced again after this
            // block.
            Transformer.C2W.newInstance(ExtCalib.newInstance(
                    paramExtCalibMessage.height.getValueFloat32() - minHeight,
                    paramExtCalibMessage.alpha.getValueFloat32(),
                    paramExtCalibMessage.beta.getValueFloat32(),
                    paramExtCalibMessage.gamma.getValueFloat32()));

            final ParamDisparityMessage paramDisparityMessage = new ParamDisparityMessage();
            MessageHandler.instance.getParameters(paramDisparityMessage);

            // AOI corners from the disparity parameters, used as image coordinates.
            final int cropXStart = paramDisparityMessage.AOI_X0.getValueUInt16();
            final int cropYStart = paramDisparityMessage.AOI_Y0.getValueUInt16();
            final int cropXEnd = paramDisparityMessage.AOI_X1.getValueUInt16();
            final int cropYEnd = paramDisparityMessage.AOI_Y1.getValueUInt16();

            // Each projected corner is pushed 250 world units along both axes. For non-zero gamma
            // the sign flips, reversing every offset.
            final float maxElevationSpan;
            if (zeroGamma) {
                maxElevationSpan = 250;
            } else {
                maxElevationSpan = -250;
            }

            final Vector[] pointsIC = new Vector[] {new Vector(cropXStart, cropYStart, 0.0d),
                                                    new Vector(cropXEnd, cropYStart, 0.0d),
                                                    new Vector(cropXEnd, cropYEnd, 0.0d),
                                                    new Vector(cropXStart, cropYEnd, 0.0d)};

            // Offsets per corner, in order: (+s,+s), (-s,+s), (-s,-s), (+s,-s), where s is the
            // span, applied on x and z only.
            final Vector[] squareCagePointsWC = new Vector[] {new Vector(maxElevationSpan, 0, maxElevationSpan),
                                                              new Vector(-maxElevationSpan, 0, maxElevationSpan),
                                                              new Vector(-maxElevationSpan, 0, -maxElevationSpan),
                                                              new Vector(maxElevationSpan, 0, -maxElevationSpan)                  };

            final Vector[] squareCagePointsIC = new Vector[pointsIC.length];

            final Transformer.I2W i2w = Transformer.I2W.getInstance();

            // Reset on each open, so a previous bounding box cannot carry over into this one.
            bigX = Double.NEGATIVE_INFINITY;
            smallX = Double.POSITIVE_INFINITY;
            bigY = Double.NEGATIVE_INFINITY;
            smallY = Double.POSITIVE_INFINITY;

            for (int i = 0; i < pointsIC.length; i++)
            {
                // Each entry is the projected AOI corner plus its offset, in world coordinates.
                // The min and max x and z over all four entries form the bounding box.
                squareCagePointsIC[i] = Vector.add(i2w.transform(pointsIC[i]), squareCagePointsWC[i]);
                if (squareCagePointsIC[i].x0() < smallX) {
                    smallX = squareCagePointsIC[i].x0();
                }
                if (squareCagePointsIC[i].x0() > bigX) {
                    bigX = squareCagePointsIC[i].x0();
                }
                if (squareCagePointsIC[i].x2() < smallY) {
                    smallY = squareCagePointsIC[i].x2();
                }
                if (squareCagePointsIC[i].x2() > bigY) {
                    bigY = squareCagePointsIC[i].x2();
                }
            }
            // Centre = lower corner plus half the extent. For example, x from -800 to 1200 gives
            // 1000 + (-800) = 200.
            final Vector myCenterWC = Vector.add(new Vector((bigX - smallX)/2, 0.0d, (bigY - smallY)/2),
                                               new Vector(smallX, 0.0d, smallY));
            centerInWorld = new Vector[]{myCenterWC};

            // The offset corners are projected back to image coordinates for the red overlay.
            validPolygonIC = getImageCoordinates(squareCagePointsIC);
        }

        // The camera-to-world transformer is rebuilt at full height, so everything after this
        // point uses that calibration instead of the lowered one.
        Transformer.C2W.newInstance(ExtCalib.newInstance(
                paramExtCalibMessage.height.getValueFloat32(),
                paramExtCalibMessage.alpha.getValueFloat32(),
                paramExtCalibMessage.beta.getValueFloat32(),
                paramExtCalibMessage.gamma.getValueFloat32()));

        paramBGSMessage.setChanged(true);
        paramElev2Message.setChanged(true);

        onLoad();
    }

    /**
     * Offers to save pending changes before leaving. A Yes runs onSave with bIsOnHide set, so no
     * new images are fetched. The save button turns black either way.
     */
    @Override
    public void onHide()
    {
        Debug.traceMethod("ElevationFrameViewPanel::onHide");

        if (hasChanged()) {
            final int returnValue = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                    "Do you want to save the changed values for " + getHeadLine() + "?", "Save Dialog",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (returnValue == JOptionPane.YES_OPTION) {
                bIsOnHide = true;
                onSave();
                bIsOnHide = false;
            }
        }
        getSaveButton().setForeground(Color.BLACK);
    }

    /**
     * initGui runs once, after super(headline), and builds all child components and listeners.
     */
    public ElevationFrameViewPanel(final String headline)
    {
        super(headline);
        initGui();
    }
}
