/*
 * Provides a panel for editing a rectangular exposure control area over a camera image, either
 * through four integer fields or by dragging the rectangle's edges with the mouse. onOpen flags
 * the parameter set as changed and calls onLoad. onLoad fetches the set through MessageHandler,
 * fills the fields, narrows their limits and then refreshes the image. Field edits and drags end
 * in onChange, which copies the four field values into paramAGCMessage and, if it reports a
 * change, narrows the limits, redraws the orange rectangle and marks the save button red. Mouse
 * moves record the grabbed edge in currentLine, drags read it, and a release clears it.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.ParamAGCMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.Vector;

/**
 * Uses paramAGCMessage as the single model: the overlay, the hit tests and the field limits are
 * all computed from it, not from the text fields.
 */
public class AGCViewPanel extends ImageParameterSetPanel implements ChangeListener {

    // assistance message
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
    // parameter set
    private final ParamAGCMessage paramAGCMessage = new ParamAGCMessage();
    // border values
    private final IntValueTextField roiStartXTextField = new IntValueTextField(0, 319, this);
    /**
     * Each field gets the panel as its listener. Its starting limits match the full ranges that
     * setDefaultLowerAndUpperBounds restores, before the start and stop fields become
     * interdependent.
     */
    private final IntValueTextField roiStartYTextField = new IntValueTextField(0, 239, this);
    private final IntValueTextField roiStopXTextField = new IntValueTextField(0, 319, this);
    private final IntValueTextField roiStopYTextField = new IntValueTextField(0, 239, this);
    // moving-state-machine
    private static enum Direction {
        /**
         * Names the rectangle edge under the mouse: north is the upper border (roiStartY), east
         * the right (roiStopX), south the lower (roiStopY), west the left (roiStartX), and
         * E_NOTHING means no edge is grabbed.
         */
        E_NORTH, E_EAST, E_SOUTH, E_WEST, E_NOTHING;
    }
    ;
    /**
     * Shared drag state: handleMouseMoved writes it, handleMouseDragged reads it to choose the
     * field to change, and the mouse release handler resets it.
     */
    private Direction currentLine = Direction.E_NOTHING;
    //cursor catch distance
    private final int CATCH_DIST = 3;
    // components
    private final ImageComponent sensorImage = new ImageComponent();
    // mouse cursor
    private final Cursor moveWestCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    /**
     * The west-resize cursor serves both vertical edges and the north-resize cursor both
     * horizontal edges.
     */
    private final Cursor moveNorthCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Creates a new AGCViewPanel object.
     *
     * @param headLine The panels headline.
     */
    public AGCViewPanel(final String headLine) {
        // The superclass must build its panels first, because initGui adds to mainDataPanel and
        // footLinePanel.
        super(headLine);
        initGui();
    }

