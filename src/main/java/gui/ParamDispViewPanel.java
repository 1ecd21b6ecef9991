/*
 * Lets the user set the four borders of a rectangular disparity area of interest, either by typing
 * into four numeric fields or by dragging the rectangle's edges drawn over a camera or disparity
 * image. The fields are built with this panel as their ChangeListener, and onChange copies their
 * values into the disparity message, narrows each field's range against the opposite border,
 * redraws the cyan rectangle and marks the save button red. onOpen records the running FPGA mode
 * and calls onLoad, which fetches the messages from the device, fills the fields and reloads the
 * image. onSave writes the disparity message, resets the clear zone monitoring learning data, sets
 * the modified-flag task and requests a re-initialisation; onHide offers to save pending changes.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.FPGAModes;
import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

import transformations.Vector;

/**
 * Disparity parameter panel helps to position AOI frame on the disparity space.
 * 
 */
public class ParamDispViewPanel extends ImageParameterSetPanel implements ChangeListener
{
    /**
     * Holds the AOI borders and the horizontal and vertical offsets; drawing, mouse hit tests and
     * field ranges all read from it, and its changed flag decides whether saving does anything.
     */
    private final ParamDisparityMessage paramDisparityMessage       = new ParamDisparityMessage();
    /**
     * Only when the disparity image is shown and currentDevRes reads 0 do the mouse handlers shift
     * coordinates by the disparity offsets.
     */
    private final CurrentDeviceResolutionMessage curDevResMsg       = new CurrentDeviceResolutionMessage();


    /**
     * Sent last in onSave with S_RESTART_NEW_INIT, after every parameter message has been written.
     */
    private DspReInitMessage msgReInitImgProc                       = new DspReInitMessage();
    /**
     * Its task value is set to 0 and sent in onSave whenever disparity parameters are saved.
     */
    private final ClearZoneMonitoringLearningMessage msgCzmLearningTask = new ClearZoneMonitoringLearningMessage();
    /**
     * Loaded in onLoad and reset from the grid parameters before being written back in onSave.
     */
    private final ParamClearZoneMonitoringMessage msgCzmParams = new ParamClearZoneMonitoringMessage();
    private final ParamGridMessage msgGridParams = new ParamGridMessage();
    /**
     * Its task value is set to 1 and sent on every save that gets past the unchanged check.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    /**
     * Shown at 100 percent scale, so mouse coordinates on it are compared with AOI pixel values
     * without any scaling.
     */
    private final ImageComponent sensorImage                        = new ImageComponent();

    /**
     * Which AOI edge the mouse is over; E_NOTHING makes a drag change nothing.
     */
    private enum Direction {
        E_NORTH,
        E_EAST,
        E_SOUTH,
        E_WEST,
        E_NOTHING
    };

    /*
     * The Cockpit (Layout) of the GUI:
     */
    private final JPanel westSidePanel                     = new JPanel();
    private final JPanel paramPanel                        = new JPanel();

    private final JPanel legendPanel                = new JPanel();
    private final JButton refreshButton                 = new JButton("Refresh Image");
    private final JPanel eastSidePanel                     = new JPanel();

    private final IntValueTextField aoiX0TextField             = new IntValueTextField(this);
    private final IntValueTextField aoiY0TextField             = new IntValueTextField(this);
    private final IntValueTextField aoiX1TextField             = new IntValueTextField(this);
    private final IntValueTextField aoiY1TextField             = new IntValueTextField(this);

    /**
     * Set by mouse moves, read by drags and cleared on release, so a drag always moves the edge
     * found by the last move.
     */
    private Direction currentLine                   = Direction.E_NOTHING;
    /**
     * Half-width of the band around each edge in which the mouse grabs it; with strict comparisons
     * an edge at y=50 is caught for y from 48 to 52.
     */
    private final int CATCH_DIST                    = 3;

    /**
     * Decides both which image onRefresh fetches and whether the mouse handlers apply the
     * disparity offsets.
     */
    private JCheckBox UseDispImgCheckBox            = null;        
    private final JTextPane infoTextPane            = new JTextPane();

    /**
     * West-resize cursor is used for the east and west edges, north-resize for the north and south
     * edges.
     */
    private final Cursor moveWestCursor             = new Cursor(Cursor.W_RESIZE_CURSOR);
    private final Cursor moveNorthCursor            = new Cursor(Cursor.N_RESIZE_CURSOR);
    private final Cursor defaultCursor              = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Supplies the outer minimum and maximum AOI limits; stays UNDEFINED until onOpen reads the
     * running mode.
     */
    private FPGAModes currentFPGA                   = FPGAModes.UNDEFINED;

