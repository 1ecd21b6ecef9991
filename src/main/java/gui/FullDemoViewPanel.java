/*
 * Shows a live sensor demo in Swing: a camera image with an optional overlay of the grid,
 * elevation area, clear-zone area and counting lines or polygon, next to counting totals, fill
 * level and state labels for OSD, light, door, clear zone and parameter set. onOpen fetches the
 * parameter messages once through MessageHandler and sets the flags that decide what is polled and
 * shown. It then clips the counting polygon to the grid rectangle, offsets it into in and out
 * polylines, and starts the RequestTrigger thread. That thread keeps fetching live messages and
 * writing them into the labels until onHide clears its running flag and joins it. The Swing side
 * and the poller share the reset flag, the activation flags, the count fields and the reused
 * message objects, and updateGraphics rebuilds the overlay from the polygon lists prepared in
 * onOpen.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.ClearZoneMonitoringStateMessage;
import messages.CountEventMessage;
import messages.FillingLevelMessage;
import messages.HealthMessage;
import messages.InputStateMessage;
import messages.ParamCOUNTV2Message;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamCountPolygonMessage;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamInputTriggerMessage;
import messages.ParamSceneAnalysisMessage;
import messages.ParamSetInfoMessage;
import messages.ResetCountResultsMessage;

import transformations.ExtCalib;
import transformations.Transformer;
import transformations.Vector;

public class FullDemoViewPanel extends ImageParameterSetPanel {

	/**
	 * Value labels written by onOpen and the poller's visualize methods; fillActLabel is the
	 * caption that is hidden together with fillActDisplay when scene analysis is off.
	 */
	private JLabel							incomingDisplay, outgoingDisplay, fillActLabel, fillActDisplay, czmStateLabel, czmStateDisplay, healthOSDDisplay, healthLightDisplay,
			doorStateDisplay, parameterSetStateDisplay;

	private JCheckBox						imageCheckBox, countingLineCheckBox;

	/**
	 * getParameters is called with these same instances and the code then reads their fields, so
	 * each one holds the values of its last request and is reused for every cycle.
	 */
	private final ParamInputTriggerMessage	msgInputTrigger				= new ParamInputTriggerMessage();
	private final ParamSceneAnalysisMessage	paramSceneAnalysisMessage	= new ParamSceneAnalysisMessage();

	private CountEventMessage		countEventMessage	= new CountEventMessage();

	private HealthMessage			healthMessage		= new HealthMessage();

	private InputStateMessage		inputStateMessage	= new InputStateMessage();

	private FillingLevelMessage		fillLevelMessage	= new FillingLevelMessage();

	private ResetCountResultsMessage	resetCntResMessage	= new ResetCountResultsMessage();

	private ParamSetInfoMessage		msgParamSetInfo		= new ParamSetInfoMessage();

	private final ParamCountPolygonMessage			paramCountPolygonMessage	= new ParamCountPolygonMessage();

	private final ParamElev2Message					paramElev2Message			= new ParamElev2Message();

	private final ParamGridMessage					paramGridMessage			= new ParamGridMessage();

	private final ParamExtCalibMessage				paramExtCalibMessage		= new ParamExtCalibMessage();

	private final ParamCOUNTV2Message				paramCountV2Message			= new ParamCOUNTV2Message();

	private final ParamClearZoneMonitoringMessage	msgCZMParams				= new ParamClearZoneMonitoringMessage();

	private final ClearZoneMonitoringStateMessage	msgCZMState					= new ClearZoneMonitoringStateMessage();

	    /**
	     * Offset polylines on the outer and inner side of the clipped counting polygon, rebuilt by
	     * setBounds and drawn red and green by addPolyLines; they stay empty when the polygon
	     * could not be prepared.
	     */
	    private LinkedList<Vector> inPolygon = new LinkedList<Vector>();
	    private LinkedList<Vector> outPolygon = new LinkedList<Vector>();

	    /**
	     * currentPolygon is clipped and reordered in place by setBounds, while originalPolygon
	     * keeps the points as read so the orientation test sees the unclipped shape.
	     */
	    private LinkedList<Vector> currentPolygon = new LinkedList<Vector>();
	    private LinkedList<Vector> originalPolygon = new LinkedList<Vector>();

	    /**
	     * Starts as the message's bSwapSides flag and is then recomputed by setBounds from the
	     * vertex order; it picks which side of each edge the out line lies on.
	     */
	    private boolean internSwap = false;
	    /**
	     * Lower-left corner of the grid in world units, added to every polygon point; the rect
	     * sizes below are the grid extent, and the defaults stand until onOpen reads the grid
	     * message.
	     */
	    private double xOffset = 0;
	    private double zOffset = 0;
	    private int rect_size_x = 4096;
	    private int rect_size_z = 4096;
	    /**
	     * Distances of the out and in lines from the polygon edges; the default of 100 stands
	     * until onOpen reads the polygon message.
	     */
	    private int distLineOut = 100;
	    private int distLineIn = 100;

	String strViewFillActLLabelText					= "Act. Fill Level";
	String strViewFillMeanLLabelText				= "Mean Fill Level";
	private static final String strViewczmStateLabelText 					= "Clear Zone";


	/**
	 * Set by the Reset button on the Swing side and cleared by the poller once the reset message
	 * has been sent.
	 */
	protected boolean						bIsReset						= false;
	private boolean							bCountPolygonActivated			= false;
	private boolean							fillLevelActivated				= false;
	private boolean							czmStateActivated				= false;
	private ImageComponent					sensorImage						= null;
	/**
	 * Poller thread; triggerThreadCreated blocks a second one from being started and is cleared
	 * both by stopPollThread and when the thread's run loop ends.
	 */
	private RequestTrigger					ct;
	/**
	 * The shown totals; lastCntIn and lastCntOut are kept equal to incoming and outgoing by
	 * visualizeCountEvent.
	 */
	private long							lastCntIn						= 0, lastCntOut = 0;
	private long							incoming						= 0, outgoing = 0;
	private boolean							triggerThreadCreated			= false;

	private final JButton resetButton = new JButton("Reset");

	/**
	 * Health osdState codes: bit 0 marks an OSD error, 0x02 a dark and 0x04 a bright light
	 * warning, so 0x03 and 0x05 combine an error with a light warning.
	 */
	private final static long				OSD_STATE_OK_GOOD				= (long) 0;
	private final static long				OSD_STATE_WARNING_DARK			= (long) 0x02;
	private final static long				OSD_STATE_WARNING_BRIGHT		= (long) 0x04;
	private final static long				OSD_STATE_ERROR_GOOD			= (long) 0x01;
	private final static long				OSD_STATE_ERROR_DARK			= (long) 0x03;
	private final static long				OSD_STATE_ERROR_BRIGHT			= (long) 0x05;

	private final Color						colorOSDOK						= new Color(0, 128, 0);
	private final Color						colorOSDWarning					= new Color(223, 152, 0);
	private final Color						colorOSDError					= Color.RED;

	/**
	 * n/a is also shown as the door state while door triggering is off.
	 */
	private static final String				STR_PARAM_SET_IS_UNKNOWN		= "n/a";
	private static final String				STR_PARAM_SET_IS_VALID			= "Valid";
	private static final String				STR_PARAM_SET_IS_INVALID		= "Invalid";