    /**
     * Initialize the graphical user interface.
     *
     */
    private void initGui() {
        final JPanel hintPanel = new JPanel(new BorderLayout());
        final JPanel parameterPanel = new JPanel();
        final JPanel parameterListPanel = new JPanel(new GridLayout(0, 1, 5, 0));
        final JPanel legendPanel = new JPanel(new GridLayout(0, 1, 5, 5));
        final JTextPane hintTextPane = new JTextPane();
        final JButton refreshButton = new JButton("Refresh Image");
        // special panels
        add(hintPanel, BorderLayout.EAST);
        add(parameterPanel, BorderLayout.WEST);
        // mainDataPanel, footLinePanel and the size constants are inherited from
        // ImageParameterSetPanel.
        mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
        parameterPanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
        hintPanel.setBorder(BorderFactory.createTitledBorder("Hints"));
        parameterPanel.setPreferredSize(PARAMETER_PANELSIZE);
        hintPanel.setPreferredSize(HINT_PANELSIZE);
        final JPanel refreshPanel = new JPanel();

        // Set before the image and refresh panels are added, since they are placed with
        // BorderLayout constraints.
        mainDataPanel.setLayout(new BorderLayout());
        // add legend panel
        hintPanel.add(legendPanel, BorderLayout.NORTH);
        // add parameter list
        parameterPanel.add(parameterListPanel);
        // configure image component
        sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        // Centres the image component within its layout.
        sensorImage.setAlignmentX(0.5f);
        sensorImage.setAlignmentY(0.5f);
        sensorImage.setShowLines(true);
        // center of mainDataPanel
        final JPanel imagePanel = new JPanel();
        imagePanel.add(sensorImage);
        mainDataPanel.add(imagePanel, BorderLayout.CENTER);
        // option panel
        mainDataPanel.add(refreshPanel, BorderLayout.SOUTH);
        // panel with parameters for exposure control area
        // start x
        parameterListPanel.add(
                new ParameterPanel("Left Border", roiStartXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        // start y
        parameterListPanel.add(
                new ParameterPanel("Upper Border", roiStartYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        // stop x
        parameterListPanel.add(
                new ParameterPanel("Right Border", roiStopXTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        // stop y
        parameterListPanel.add(
                new ParameterPanel("Lower Border", roiStopYTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));

        // tooltip
        roiStartXTextField.setToolTipText(
                "Left border of exposure control area (x0 image coordinate). Valid values are: ["
                        + roiStartXTextField.getMinValue() + "..." + roiStartXTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        // These tooltips show the starting limits only; resetLowerAndUpperBoundsOfTextFields
        // rebuilds them once the limits change.
        roiStartYTextField.setToolTipText(
                "Upper border of exposure control area (y0 image coordinate). Valid values are: ["
                        + roiStartYTextField.getMinValue() + "..." + roiStartYTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        roiStopXTextField.setToolTipText(
                "Right border of exposure control area (x1 image coordinate). Valid values are: ["
                        + roiStopXTextField.getMinValue() + "..." + roiStopXTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        roiStopYTextField.setToolTipText(
                "Lower border of exposure control area (y1 image coordinate). Valid values are: ["
                        + roiStopYTextField.getMinValue() + "..." + roiStopYTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        // The legend entry explains the colour used for the exposure control area overlay.
        legendPanel.add(
                getLegendEntry(ColorLegend.AGC_AOI));
        hintTextPane.setEditable(false);
        hintTextPane.setFocusable(false);
        hintTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
        hintTextPane.setSelectedTextColor(Color.BLACK);
        // Selection and background share one colour and the selected text stays black, so
        // selecting hint text shows no highlight.
        hintTextPane.setSelectionColor(new Color(238, 237, 229));
        hintTextPane.setBackground(new Color(238, 237, 229));
        hintTextPane.setText("\n\n\n"
                + "Usage of exposure control area parameter:\n\n"
                + "Decreasing left or right border value will shift border leftwards.\n"
                + "Increasing left or right border value will shift border rightwards.\n\n"
                + "Decreasing upper or lower border value will shift border upwards.\n"
                + "Increasing upper or lower border value will shift border downwards.");
        hintPanel.add(hintTextPane, BorderLayout.CENTER);
        // footline
        footLinePanel.add(getLoadButton());
        // The load and save buttons come from the superclass and lead to onLoad and onSave.
        footLinePanel.add(getSaveButton());
        refreshButton.setToolTipText("Obtain a new image from the camera!");
        // The refresh button reloads only the camera image and overlay; the parameters are left as
        // they are.
        refreshButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent event) {
                onRefresh();
            }
        });
        refreshPanel.add(refreshButton);
        // add mouse listener
        sensorImage.addMouseMotionListener(
                new MouseMotionListener() {

                    // Drags and plain moves go to separate handlers: moves choose an edge, drags
                    // move it.
                    public void mouseDragged(final MouseEvent event) {
                        handleMouseDragged(event);
                    }

                    public void mouseMoved(final MouseEvent event) {
                        handleMouseMoved(event);
                    }
                });
        // A release ends the drag. Without this reset, a later drag with no move in between would
        // still move the last grabbed edge.
        sensorImage.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent event) {
                currentLine = Direction.E_NOTHING;
                setCursor(defaultCursor);
            }
        });
    }

    /**
     * Tests whether the point lies strictly inside the box; all four bounds are exclusive. With
     * minX=10 and maxX=20, x=10 fails and x=11 passes.
     */
    private boolean checkBorder(int minX, int maxX, int minY, int maxY, final int x, final int y) {
        if (x > minX && x < maxX && y > minY && y < maxY) {
            return true;
        }
        return false;
    }

    /**
     * Reads the borders from paramAGCMessage and compares them directly with the mouse
     * coordinates. It tests top, right, bottom and left in that order, and the first hit wins, so
     * near a corner the top or right edge takes precedence. With startX=50, stopX=150, startY=40,
     * stopY=120 and a catch distance of 3, the point (149,41) selects the top edge. The exact
     * corner (150,40) selects nothing, because every test's exclusive bounds reject it.
     */
    private void handleMouseMoved(final java.awt.event.MouseEvent event) {
        final int startX = paramAGCMessage.roiStartX.getValueUInt16();
        final int stopX = paramAGCMessage.roiStopX.getValueUInt16();
        final int startY = paramAGCMessage.roiStartY.getValueUInt16();
        final int stopY = paramAGCMessage.roiStopY.getValueUInt16();
        final int x = event.getX();
        final int y = event.getY();
        // The top band spans x strictly between the left and right borders and y within CATCH_DIST
        // of the upper border.
        if (checkBorder(startX, stopX, startY - CATCH_DIST, startY + CATCH_DIST, x, y)) { // horizontal top
            currentLine = Direction.E_NORTH;
            this.setCursor(moveNorthCursor);
            return;
        }
        // The right band spans x within CATCH_DIST of the right border and y strictly between the
        // upper and lower borders.
        if (checkBorder(stopX - CATCH_DIST, stopX + CATCH_DIST, startY, stopY, x, y)) { // vertical right
            currentLine = Direction.E_EAST;
            this.setCursor(moveWestCursor);
            return;
        }
        if (checkBorder(startX, stopX, stopY - CATCH_DIST, stopY + CATCH_DIST, x, y)) { // horizontal bottom
            currentLine = Direction.E_SOUTH;
            this.setCursor(moveNorthCursor);
            return;
        }
        if (checkBorder(startX - CATCH_DIST, startX + CATCH_DIST, startY, stopY, x, y)) { // vertical left
            currentLine = Direction.E_WEST;
            this.setCursor(moveWestCursor);
            return;
        }
        // No band matched, so a later drag changes nothing until the mouse hovers over an edge
        // again.
        currentLine = Direction.E_NOTHING;
        this.setCursor(defaultCursor);
    }

    /**
     * Moves only the edge picked by the last mouse move. A position outside the field's current
     * limits is ignored, so the edge stays at the last accepted value. With startX=50, the east
     * field's minimum is 51, so dragging the right edge to x=40 does nothing.
     */
    private void handleMouseDragged(final java.awt.event.MouseEvent event) {
        // A popup-trigger event does not move any border.
        if (event.isPopupTrigger()) {
            return;
        }
        final int x = event.getX();
        final int y = event.getY();
        switch (currentLine) {
            case E_NORTH:
                if (y <= roiStartYTextField.getMaxValue() && y >= roiStartYTextField.getMinValue()) {
                    // Unlike onLoad, the drag passes true here, so the new position goes through
                    // the same field path as typed input.
                    roiStartYTextField.setValue(y, true);
                }
                break;
            case E_EAST:
                if (x <= roiStopXTextField.getMaxValue() && x >= roiStopXTextField.getMinValue()) {
                    roiStopXTextField.setValue(x, true);
                }
                break;
            case E_SOUTH:
                if (y <= roiStopYTextField.getMaxValue() && y >= roiStopYTextField.getMinValue()) {
                    roiStopYTextField.setValue(y, true);
                }
                break;
            case E_WEST:
                if (x <= roiStartXTextField.getMaxValue() && x >= roiStartXTextField.getMinValue()) {
                    roiStartXTextField.setValue(x, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the full, independent ranges. onLoad calls it before writing freshly loaded values,
     * so the interdependent limits left by the previous set are not in force at that moment.
     */
    private void setDefaultLowerAndUpperBounds() {
        // x: [0, imageWidth-1]
        roiStartXTextField.setMinValue(0);
        roiStartXTextField.setMaxValue(319);
        // x: [0, imageWidth-1]
        roiStopXTextField.setMinValue(0);
        roiStopXTextField.setMaxValue(319);
        // y: [0, imageHeight-1]
        roiStartYTextField.setMinValue(0);
        roiStartYTextField.setMaxValue(239);
        // y: [0, imageHeight-1]
        roiStopYTextField.setMinValue(0);
        roiStopYTextField.setMaxValue(239);
    }

    /**
     * Initializes upper and lower values for the textfields. Auto-adapt
     * interdependence of x0, x1, y0, y1 values, so that each start value stays
     * below its stop value. Tooltips are updated with the new ranges.
     *
     */
    private void resetLowerAndUpperBoundsOfTextFields() {
        Debug.traceMethod("ElevationFrameViewPanel::initializeTextFields");
        // interdependency x0, x1
        roiStartXTextField.setMinValue(0);
        // Keeps each start at least one below its stop. With stopX=150 the left border may reach
        // at most 149, and with startX=50 the right border must be at least 51.
        roiStartXTextField.setMaxValue(paramAGCMessage.roiStopX.getValueUInt16() - 1);
        roiStopXTextField.setMinValue(paramAGCMessage.roiStartX.getValueUInt16() + 1);
        roiStopXTextField.setMaxValue(319);
        // interdependency y0, y1
        roiStartYTextField.setMinValue(0);
        roiStartYTextField.setMaxValue(paramAGCMessage.roiStopY.getValueUInt16() - 1);
        roiStopYTextField.setMinValue(paramAGCMessage.roiStartY.getValueUInt16() + 1);
        roiStopYTextField.setMaxValue(239);
        // set Tooltip 
        roiStartXTextField.setToolTipText(
                "Left border of exposure control area (x0 image coordinate). Valid values are: ["
                        + roiStartXTextField.getMinValue() + "..." + roiStartXTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        roiStartYTextField.setToolTipText(
                "Upper border of exposure control area (y0 image coordinate). Valid values are: ["
                        + roiStartYTextField.getMinValue() + "..." + roiStartYTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        roiStopXTextField.setToolTipText(
                "Right border of exposure control area (x1 image coordinate). Valid values are: ["
                        + roiStopXTextField.getMinValue() + "..." + roiStopXTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        roiStopYTextField.setToolTipText(
                "Lower border of exposure control area (y1 image coordinate). Valid values are: ["
                        + roiStopYTextField.getMinValue() + "..." + roiStopYTextField.getMaxValue()
                        + "]. "
                        + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
    }

    /**
     * Relies entirely on the message's own change flag; the panel keeps no copy of the saved
     * values.
     */
    private boolean hasChanged() {
        boolean result = paramAGCMessage.hasChanged();
        return (result);
    }

    /**
     * Takes the values from the text fields into the parameter set and updates
     * limits and graphics if anything changed.
     */
    public void onChange() {
        Debug.traceMethod("ElevationFrameViewPanel::onChange");
        // All four values are copied on every call, whichever field triggered it, so the message
        // always mirrors the fields.
        paramAGCMessage.roiStartX.setValueUInt16(roiStartXTextField.getValue());
        paramAGCMessage.roiStartY.setValueUInt16(roiStartYTextField.getValue());
        paramAGCMessage.roiStopX.setValueUInt16(roiStopXTextField.getValue());
        paramAGCMessage.roiStopY.setValueUInt16(roiStopYTextField.getValue());
        if (hasChanged()) { // instance parameter changed? Take action!!!
            // Limits are recomputed before redrawing, so the next edit or drag is checked against
            // the new start and stop values.
            resetLowerAndUpperBoundsOfTextFields();
            updateGraphics();
            // Red marks unsaved edits; onLoad, onSave and onHide set it back to black.
            getSaveButton().setForeground(Color.RED);
        }
    }

    /**
     * Performs the loading operation.
     *
     */
    protected void onLoad() {
        Debug.traceMethod("AGCViewPanel::onLoad");
        // get parameter set message from instance
        MessageHandler.instance.getParameters(paramAGCMessage);
        // Widens the limits first, so the loaded values are set against the full range.
        setDefaultLowerAndUpperBounds();
        // show new parameter set on screen
        roiStartXTextField.setValue(paramAGCMessage.roiStartX.getValueUInt16(), false);
        roiStartYTextField.setValue(paramAGCMessage.roiStartY.getValueUInt16(), false);
        roiStopXTextField.setValue(paramAGCMessage.roiStopX.getValueUInt16(), false);
        roiStopYTextField.setValue(paramAGCMessage.roiStopY.getValueUInt16(), false);
        // set limits
        resetLowerAndUpperBoundsOfTextFields();
        // load new image
        onRefresh();
        // reset color of save button
        getSaveButton().setForeground(Color.BLACK);
    }

    /**
     * Builds the area outline from the message's values. The corner order (start,start),
     * (start,stop), (stop,stop), (stop,start) walks down the left edge, across the bottom and up
     * the right edge. A null component is skipped.
     */
    private void addPolyLines(final GraphicsComponent inGraphicsComponent) {
        Debug.traceMethod("AGCViewPanel::addPolyLines()");
        if (inGraphicsComponent != null) {
            Vector[] corners = new Vector[4];
            corners[0] =
                    new Vector(paramAGCMessage.roiStartX.getValueUInt16(),
                    paramAGCMessage.roiStartY.getValueUInt16(), 0.0);
            corners[1] =
                    new Vector(paramAGCMessage.roiStartX.getValueUInt16(),
                    paramAGCMessage.roiStopY.getValueUInt16(), 0.0);
            corners[2] =
                    new Vector(paramAGCMessage.roiStopX.getValueUInt16(),
                    paramAGCMessage.roiStopY.getValueUInt16(), 0.0);
            corners[3] =
                    new Vector(paramAGCMessage.roiStopX.getValueUInt16(),
                    paramAGCMessage.roiStartY.getValueUInt16(), 0.0);
            GraphicsComponent.PolyLine inner =
                    new GraphicsComponent.PolyLine(Color.ORANGE, corners, true);

            inGraphicsComponent.addPolyLine(inner);
        }
    }

    /**
     * Switches line display off while the overlay is rebuilt, clears the old polylines and
     * counting arrow, adds the single rectangle, then switches display back on.
     */
    private void updateGraphics() {
        Debug.traceMethod("AGCFrameViewPanel::updateGraphics");
        // switch off graphic surface
        sensorImage.setShowLines(false);
        // clear previous graphics
        sensorImage.getGraphicsComponent().clearPolyLineList();
        sensorImage.getGraphicsComponent().clearCountingArrow();
        addPolyLines(sensorImage.getGraphicsComponent());
        // switch on graphic surface
        sensorImage.setShowLines(true);
    }

    /**
     * Performs the saving operation. Write instance with values from gui and
     * send the modified flag task message.
     *
     */
    protected void onSave() {
        // Nothing is sent unless the message reports a change.
        Debug.traceMethod("AGCViewPanel::onSave");
        if (false == hasChanged()) {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        if (hasChanged()) {
            // The reboot notice appears on every save that gets past the early return, before
            // anything is sent.
            JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
                    "A reboot is required for the changes to take effect.\nYou can perform a device "
                    + "reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"",
                    "User Information",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        // The parameter set is sent first, then the modified-flag task with value 1.
        MessageHandler.instance.setParameters(paramAGCMessage);
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);
        getSaveButton().setForeground(Color.BLACK);
    }

    /**
     * Fetches the unprocessed right image through ControlModule, then redraws the overlay so the
     * rectangle sits on the new image.
     */
    private void onRefresh() {
        Debug.traceMethod("AGCViewPanel::onRefresh");
        sensorImage.setImage(ControlModule.actionViewImage(ImageType.ORIGINAL_RIGHT));
        updateGraphics();
    }

    /**
     * Performs the opening operation. Sets changed flag to force loading and
     * display.
     *
     */
    public void onOpen() {
        Debug.traceMethod("AGCViewPanel::onOpen");
        // track status of parameter set to force loading it from instance
        paramAGCMessage.setChanged(true);
        // trigger load of parameter set and set values as initial limits in fields
        onLoad();
    }

    /**
     * Performs the hiding operation. If some values changed, ask if changes
     * should be saved
     *
     */
    public void onHide() {
        // check whether the last input values will be accepted
        roiStartXTextField.completeChecking();
        // All four fields finish their pending input checks before hasChanged is asked, so a value
        // still being typed counts as a change.
        roiStartYTextField.completeChecking();
        roiStopXTextField.completeChecking();
        roiStopYTextField.completeChecking();
        Debug.traceMethod("AGCViewPanel::onHide");
        // The prompt appears only when the message reports a change; answering Yes runs the normal
        // onSave path, reboot notice included.
        if (hasChanged()
                && JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Do you want to save the changed values for "
                + getHeadLine() + "?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            onSave();
        }
        // The save button returns to black whether the user saved or declined.
        getSaveButton().setForeground(Color.BLACK);
    }
}