    /**
     * Overall constructor of the panel.
     * 
     * @param headline - the name of the parameter set
     */
    public ParamDispViewPanel(final String headline)
    {
        super(headline);
        initGui();
    }

    /**
     * Set the graphical user interface (component arrangement etc).
     */
    private void initGui()
    {
        add(eastSidePanel, BorderLayout.EAST);
        add(westSidePanel, BorderLayout.WEST);

        // set main panel title:
        mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
        // set sub panel titles:
        westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
        eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
        // set predefined values of preferred layout sizes:
        westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
        eastSidePanel.setPreferredSize(HINT_PANELSIZE);
        final JPanel buttonPanel = new JPanel();

        mainDataPanel.setLayout(new BorderLayout());
        legendPanel.setLayout(new GridLayout(0, 1, 5, 5));
        eastSidePanel.setLayout(new BorderLayout());
        // add elements to sub panels
        eastSidePanel.add(legendPanel, BorderLayout.NORTH);
        paramPanel.setLayout(new GridLayout(0, 1, 5, 0));
        westSidePanel.add(paramPanel);

        // configure main data panel elements:
        sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
        sensorImage.setAlignmentX(Component.CENTER_ALIGNMENT);
        sensorImage.setAlignmentY(Component.CENTER_ALIGNMENT);
        sensorImage.setShowLines(true);
        JPanel imagePanel = new JPanel();
        imagePanel.add(this.sensorImage);
        this.mainDataPanel.add(imagePanel, BorderLayout.CENTER);
        this.mainDataPanel.add(buttonPanel, BorderLayout.SOUTH);

        // add paramtere panels:
        this.paramPanel.add(new ParameterPanel("Left Border", this.aoiX0TextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        this.paramPanel.add(new ParameterPanel("Upper Border", this.aoiY0TextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        this.paramPanel.add(new ParameterPanel("Right Border", this.aoiX1TextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
        this.paramPanel.add(new ParameterPanel("Lower Border", this.aoiY1TextField,
            PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));

        // Built from each field's range at construction; resetLowerAndUpperBoundsOfTextFields
        // rebuilds these texts once the real ranges are known.
        aoiX0TextField.setToolTipText("Left border of disparity area of interest (x0 image coordinate). Valid values are: ["
            + aoiX0TextField.getMinValue()
            + "..."
            + aoiX0TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        aoiY0TextField.setToolTipText("Upper border of disparity area of interest (y0 image coordinate). Valid values are: ["
            + aoiY0TextField.getMinValue()
            + "..."
            + aoiY0TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        aoiX1TextField.setToolTipText("Right border of disparity area of interest (x1 image coordinate). Valid values are: ["
            + aoiX1TextField.getMinValue()
            + "..."
            + aoiX1TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        aoiY1TextField.setToolTipText("Lower border of disparity area of interest (y1 image coordinate). Valid values are: ["
            + aoiY1TextField.getMinValue()
            + "..."
            + aoiY1TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");

        UseDispImgCheckBox = new JCheckBox("Disparity Image");
        UseDispImgCheckBox.setSelected(false);
        UseDispImgCheckBox.setToolTipText("Shows Disparity image instead of camera image if enabled");

        // add colour details:
        legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.DISP_AOI));
        // init infoTextfield:
        infoTextPane.setEditable(false);
        infoTextPane.setFocusable(false);
        infoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
        infoTextPane.setSelectedTextColor(Color.BLACK);
        infoTextPane.setSelectionColor(new Color(238, 237, 229));
        infoTextPane.setBackground(new Color(238, 237, 229));
        infoTextPane.setText("\n\n\n" +
                             "Usage of disparity area parameter:\n\n" + 
                             "Decreasing left or right border value will shift border leftwards.\n" +
                             "Increasing left or right border value will shift border rightwards.\n\n" +
                             "Decreasing upper or lower border value will shift border upwards.\n" +
                             "Increasing upper or lower border value will shift border downwards.\n\n" +
                             "Use \"Disparity Image\" checkbox to switch between rectified and disparity image representation."                 
                              );

        
        eastSidePanel.add(infoTextPane, BorderLayout.CENTER);

        // add default buttons to footpanel:
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());

        // add ActionListener to buttons:
        this.refreshButton.setToolTipText("Obtain a new image from the camera!");
        // The refresh button and the checkbox both call onRefresh, so toggling the checkbox
        // reloads the image at once in the other representation.
        this.refreshButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ParamDispViewPanel.this.onRefresh();
            }
        });
        buttonPanel.add(refreshButton);
        buttonPanel.add(UseDispImgCheckBox);
        
        UseDispImgCheckBox.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
                ParamDispViewPanel.this.onRefresh();
            }
        });       
 
        // add MouseListener to image for mouse movement: 
        this.sensorImage.addMouseMotionListener(new MouseMotionListener() {
            // A drag keeps moving the edge picked by the last mouse move, because currentLine is
            // not recomputed while dragging.
            public void mouseDragged(MouseEvent e)
            {
                handleMouseDragged(e);
            }

            public void mouseMoved(MouseEvent e)
            {
                handleMouseMoved(e);
            }
        });
        // Releasing the button drops the grabbed edge and restores the default cursor.
        this.sensorImage.addMouseListener(new MouseAdapter() { 
            public void mouseReleased(MouseEvent e)
            {                
                currentLine = Direction.E_NOTHING;
                setCursor(defaultCursor);
            }
        });

    }

    /**
     * True only when the point lies strictly inside the box; points on its boundary return false,
     * e.g. box x (7..13) accepts x=8..12 but not 7 or 13.
     */
    private boolean checkBorder(int XStart, int XEnd, int YStart, int YEnd, int xTest, int yTest)
    {
        if (xTest > XStart && xTest < XEnd
         && yTest > YStart && yTest < YEnd)
        {
            return true;
        }
        return false;
    }

    /**
     * Converts the AOI into displayed-image coordinates by subtracting the disparity offsets when
     * they apply, then tests the north, east, south and west bands in that order, so near a corner
     * the first matching edge wins; the result sets currentLine and the cursor.
     */
    private void handleMouseMoved(MouseEvent e)
    {
        int border_offset_x = 0, border_offset_y = 0;

        /*
         * An offset has to be applied to the border rectangle with respect
         * to the origin of the camera image.
         */   
        if (this.UseDispImgCheckBox.isSelected() && this.curDevResMsg.currentDevRes != null
            && this.curDevResMsg.currentDevRes.getValueSInt32() == 0)
        {
            // Offsets are read as signed 16-bit values and may be negative.
            border_offset_x = this.paramDisparityMessage.H_Offset.getValueSInt16();
            border_offset_y = this.paramDisparityMessage.V_Offset.getValueSInt16();
        }

        // Example: AOI_X0=40 with H_Offset=8 puts the west edge at x=32 on the displayed disparity
        // image.
        int XStartWest = this.paramDisparityMessage.AOI_X0.getValueUInt16() - border_offset_x;
        int XEndEast = this.paramDisparityMessage.AOI_X1.getValueUInt16() - border_offset_x;
        int YStartNorth = this.paramDisparityMessage.AOI_Y0.getValueUInt16() - border_offset_y;
        int YEndSouth = this.paramDisparityMessage.AOI_Y1.getValueUInt16() - border_offset_y;
        
        int currentMouseX = e.getX();
        int currentMouseY = e.getY();

        // With X0=10, X1=100, Y0=20, Y1=80 and no offset, mouse (50,21) lies in x 11..99 and y
        // 18..22, so the north edge is grabbed; (100,21) fails north because x is not below 100,
        // and falls into the east band.
        if ( checkBorder(XStartWest, XEndEast, YStartNorth-CATCH_DIST, YStartNorth+CATCH_DIST, currentMouseX, currentMouseY)) // Check North
        {
            this.currentLine = Direction.E_NORTH;
            this.setCursor(this.moveNorthCursor);                    
        }
        else if ( checkBorder(XEndEast-CATCH_DIST, XEndEast+CATCH_DIST, YStartNorth, YEndSouth, currentMouseX, currentMouseY)) // Check East
        {
            this.currentLine = Direction.E_EAST;
            this.setCursor(this.moveWestCursor);
        }
        else if ( checkBorder(XStartWest, XEndEast, YEndSouth-CATCH_DIST, YEndSouth+CATCH_DIST, currentMouseX, currentMouseY)) // Check South
        {
            this.currentLine = Direction.E_SOUTH;
            this.setCursor(this.moveNorthCursor);
        }
        else if ( checkBorder(XStartWest-CATCH_DIST, XStartWest+CATCH_DIST, YStartNorth, YEndSouth, currentMouseX, currentMouseY)) // Check West
        {
            this.currentLine = Direction.E_WEST;
            this.setCursor(this.moveWestCursor);
        }
        else
        {
            this.currentLine = Direction.E_NOTHING;
            this.setCursor(this.defaultCursor);
        }
    }

    /**
     * The inverse of handleMouseMoved: adds the disparity offsets back to the mouse position to
     * get AOI coordinates, then moves the grabbed edge; drags reported as popup triggers are
     * ignored.
     */
    private void handleMouseDragged(MouseEvent mouseCursor)
    {
        int mouseX;
        int mouseY;
        int border_offset_x = 0, border_offset_y = 0;

        /*
         * The mouse position relates to the displayed image, so the
         * disparity offset has to be taken into account separately.
         */

        if (!mouseCursor.isPopupTrigger())
        {
            if (this.UseDispImgCheckBox.isSelected() && this.curDevResMsg.currentDevRes != null
                && this.curDevResMsg.currentDevRes.getValueSInt32() == 0)
            {
                border_offset_x = this.paramDisparityMessage.H_Offset.getValueSInt16();
                border_offset_y = this.paramDisparityMessage.V_Offset.getValueSInt16();
            }

            // Example: H_Offset=8 and mouse x=40 give AOI x=48.
            mouseX = mouseCursor.getX() + border_offset_x;
            mouseY = mouseCursor.getY() + border_offset_y;

            // A value is taken only if it lies in the field's current range, which keeps left
            // below right and top below bottom; a mouse position outside it leaves the last
            // accepted value. True is passed here, whereas onLoad passes false when filling from
            // the device.
            switch (this.currentLine)
            {
                case E_NORTH:
                    if (mouseY <= this.aoiY0TextField.getMaxValue() && mouseY >= this.aoiY0TextField.getMinValue())
                    {
                        this.aoiY0TextField.setValue(mouseY, true);
                    }
                    break;
                case E_EAST:
                    if (mouseX <= this.aoiX1TextField.getMaxValue() && mouseX >= this.aoiX1TextField.getMinValue())
                    {
                        this.aoiX1TextField.setValue(mouseX, true);
                    }                    
                    break;
                case E_SOUTH:
                    if (mouseY <= this.aoiY1TextField.getMaxValue() && mouseY >= this.aoiY1TextField.getMinValue())
                    {
                        this.aoiY1TextField.setValue(mouseY, true);
                    }                    
                    break;
                case E_WEST:
                    if (mouseX <= this.aoiX0TextField.getMaxValue() && mouseX >= this.aoiX0TextField.getMinValue())
                    {
                        this.aoiX0TextField.setValue(mouseX, true);
                    }
                    break;
            }

        }
    }

    /**
     * Applied in onLoad before the device values are written into the fields, replacing the
     * cross-dependent ranges left by earlier edits; resetLowerAndUpperBoundsOfTextFields narrows
     * them again afterwards.
     */
    private void setDefaultLowerAndUpperBounds()
    {
        this.aoiX0TextField.setMinValue(0);
        this.aoiX0TextField.setMaxValue(319);
        
        this.aoiX1TextField.setMinValue(0);
        this.aoiX1TextField.setMaxValue(319);
        
        this.aoiY0TextField.setMinValue(0);
        this.aoiY0TextField.setMaxValue(239);

        this.aoiY1TextField.setMinValue(0);
        this.aoiY1TextField.setMaxValue(239);

    }

    /**
     * Each field's range runs from the FPGA limit to one pixel short of the opposite border, read
     * from the message, so the message must hold the current borders first. Example: X0=10 and
     * X1=100 give the left field [min x..99] and the right field [11..max x], keeping the AOI at
     * least one pixel wide.
     */
    private void resetLowerAndUpperBoundsOfTextFields()
    {
        Debug.traceMethod("ParamDispViewPanel::resetLowerAndUpperBoundsOfTextFields");
        
        this.aoiX0TextField.setMinValue(currentFPGA.getMinAOIx());
        this.aoiX0TextField.setMaxValue(this.paramDisparityMessage.AOI_X1.getValueUInt16() - 1);
        this.aoiX1TextField.setMinValue(this.paramDisparityMessage.AOI_X0.getValueUInt16() + 1);
        this.aoiX1TextField.setMaxValue(currentFPGA.getMaxAOIx());
        this.aoiY0TextField.setMinValue(currentFPGA.getMinAOIy());
        this.aoiY0TextField.setMaxValue(this.paramDisparityMessage.AOI_Y1.getValueUInt16() - 1);
        this.aoiY1TextField.setMinValue(this.paramDisparityMessage.AOI_Y0.getValueUInt16() + 1);
        this.aoiY1TextField.setMaxValue(currentFPGA.getMaxAOIy());
        
        // Tooltips are regenerated so they show the ranges just computed.
        this.aoiX0TextField.setToolTipText("Left border of disparity AOI (x0 image coordinate). Valid values are: ["
            + aoiX0TextField.getMinValue()
            + "..."
            + aoiX0TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        
        this.aoiY0TextField.setToolTipText("Upper border of disparity AOI (y0 image coordinate). Valid values are: ["
            + aoiY0TextField.getMinValue()
            + "..."
            + aoiY0TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        
        this.aoiX1TextField.setToolTipText("Right border of disparity AOI (x1 image coordinate). Valid values are: ["
            + aoiX1TextField.getMinValue()
            + "..."
            + aoiX1TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border leftwards, increasing value will shift border rightwards.");
        
        this.aoiY1TextField.setToolTipText("Lower border of disparity AOI (y1 image coordinate). Valid values are: ["
            + aoiY1TextField.getMinValue()
            + "..."
            + aoiY1TextField.getMaxValue()
            + "]. "
            + "Usage: decreasing value will shift border upwards, increasing value will shift border downwards.");
        
    }
    
    /**
     * Reflects only the disparity message's flag; the other messages do not count as changes.
     */
    public boolean hasChanged()
    {
        return this.paramDisparityMessage.hasChanged();
    }

    @Override
    public void onChange()
    {
        // All four fields are copied into the message before the check, so any one edited border
        // is enough to mark it changed.
        Debug.traceMethod("ParamDispViewPanel::onChange");
        this.paramDisparityMessage.AOI_X0.setValueUInt16(this.aoiX0TextField.getValue());
        this.paramDisparityMessage.AOI_Y0.setValueUInt16(this.aoiY0TextField.getValue());
        this.paramDisparityMessage.AOI_X1.setValueUInt16(this.aoiX1TextField.getValue());
        this.paramDisparityMessage.AOI_Y1.setValueUInt16(this.aoiY1TextField.getValue());
        
        // Ranges, drawing and the red save button are updated only when the message reports a
        // change.
        if (this.hasChanged())
        {
            this.resetLowerAndUpperBoundsOfTextFields();
            this.updateGraphics();
            this.getSaveButton().setForeground(Color.RED);
        }
    }

    @Override
    protected void onLoad()
    {
        // Fetches the disparity, resolution, clear zone monitoring and grid messages, fills the
        // fields without the flag set during drags, computes the ranges, reloads the image and
        // resets the save button to black.
        Debug.traceMethod("ParamDispViewPanel::onUpdate");
        MessageHandler.instance.getParameters(this.paramDisparityMessage);
        MessageHandler.instance.getParameters(this.curDevResMsg);
        MessageHandler.instance.getParameters(this.msgCzmParams);
        MessageHandler.instance.getParameters(this.msgGridParams);
        this.setDefaultLowerAndUpperBounds();

        this.aoiX0TextField.setValue(this.paramDisparityMessage.AOI_X0.getValueUInt16(), false);
        this.aoiY0TextField.setValue(this.paramDisparityMessage.AOI_Y0.getValueUInt16(), false);
        this.aoiX1TextField.setValue(this.paramDisparityMessage.AOI_X1.getValueUInt16(), false);
        this.aoiY1TextField.setValue(this.paramDisparityMessage.AOI_Y1.getValueUInt16(), false);
        this.resetLowerAndUpperBoundsOfTextFields();

        this.onRefresh();
        this.getSaveButton().setForeground(Color.BLACK);
    }

    private void addPolyLines(GraphicsComponent component)
    {
        // Draws one closed cyan polyline through (X0,Y0), (X0,Y1), (X1,Y1), (X1,Y0) using the
        // borders stored in the message, at z 0; a null component draws nothing.
        Debug.traceMethod("ParamDispViewPanel::addPolyLines()");
        if (null != component)
        {
            Vector[] vertices = new Vector[4];

            int X0 = this.paramDisparityMessage.AOI_X0.getValueUInt16();
            int X1 = this.paramDisparityMessage.AOI_X1.getValueUInt16();
            int Y0 = this.paramDisparityMessage.AOI_Y0.getValueUInt16();
            int Y1 = this.paramDisparityMessage.AOI_Y1.getValueUInt16();
          
            vertices[0] = new Vector(X0, Y0, 0.0);
            vertices[1] = new Vector(X0, Y1, 0.0);
            vertices[2] = new Vector(X1, Y1, 0.0);
            vertices[3] = new Vector(X1, Y0, 0.0);
            component.addPolyLine(new GraphicsComponent.PolyLine(Color.cyan, vertices, true));
        }
    }

    private void updateGraphics()
    {
        // Hides the overlay, removes all polylines and the counting arrow, adds the current
        // rectangle and shows the overlay again; used after each edit and each image load.
        Debug.traceMethod("ParamDispViewPanel::updateGraphics");
        this.sensorImage.setShowLines(false);
        this.sensorImage.getGraphicsComponent().clearPolyLineList();
        this.sensorImage.getGraphicsComponent().clearCountingArrow();
        this.addPolyLines(this.sensorImage.getGraphicsComponent());
        this.sensorImage.setShowLines(true);
    }

    /**
     * The "save"-button will cause the current values to be committed to the
     * device. Changed disparity parameters also reset the CZM learning data.
     */
    @Override
    protected void onSave()
    {
        // Returns early with nothing sent when the disparity message is unchanged.
        Debug.traceMethod("ParamDispViewPanel::onSave");
        
        final boolean hasChanged = this.hasChanged();

        if (false == this.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        // Save is disabled and a wait cursor shown while the messages are sent; both are restored
        // at the end.
        this.getSaveButton().setEnabled(false);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Order of writes: disparity parameters, then the clear zone monitoring reset and learning
        // task 0, then modified-flag task 1, and finally the re-initialisation request.
        MessageHandler.instance.setParameters(this.paramDisparityMessage);

        if (hasChanged)
        {
            // delete current learning data from DSPs
            this.msgCzmParams.resetParams(this.msgGridParams);
            MessageHandler.instance.setParameters(this.msgCzmParams);
            this.msgCzmLearningTask.czmLearningTask.setValueUInt32(0L);
            MessageHandler.instance.setParameters(this.msgCzmLearningTask);
            System.out.println("CZM learning data reset performed on device cause disparity parameter changed!");

        }

        this.msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

        // undergave the changes to DSPs
        this.msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        MessageHandler.instance.setParameters(this.msgReInitImgProc);

        this.getSaveButton().setEnabled(true);
        this.getSaveButton().setForeground(Color.BLACK);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * A null image leaves the previous image and overlay in place.
     */
    private void updateImage(BufferedImage image)
    {

        if (null != image)
        {
            this.sensorImage.setImage(image);
            this.updateGraphics();
        }
    }

    private void onRefresh()
    {
        Debug.traceMethod("ParamDispViewPanel::onRefresh");
        // Selected means the coloured disparity map, otherwise the right rectified image.
        if (this.UseDispImgCheckBox.isSelected())
        {
            this.updateImage(ControlModule.actionViewImage(ImageType.DISPARITY_MAP_COLORED));        
        }
        else
        {
            this.updateImage(ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT));
        }

        // Redraws the rectangle even when no new image arrived, so the overlay matches the current
        // borders.
        this.updateGraphics();
    }

    @Override
    public void onOpen()
    {
        Debug.traceMethod("ParamDispViewPanel::onOpen");
        // Marks the message changed and clears the checkbox so each opening starts with the
        // rectified image; the FPGA mode is read before onLoad because the range computation uses
        // its limits.
        this.paramDisparityMessage.setChanged(true);
        
        this.UseDispImgCheckBox.setSelected(false);
        this.currentFPGA = ControlModule.getCurrentRunningFPGA();
        
        this.onLoad();
    }

    @Override
    public void onHide()
    {
        // Each field finishes its pending check first, so typed but unconfirmed values are
        // included before the change test.
        this.aoiX0TextField.completeChecking();
        this.aoiY0TextField.completeChecking();
        this.aoiX1TextField.completeChecking();
        this.aoiY1TextField.completeChecking();
        
        Debug.traceMethod("ParamDispViewPanel::onHide");
        if (this.hasChanged())
        {
            // Saying yes runs onSave; saying no leaves the edits only in the message, unsent.
            if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                "Do you want to save the changed values for " + this.getHeadLine() + "?",
                "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                this.onSave();
            }
        }
    }
}