private static final String				STR_CZM_BLOCKED					= "Blocked";
private static final String				STR_CZM_Free					= "Free";

	public FullDemoViewPanel(String name) {
		super(name);
		initGUI();
	}

	/**
	 * Builds the layout once from the constructor: the results grid with the Reset button on the
	 * west, the state grid on the east, and the live image with its two check boxes in
	 * mainDataPanel.
	 */
	private void initGUI() {

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.PAGE_AXIS));

		JPanel pnlIncomingOutgoing = new JPanel(new BorderLayout());
		JPanel pnlCountAndHealth = new JPanel(new BorderLayout());
		
		add(pnlCountAndHealth, BorderLayout.EAST);
		add(pnlIncomingOutgoing, BorderLayout.WEST);
		
		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Live Image"));
		pnlIncomingOutgoing.setBorder(BorderFactory.createTitledBorder("Counting Results"));
		pnlCountAndHealth.setBorder(BorderFactory.createTitledBorder("State Information"));
		
		pnlIncomingOutgoing.setPreferredSize(PARAMETER_PANELSIZE);
		pnlCountAndHealth.setPreferredSize(HINT_PANELSIZE);
		
		// Two-column grid: each metric adds a caption, a value and two empty labels, so it spans
		// two rows with a blank row below it as spacing.
		JPanel resultsGrid = new JPanel(new GridLayout(0, 2));

		JLabel incomingLblHoriz = new JLabel("Incoming");
		incomingLblHoriz.setHorizontalAlignment(JLabel.LEFT);
		incomingLblHoriz.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		incomingDisplay = new JLabel("-");
		incomingDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 32));
		incomingDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel incomingLabel = new JLabel();
		JLabel incomingSpacer = new JLabel();

		outgoingDisplay = new JLabel("-");
		outgoingDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 32));
		outgoingDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel outgoingLabel = new JLabel();
		JLabel outgoingSpacer = new JLabel();

		JLabel outgoingLblHoriz = new JLabel("Outgoing");
		outgoingLblHoriz.setHorizontalAlignment(JLabel.LEFT);
		outgoingLblHoriz.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));

		resultsGrid.add(incomingLblHoriz);
		resultsGrid.add(incomingDisplay);
		resultsGrid.add(incomingLabel);
		resultsGrid.add(incomingSpacer);

		resultsGrid.add(outgoingLblHoriz);
		resultsGrid.add(outgoingDisplay);
		resultsGrid.add(outgoingLabel);
		resultsGrid.add(outgoingSpacer);

		fillActDisplay = new JLabel("-");
		fillActDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 32));
		fillActDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel filllLabel = new JLabel();
		JLabel fillSpacer = new JLabel();
		fillActLabel = new JLabel(strViewFillActLLabelText);
		fillActLabel.setHorizontalAlignment(JLabel.LEFT);
		fillActLabel.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));

		resultsGrid.add(fillActLabel);
		resultsGrid.add(fillActDisplay);
		resultsGrid.add(filllLabel);
		resultsGrid.add(fillSpacer);
		
		JPanel resetPanel = new JPanel();
		resetPanel.add(resetButton);

		pnlIncomingOutgoing.add(resultsGrid, BorderLayout.CENTER);
		pnlIncomingOutgoing.add(resetPanel, BorderLayout.SOUTH);

		sensorImage = new ImageComponent();
		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX(Component.LEFT_ALIGNMENT);
		JPanel imagePanel = new JPanel();
		imagePanel.add(sensorImage);

		mainDataPanel.setLayout(new BorderLayout());
		mainDataPanel.add(imagePanel, BorderLayout.CENTER);
		mainDataPanel.add(controlPanel, BorderLayout.SOUTH);


		JPanel healthPanel = new JPanel(new GridLayout(0, 2));

		JLabel osdStateLabelh = new JLabel("OSD State");
		osdStateLabelh.setHorizontalAlignment(JLabel.LEFT);
		osdStateLabelh.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		healthOSDDisplay = new JLabel("-");
		healthOSDDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 16));
		healthOSDDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel osdStateLabel = new JLabel();

		JLabel stateIntermediateOSD = new JLabel();

		JLabel illuminationLabelh = new JLabel("Light State");
		illuminationLabelh.setHorizontalAlignment(JLabel.LEFT);
		illuminationLabelh.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		healthLightDisplay = new JLabel("-");
		healthLightDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 16));
		healthLightDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel illuminationLabel = new JLabel();

		JLabel stateIntermediateIllum = new JLabel();

		healthPanel.add(osdStateLabelh);
		healthPanel.add(healthOSDDisplay);
		healthPanel.add(osdStateLabel);
		healthPanel.add(stateIntermediateOSD);

		healthPanel.add(illuminationLabelh);
		healthPanel.add(healthLightDisplay);
		healthPanel.add(illuminationLabel);
		healthPanel.add(stateIntermediateIllum);

		JLabel doorStateLabelh = new JLabel("Door State");
		doorStateLabelh.setHorizontalAlignment(JLabel.LEFT);
		doorStateLabelh.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		doorStateDisplay = new JLabel("n/a");
		doorStateDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 16));
		doorStateDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel doorStateLabel = new JLabel();

		JLabel stateIntermediateDoor = new JLabel();

		healthPanel.add(doorStateLabelh);
		healthPanel.add(doorStateDisplay);
		healthPanel.add(doorStateLabel);
		healthPanel.add(stateIntermediateDoor);

		czmStateDisplay = new JLabel("-");
		czmStateDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 16));
		czmStateDisplay.setHorizontalAlignment(JLabel.RIGHT);
		JLabel czmStateLabel = new JLabel();
		
		JLabel stateIntermediateCZM = new JLabel();
		
		this.czmStateLabel = new JLabel(strViewczmStateLabelText);
		this.czmStateLabel.setHorizontalAlignment(JLabel.LEFT);
		this.czmStateLabel.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		
		healthPanel.add(this.czmStateLabel);
		healthPanel.add(czmStateDisplay);
		healthPanel.add(czmStateLabel);
		healthPanel.add(stateIntermediateCZM);
		
		JLabel paramSetStateLabelh = new JLabel("Parameter Set");
		paramSetStateLabelh.setHorizontalAlignment(JLabel.LEFT);
		paramSetStateLabelh.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.PLAIN, 16));
		paramSetStateLabelh.setToolTipText("Validity state for currently used parameter set. " + "A parameter set could be tagged as valid or invalid.");
		parameterSetStateDisplay = new JLabel(STR_PARAM_SET_IS_UNKNOWN);
		parameterSetStateDisplay.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 16));
		parameterSetStateDisplay.setHorizontalAlignment(JLabel.RIGHT);
		parameterSetStateDisplay.setToolTipText("Validity state for currently used parameter set. " + "A parameter set could be tagged as valid or invalid.");
		JLabel jlParamSetState = new JLabel();
		JLabel paramSetStateLabelIntermediate = new JLabel();
		healthPanel.add(paramSetStateLabelh);
		healthPanel.add(parameterSetStateDisplay);
		healthPanel.add(jlParamSetState);
		healthPanel.add(paramSetStateLabelIntermediate);

		pnlCountAndHealth.add(healthPanel, BorderLayout.CENTER);

		// The Live Image box has no listener; the poller reads its state on each cycle and fetches
		// an image only while it is checked.
		imageCheckBox = new JCheckBox("Live Image");
		countingLineCheckBox = new JCheckBox("Display AOI and Counting Lines");

		imageCheckBox.setMargin(new Insets(8, 8, 8, 8));
		countingLineCheckBox.setMargin(new Insets(8, 8, 8, 8));

		imageCheckBox.setFocusable(false);
		countingLineCheckBox.setFocusable(false);

		controlPanel.add(imageCheckBox);
		controlPanel.add(countingLineCheckBox);

		// Redraws at once on toggle; addPolyLines draws nothing while the box is unchecked, so
		// unchecking leaves the cleared overlay empty.
		countingLineCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateGraphics();
			}
		});

		// Clears the shown totals at once; the reset request itself is sent by the poller on its
		// next cycle, when it sees bIsReset.
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				bIsReset = true;
				lastCntIn = 0;
				lastCntOut = 0;
				incoming = 0;
				outgoing = 0;
				incomingDisplay.setText("-");
				outgoingDisplay.setText("-");
				fillActDisplay.setText("-");
				czmStateDisplay.setText("-");
			}
		});

	}

		/**
		 * Unchecks both boxes so a later open starts without image polling or overlay, then stops
		 * the poller and waits for it.
		 */
		@Override
		public void onHide() {
			imageCheckBox.setSelected(false);
			countingLineCheckBox.setSelected(false);
			stopPollThread();
		}

	/**
	 * Rebuilds the overlay from scratch: lines are hidden while the old polylines and arrow are
	 * cleared and the new ones added, then shown again. It reads inPolygon and outPolygon, so the
	 * polygon appears only after onOpen has prepared them.
	 */
	private void updateGraphics()
    {
        Debug.traceMethod("ElevationFrameViewPanel::updateGraphics");
        sensorImage.setShowLines(false);
        sensorImage.getGraphicsComponent().clearPolyLineList();
        sensorImage.getGraphicsComponent().clearCountingArrow();
        
        addPolyLines(sensorImage.getGraphicsComponent());
        sensorImage.setShowLines(true);
    }

    /**
     * Reads all parameter messages before anything that depends on them: the flags set here decide
     * which requests the poller makes, and the grid, polygon and calibration values feed the
     * overlay drawn by startPollThread.
     */
    @Override
    public void onOpen() {
    	paramSceneAnalysisMessage.setChanged(true);
    	MessageHandler.instance.getParameters(msgParamSetInfo);
	    MessageHandler.instance.getParameters(paramExtCalibMessage);
		MessageHandler.instance.getParameters(paramGridMessage);
		MessageHandler.instance.getParameters(paramElev2Message);
		MessageHandler.instance.getParameters(msgInputTrigger);
		MessageHandler.instance.getParameters(paramSceneAnalysisMessage);
		MessageHandler.instance.getParameters(paramCountPolygonMessage);
		MessageHandler.instance.getParameters(paramCountV2Message);
		MessageHandler.instance.getParameters(msgCZMParams);
		
			// ParamSetState 0 shows Invalid in the warning color, 1 shows Valid in green, and any
			// other value shows n/a in black.
			if (0L == msgParamSetInfo.ParamSetState.getValueUInt32()) {
				parameterSetStateDisplay.setForeground(colorOSDWarning);
				parameterSetStateDisplay.setText(STR_PARAM_SET_IS_INVALID);
			} else if (1L == msgParamSetInfo.ParamSetState.getValueUInt32()) {
				parameterSetStateDisplay.setForeground(colorOSDOK);
				parameterSetStateDisplay.setText(STR_PARAM_SET_IS_VALID);
			} else {
				parameterSetStateDisplay.setForeground(Color.black);
				parameterSetStateDisplay.setText(STR_PARAM_SET_IS_UNKNOWN);
			}

			// With scene analysis off the fill-level row is hidden and the poller skips the
			// fill-level request.
			if (paramSceneAnalysisMessage.bActive.getValueSInt32() == 0) {
				fillLevelActivated = false;
				fillActDisplay.setVisible(false);
				fillActLabel.setVisible(false);
			} else {
				fillLevelActivated = true;
				fillActDisplay.setVisible(true);
				fillActLabel.setVisible(true);
			}

			// Only useCZM equal to 1 enables polling of the clear-zone state; the display is reset
			// either way so no value from an earlier open remains.
			if (1 == msgCZMParams.useCZM.getValueSInt32()) {
				czmStateActivated = true;
			} 
			else {
				czmStateActivated = false;
			}
			czmStateDisplay.setForeground(Color.BLACK);
			czmStateDisplay.setText("-");

		// Reads the four calibration values of paramExtCalibMessage, so it must come after that
		// message is fetched and before any drawing.
		Transformer.W2C.newInstance(ExtCalib.newInstance(	paramExtCalibMessage.height.getValueFloat32(),
																	paramExtCalibMessage.alpha.getValueFloat32(),
																	paramExtCalibMessage.beta.getValueFloat32(), 
																	paramExtCalibMessage.gamma.getValueFloat32()));

		// Polygon mode: copies the grid origin, extent and line distances into fields before
		// preparePolygons, which reads them through setBounds.
		if (paramCountPolygonMessage.bUseCountingPolygon.getValueSInt32() == 1) {
			bCountPolygonActivated = true;
			xOffset = paramGridMessage.lowerLeftX.getValueSInt32();
			zOffset = paramGridMessage.lowerLeftZ.getValueSInt32();
			// The extent is a product of two message values, e.g. cx 64 and edgeX 64 give 4096.
			rect_size_x = paramGridMessage.cx.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16();
			rect_size_z = paramGridMessage.cy.getValueUInt16() * paramGridMessage.edgeY.getValueUInt16();
			distLineIn = paramCountPolygonMessage.distLineIn.getValueSInt32();
			distLineOut = paramCountPolygonMessage.distLineOut.getValueSInt32();
			if (paramCountPolygonMessage.bSwapSides.getValueSInt32() == 1) {
				internSwap = true;
			} else {
				internSwap = false;
			}
			preparePolygons();
		} else {
			bCountPolygonActivated = false;
		}
		// Shows one image right away so the view is not empty while Live Image is unchecked; a
		// null result leaves the previous image in place.
		BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
		if (img != null) {
			updateImage(img);
		}
		// Live image polling always starts off; startPollThread then launches the poller if none
		// runs and draws the overlay.
		imageCheckBox.setSelected(false);
		startPollThread();
	}
	
	  /**
	   * Turns the message's polygonPointCnt points into world points by adding the grid origin,
	   * e.g. point (500, 800) with origin (-2048, 0) becomes (-1548, 0, 800). Both lists are
	   * refilled from scratch; only a count inside the message's own allowed range leads to
	   * setBounds, otherwise the in and out lines are emptied and an error is traced.
	   */
	  private void preparePolygons()
	    {
	        long nCount = paramCountPolygonMessage.polygonPointCnt.getValueUInt32();
	        currentPolygon.clear();
	        originalPolygon.clear();
	        for (int i = 0; i < nCount; i++)
	        {
	            int x = paramCountPolygonMessage.xValues[i].getValueSInt32();
	            int y = paramCountPolygonMessage.yValues[i].getValueSInt32();
	            currentPolygon.add(new Vector(xOffset + x, 0, zOffset + y));
	            originalPolygon.add(new Vector(xOffset + x, 0, zOffset + y));
	        }
	        if (currentPolygon.size() >= paramCountPolygonMessage.polygonPointCnt.getMinValue() && currentPolygon.size() <= paramCountPolygonMessage.polygonPointCnt.getMaxValue())
	        {
	            setBounds();
	        } else
	        {
	            outPolygon.clear();
	            inPolygon.clear();
	            Debug.traceError("Live Views panel: invalid polygon counting parameter settings registered, could not visualize the counting polygon!");
	        }
	    }

	  // Intersection of two lines in the x/z plane, each given by a start point and a direction
	  private Vector intersectLines(Vector start0, Vector dir0, Vector start1, Vector dir1)
	    {
	        // nenner is the 2D cross product of the two directions; zero means parallel lines, and
	        // start1 is returned. Otherwise fak0 solves start0 + fak0*dir0 = start1 + t*dir1: with
	        // start0 (0,0), dir0 (1,0), start1 (5,-3) and dir1 (0,1), nenner is -1, fak0 is 5 and
	        // the result is (5, 0, 0).
	        double nenner = (dir0.x2() * dir1.x0()) - (dir0.x0() * dir1.x2());
	        if (nenner == 0)
	        {
	            return start1;
	        } else
	        {
	            double fak0 = (dir1.x0() * (start1.x2() - start0.x2()) + dir1.x2() * (start0.x0() - start1.x0())) / nenner;
	            double x = start0.x0() + fak0 * dir0.x0();
	            double z = start0.x2() + fak0 * dir0.x2();
	            return new Vector(x, 0, z);
	        }
	    }

	  // Clips the counting polygon to the grid rectangle and builds the offset in/out polylines
	  private void setBounds()
	    {
	        Vector bufVector = null;
	        outPolygon.clear();
	        inPolygon.clear();
	        int firstInPoint = 0;
	        // Expects the polygon to start with outside points; the loop finds the first point
	        // with 0 < x - xOffset <= rect_size_x and the same rule for z, so a value of exactly 0
	        // counts as outside.
	        for (int i = 0; i < currentPolygon.size(); i++)
	        {
	            int x = (int) currentPolygon.get(i).x0();
	            int z = (int) currentPolygon.get(i).x2();
	            if ((x - xOffset <= 0) || (z - zOffset <= 0) || (x - xOffset > rect_size_x) || (z - zOffset > rect_size_z))
	            {
	            } else
	            {
	                firstInPoint = i;
	                break;
	            }
	        }
	        // Exactly two leading outside points are kept; with three or four, the extra ones
	        // after the first are dropped so that index 2 is again the first inside point. Index
	        // 0, 1 or above 4, or no inside point at all (index stays 0), logs an error and
	        // returns with both offset lists empty.
	        switch (firstInPoint)
	        {
	        case 2:
	            break;
	        case 3:
	            currentPolygon.remove(1);
	            firstInPoint--;
	            break;
	        case 4:
	            currentPolygon.remove(2);
	            currentPolygon.remove(1);
	            firstInPoint -= 2;
	            break;
	        default:
	            Debug.traceError("setBounds(): first inside point index in polygon msg point list is invalid (is " + firstInPoint + ")");
	            Debug.traceError("setBounds(): no error handling currently available, patch points manually!");
	            return;
	        }

	        // Projects the last outside point before the inside run straight onto the border it
	        // lies beyond: e.g. relative point (-200, 1000) with a 4096 rect becomes border point
	        // (0, 1000) plus the offsets. A point beyond a corner, or one exactly on a border
	        // value, matches no branch and aborts.
	        int x = (int) (currentPolygon.get(firstInPoint - 1).x0() - xOffset);
	        int z = (int) (currentPolygon.get(firstInPoint - 1).x2() - zOffset);
	        if ((x < 0) && (z > 0) && (z < rect_size_z))
	        {
	            bufVector = new Vector(0 + xOffset, 0, z + zOffset);
	        }
	        else if ((x > rect_size_x) && (z > 0) && (z < rect_size_z))
	        {
	            bufVector = new Vector(rect_size_x + xOffset, 0, z + zOffset);
	        }
	        else if ((x > 0) && (x < rect_size_x) && (z < 0))
	        {
	            bufVector = new Vector(x + xOffset, 0, zOffset);
	        }
	        else if ((x > 0) && (x < rect_size_x) && (z > rect_size_z))
	        {
	            bufVector = new Vector(x + xOffset, 0, rect_size_z + zOffset);
	        }
	        else
	        {
	            Debug.traceError("setBounds(): Calculation for visualization not possible!");
	            Debug.traceError("setBounds(): No error handling currently available, patch points manually!");
	            return;
	        }
	        // The border point goes between that outside point and the first inside point.
	        currentPolygon.add(firstInPoint, bufVector);

	        // Same projection for the very first point, appended at the end so the polygon's
	        // closing edge also meets the border.
	        x = (int) (currentPolygon.getFirst().x0() - xOffset);
	        z = (int) (currentPolygon.getFirst().x2() - zOffset);
	        if ((x < 0) && (z > 0) && (z < rect_size_z))
	        {
	            bufVector = new Vector(0 + xOffset, 0, z + zOffset);
	        }
	        else if ((x > rect_size_x) && (z > 0) && (z < rect_size_z))
	        {
	            bufVector = new Vector(rect_size_x + xOffset, 0, z + zOffset);
	        }
	        else if ((x > 0) && (x < rect_size_x) && (z < 0))
	        {
	            bufVector = new Vector(x + xOffset, 0, zOffset);
	        }
	        else if ((x > 0) && (x < rect_size_x) && (z > rect_size_z))
	        {
	            bufVector = new Vector(x + xOffset, 0, rect_size_z + zOffset);
	        }
	        else
	        {
	            Debug.traceError("setBounds(): Calculation for visualization not possible!");
	            Debug.traceError("setBounds(): No error handling currently available, patch points manually!");
	            return;
	        }
	        currentPolygon.add(bufVector);

	        // Moves the first point to the end, so the list runs outside point, border point,
	        // inside points, border point, first point: an open path that enters and leaves the
	        // rectangle.
	        bufVector = new Vector(currentPolygon.get(0).x0(), 0, currentPolygon.get(0).x2());
	        currentPolygon.add(bufVector);
	        currentPolygon.remove(0);

	        // Combines the swap flag with the measured orientation: swap false and a positive
	        // order give true, swap true and a positive order give false, so the in and out sides
	        // follow the vertex order unless swapped.
	        if (internSwap)
	        {
	            internSwap = !isVertexOrderPositive();
	        } else
	        {
	            internSwap = isVertexOrderPositive();
	        }

	        // One edge per consecutive pair, so only pol.length - 1 slots are filled and the last
	        // slot of each array stays null.
	        Vector pol[] = new Vector[currentPolygon.size()];
	        pol = currentPolygon.toArray(pol);
	        Vector outLinesDir[] = new Vector[pol.length];
	        Vector inLinesDir[] = new Vector[pol.length];
	        Vector edges[] = new Vector[pol.length];

	        for (int i = 0; i < pol.length - 1; i++)
	        {
	            double len;
	            double bufPointPosX;
	            double bufPointPosZ;
	            Vector bufDir;
	            Vector bufPoint;

	            edges[i] = Vector.sub(pol[i + 1], pol[i]);

	            // len turns the normal into a unit vector; two equal consecutive points give len 0
	            // and non-finite offset points.
	            len = Vector.length(edges[i]);

	            // Normal of the edge, side chosen by the vertex order
	            if (internSwap)
	            {
	                bufDir = new Vector(edges[i].x2(), edges[i].x1(), -edges[i].x0());
	            } else
	            {
	                bufDir = new Vector(-edges[i].x2(), edges[i].x1(), edges[i].x0());
	            }

	            // The out line passes through pol[i] moved distLineOut along the unit normal, and
	            // the in line through pol[i] moved distLineIn the other way. E.g. edge (100, 0, 0)
	            // without swap has normal (0, 0, 100), so with both distances at 100 the out point
	            // is 100 higher in z and the in point 100 lower.
	            bufPointPosX = pol[i].x0() + distLineOut * bufDir.x0() / len;
	            bufPointPosZ = pol[i].x2() + distLineOut * bufDir.x2() / len;
	            bufPoint = new Vector(bufPointPosX, 0, bufPointPosZ);
	            outLinesDir[i] = bufPoint;

	            bufPointPosX = pol[i].x0() - distLineIn * bufDir.x0() / len;
	            bufPointPosZ = pol[i].x2() - distLineIn * bufDir.x2() / len;
	            bufPoint = new Vector(bufPointPosX, 0, bufPointPosZ);
	            inLinesDir[i] = bufPoint;
	        }

	        // Each offset corner is where the offset lines of edges i and i+1 meet, so only the
	        // interior vertices pol[1] to pol[length-2] get a point, pol.length - 2 in all; the
	        // path's first and last vertices get none.
	        for (int i = 0; i < pol.length - 2; i++)
	        {
	            Vector bufPoi;

	            bufPoi = intersectLines(outLinesDir[i], edges[i], outLinesDir[i + 1], edges[i + 1]);
	            outPolygon.add(bufPoi);

	            bufPoi = intersectLines(inLinesDir[i], edges[i], inLinesDir[i + 1], edges[i + 1]);
	            inPolygon.add(bufPoi);
	        }
	    }

	  // True if the majority of consecutive vertex triples turn in positive direction
	  private boolean isVertexOrderPositive()
	    {
	        // Counts cyclic triples whose edges p0->p1 and p1->p2 have a positive x/z cross
	        // product; majorIterationCounter is half the point count rounded up, e.g. 5 points
	        // need 3 positive turns. A cross product of zero counts as not positive.
	        int counter = 0;
	        int majorIterationCounter = (originalPolygon.size() + 1) / 2;

	        for (int i = 0; i < originalPolygon.size(); i++)
	        {
	            int i1 = (i + 1) % originalPolygon.size();
	            int i2 = (i + 2) % originalPolygon.size();
	            Vector p0 = originalPolygon.get(i);
	            Vector p1 = originalPolygon.get(i1);
	            Vector p2 = originalPolygon.get(i2);
	            double val = (p1.x0() - p0.x0()) * (p2.x2() - p1.x2()) - (p1.x2() - p0.x2()) * (p2.x0() - p1.x0());

	            if (val > 0)
	            {
	                counter += 1;
	            }
	        }
	        if (counter >= majorIterationCounter)
	        {
	            return true;
	        } else
	        {
	            return false;
	        }
	    }


	/**
	 * osdState is compared with the long codes after widening; e.g. 3 shows OSD Error in red and
	 * light Dark in the warning color. Codes outside the six listed, such as 6, show unknown in
	 * black on both labels.
	 */
	private void visualizeHealthEvent() {
		int osdState = healthMessage.osdState.getValueSInt32();

		if (osdState == OSD_STATE_OK_GOOD) {
			healthOSDDisplay.setForeground(colorOSDOK);
			healthOSDDisplay.setText("OK");
			healthLightDisplay.setForeground(colorOSDOK);
			healthLightDisplay.setText("Good");

		} else if (osdState == OSD_STATE_WARNING_DARK) {
			healthOSDDisplay.setForeground(colorOSDOK);
			healthOSDDisplay.setText("OK");
			healthLightDisplay.setForeground(colorOSDWarning);
			healthLightDisplay.setText("Dark");

		} else if (osdState == OSD_STATE_WARNING_BRIGHT) {
			healthOSDDisplay.setForeground(colorOSDOK);
			healthOSDDisplay.setText("OK");
			healthLightDisplay.setForeground(colorOSDWarning);
			healthLightDisplay.setText("Bright");

		} else if (osdState == OSD_STATE_ERROR_GOOD) {
			healthOSDDisplay.setForeground(colorOSDError);
			healthOSDDisplay.setText("Error");
			healthLightDisplay.setForeground(colorOSDOK);
			healthLightDisplay.setText("Good");

		} else if (osdState == OSD_STATE_ERROR_DARK) {
			healthOSDDisplay.setForeground(colorOSDError);
			healthOSDDisplay.setText("Error");
			healthLightDisplay.setForeground(colorOSDWarning);
			healthLightDisplay.setText("Dark");

		} else if (osdState == OSD_STATE_ERROR_BRIGHT) {
			healthOSDDisplay.setForeground(colorOSDError);
			healthOSDDisplay.setText("Error");
			healthLightDisplay.setForeground(colorOSDWarning);
			healthLightDisplay.setText("Bright");

		} else {
			healthOSDDisplay.setForeground(Color.BLACK);
			healthOSDDisplay.setText("unknown");
			healthLightDisplay.setForeground(Color.BLACK);
			healthLightDisplay.setText("unknown");
		}

	}

	/**
	 * incoming is kept equal to lastCntIn, so adding newIn - lastCntIn sets it to the message's
	 * value: with both at 5 and newIn 8, incoming becomes 8, and a newIn of 3 would make it 3.
	 * Reset zeroes both fields, so the first read after it shows the message's count as it is.
	 */
	private void visualizeCountEvent() {
		long newIn = countEventMessage.incoming.getValueUInt32();
		long newOut = countEventMessage.outgoing.getValueUInt32();

		if (newIn != lastCntIn) {
			incoming += (newIn - lastCntIn);
			lastCntIn = incoming;
		}
		if (newOut != lastCntOut) {
			outgoing += (newOut - lastCntOut);
			lastCntOut = outgoing;
		}

		Debug.traceStatement("Incoming = " + incoming);
		Debug.traceStatement("Outgoing = " + outgoing);

		incomingDisplay.setText(Long.toString(incoming));
		outgoingDisplay.setText(Long.toString(outgoing));
	}

	/**
	 * Door state comes from bit 0 of gpInputStates, and only while doorTriggerEnabled is 1, the
	 * same condition under which the poller fetches inputStateMessage. E.g. states 0x2 has bit 0
	 * clear and shows Closed in orange.
	 */
	private void visualizeIOEvent() {

		long states = inputStateMessage.gpInputStates.getValueUInt32();
		if (msgInputTrigger.doorTriggerEnabled.getValueUInt32() == 1) {
			if ((states & 1) == 1) {
				doorStateDisplay.setForeground(colorOSDOK);
				doorStateDisplay.setText("Open");
			} else {
				doorStateDisplay.setForeground(new Color(255, 140, 0));
				doorStateDisplay.setText("Closed");
			}
		}
		else {
			doorStateDisplay.setForeground(Color.black);
			doorStateDisplay.setText(STR_PARAM_SET_IS_UNKNOWN);
		}
	}

	/**
	 * The label shows actFillLevel in the message's own text form.
	 */
	private void visualizeFillLevel() {
		float meanLevel = fillLevelMessage.meanFillLevel.getValueUInt32() / 1000f;
		if ((meanLevel * 100) % 100 > 99) {
			float temp = (float) Math.ceil((double) meanLevel);
		}
			fillActDisplay.setText(fillLevelMessage.actFillLevel.getValueAsText());
	}

	/**
	 * Only a czmState of 1 counts as blocked; any other value shows Free.
	 */
	private void visualizeCzmState() {
		if (1 == msgCZMState.czmState.getValueUInt32()) {
			czmStateDisplay.setForeground(colorOSDWarning);
			czmStateDisplay.setText(STR_CZM_BLOCKED);
		} else {
			czmStateDisplay.setForeground(colorOSDOK);
			czmStateDisplay.setText(STR_CZM_Free);
		}
	}
	
	/**
	 * Starts at most one poller, but redraws the overlay on every call, so the lines onOpen has
	 * just prepared always appear.
	 */
	private void startPollThread()
	{
		if (!triggerThreadCreated)
		{
			triggerThreadCreated=true;
	    	Debug.traceStatement("newTrigger");
	        ct = new RequestTrigger();
	        // The running flag must be set before start, or run would see it false on its first
	        // check and exit at once.
	        ct.setIsRunning();
	        ct.start();
		}
      updateGraphics();
	}
	
	/**
	 * Clears the running flag, which the poller checks at each loop start and after each request,
	 * then waits up to 12 seconds for the poller to end. If the waiting thread is interrupted, the
	 * poller is interrupted too so that any sleep it is in ends.
	 */
	private void stopPollThread()
	{
		if (triggerThreadCreated)
		{
            if (ct != null){
            	ct.resetIsRunning();
                if (ct.isAlive()){
                    try{
                        ct.join(12000);
                    }
                    catch (InterruptedException e){
                        Debug.traceEvent("interrupted exception bei join");
                        ct.interrupt();
                    }
                }
			}
            triggerThreadCreated = false;
		}
	}
	
	
	/**
	 * One cycle fetches the image if wanted, then health, input state, counts or the reset, fill
	 * level and clear-zone state, with sleeps of 100, 50, 50, 50, 50 and 100 ms, about 400 ms per
	 * cycle plus request time.
	 */
	class RequestTrigger extends Thread 
    {
		private boolean isRunning = false;
	
		@Override
		public void run() {
			// The loop ends on interrupt, on a cleared running flag, or when no image can be
			// fetched.
			while (!isInterrupted()) {
				try {
					if (isRunning()) {
						if (imageCheckBox.isSelected()) {
							BufferedImage img = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
							// A null image ends the whole poller, not only the image updates, and
							// the box is unchecked to match.
							if (img == null) {
								resetIsRunning();
								imageCheckBox.setSelected(false);
								Debug.traceError("actionViewImage returns null");
								break;
							}
							updateImage(img);
						}
						Thread.sleep(100);
	                    MessageHandler.instance.getParameters(healthMessage);
	                    // Each request is followed by a running check, so a stop during a blocking
	                    // request leaves the labels untouched.
	                    if (!isRunning()) break;
	                    visualizeHealthEvent();
	                    
	                    Thread.sleep(50);
						if (msgInputTrigger.doorTriggerEnabled.getValueUInt32() == 1) {
							MessageHandler.instance.getParameters(inputStateMessage);
						}
						if (!isRunning()) break;
						visualizeIOEvent();
						
						Thread.sleep(50);
						// A pending reset replaces this cycle's count read; if the poller is
						// stopped right after sending, bIsReset stays true and the reset is sent
						// again on the next run.
						if (bIsReset) {
							MessageHandler.instance.setParameters(resetCntResMessage);
							if (!isRunning()) break;
							bIsReset = false;
						} 
						else {
							MessageHandler.instance.getParameters(countEventMessage);
							if (!isRunning()) break;
							visualizeCountEvent();
						}

						Thread.sleep(50);

						if (fillLevelActivated) {
							MessageHandler.instance.getParameters(fillLevelMessage);
							if (!isRunning()) break;
							visualizeFillLevel();
						}

						Thread.sleep(50);
						if (czmStateActivated) {
							MessageHandler.instance.getParameters(msgCZMState);
							if (!isRunning()) break;
							visualizeCzmState();
						}
						
						Thread.sleep(100);
					} 
					else {
						break;
					}
				} 
				catch (InterruptedException e) {
                    // An interrupt during sleep clears the thread's interrupt flag, so it is set
                    // again here to end the while loop.
                    Debug.traceEvent("RequestTrigger bei sleep unterbrochen");
                    interrupt();
				}
			}
			// Clearing the flag here lets startPollThread create a new poller after this thread
			// has ended by itself.
			triggerThreadCreated=false;
		}

		/**
		 * Synchronized so the flag written from the Swing side is seen by the poller.
		 */
		public synchronized void setIsRunning() {
			isRunning = true;
		}

		public synchronized void resetIsRunning() {
			isRunning = false;
		}

		private synchronized boolean isRunning() {
			return isRunning;
		}
	}

	/**
	 * Used by onOpen and by the poller; calls made before sensorImage exists are ignored.
	 */
	public void updateImage(BufferedImage img) {
        if (sensorImage != null)
        {
        	sensorImage.setImage(img);
        	sensorImage.repaint();
        }
    }
	
    /**
     * Draws only when the counting-line box is checked; otherwise the overlay just cleared by
     * updateGraphics stays empty. Every point list is passed through getImageCoordinates before
     * drawing.
     */
    private void addPolyLines(GraphicsComponent graphicsComponent)
    {
        Vector points[];
        
        Debug.traceMethod("DecisionV2ParameterViewPanel::addPolyLines()");
        if (graphicsComponent != null && this.countingLineCheckBox.isSelected())
        {
            // Blue outline of the grid rectangle, plus a one-point polyline at its first corner.
            points = getImageCoordinates(getMapRectInWorldCoordinates(paramGridMessage, 0));
            Vector[] bufVector = { points[0] };
            graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, bufVector, true));
            graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, points, true));

            // Yellow marks the area from the grid and elevation parameters; cyan marks the
            // clear-zone area, drawn only when useCZM is 1.
            points = getImageCoordinates(getElevationMapInWorldCoordinates(paramGridMessage, paramElev2Message));
            graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.YELLOW, points, true));

            if (1 == msgCZMParams.useCZM.getValueSInt32()) {
            	points = getImageCoordinates(getElevationMapInWorldCoordinates(paramGridMessage, msgCZMParams));
            	graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.CYAN, points, true));
        	}
        	
            if(bCountPolygonActivated)
            {
                // Drawn as separate two-point segments: n points give n - 1 segments, and an empty
                // list draws none.
                points = getImageCoordinates(inPolygon.toArray(new Vector[0]));
                for (int i = 0; i < points.length - 1; i++)
                {
                    Vector[] bufLine = { points[i], points[i + 1] };
                    graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.GREEN, bufLine, false));
                }
                points = getImageCoordinates(outPolygon.toArray(new Vector[0]));
                for (int i = 0; i < points.length - 1; i++)
                {
                    Vector[] bufLine = { points[i], points[i + 1] };
                    graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.RED, bufLine, false));
                }
            }
            else
            {
                // Without a polygon, straight door lines span x from lowerLeftX + evalRect_X0 *
                // edgeX to lowerLeftX + evalRect_X1 * edgeX. The inner line lies at doorZ -
                // distLineIn and the outer at doorZ + distLineOut; e.g. doorZ 1000 with distances
                // 200 and 300 gives z 800 and 1300.
                int nDoorZ = paramCountV2Message.doorZ.getValueSInt32();
                int startDoorLineX = paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X0.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16());
                int endDoorLineX = paramGridMessage.lowerLeftX.getValueSInt32() + (paramElev2Message.evalRect_X1.getValueUInt16() * paramGridMessage.edgeX.getValueUInt16());
                int innerDoorLineZ = nDoorZ - paramCountV2Message.distLineIn.getValueSInt32();
                int outerDoorLineZ = nDoorZ + paramCountV2Message.distLineOut.getValueSInt32();
                Vector outerDoorLineGridCoord[] = { new Vector(startDoorLineX, 0.0, outerDoorLineZ), new Vector(endDoorLineX, 0.0, outerDoorLineZ) };
                Vector innerDoorLineGridCoord[] = { new Vector(startDoorLineX, 0.0, innerDoorLineZ), new Vector(endDoorLineX, 0.0, innerDoorLineZ) };
                Vector outerDoorLine[] = getImageCoordinates(outerDoorLineGridCoord);
                Vector innerDoorLine[] = getImageCoordinates(innerDoorLineGridCoord);

                graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.RED, outerDoorLine, true));
                graphicsComponent.addPolyLine(new GraphicsComponent.PolyLine(Color.GREEN, innerDoorLine, true));
            }
        }
    }

}
