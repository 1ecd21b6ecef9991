/*
 * Lets a user edit a counting polyline of world points over a camera image and stores it in the
 * sensor's polygon parameters. onOpen fetches the calibration and grid parameters, rebuilds the
 * world-to-camera transform and the map rectangle, then calls onLoad to read the stored polygon
 * into polygonPoints. Mouse handlers and the two popup menus move, add and delete points, and each
 * edit passes through onChangePolygon. onChangePolygon calls setBounds, which rebuilds
 * savePolygon, drawMainPolygon, drawInPolygon and drawOutPolygon and returns whether the result is
 * valid; that result enables or disables Save. onSave writes savePolygon, relative to the grid
 * offsets, into the message and restarts image processing, and onHide offers to save before
 * clearing all point lists.
 */
package gui;

import control.ControlModule;
import control.Debug;
import control.ShamosHoey;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ImageType;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamCountPolygonMessage;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;

import transformations.ExtCalib;
import transformations.Scalar;
import transformations.Transformer;
import transformations.Vector;

public class PolygonParameterViewPanel extends ImageParameterSetPanel
{
	/**
	 * Pairs a world point (ground plane x0/x2) with its pixel position in the sensor image; the
	 * pixel position is what mouse hit-testing in handleMouseMoved compares against, so it is
	 * recomputed whenever the world point changes.
	 */
	private class PointObject {
		private Vector   worldPoint           = null;
		private int      xImg                 = 0;
		private int      yImg                 = 0;
		
		/**
		 * Only converts; it does not call onChangePolygon, so building points during load or in
		 * createStandardValues triggers no validation or redraw.
		 */
		public PointObject(Vector p) {
			worldPoint = p;
			convert();
		}
		
		private void convert() {
			// getImageCoordinates takes and returns arrays, so the single point is wrapped and
			// element 0 read back.
			Vector[] imageCoordinates = getImageCoordinates(new Vector[] {worldPoint});
			xImg = Scalar.toInt(imageCoordinates[0].x0());
			yImg = Scalar.toInt(imageCoordinates[0].x1());
		}

		public Vector getWorldPoint() {
			return worldPoint;
		}

		public void setWorldPoint(Vector worldPoint) {
			this.worldPoint = worldPoint;
			convert();
			// Every drag step therefore revalidates the whole polygon via setBounds and redraws
			// it.
			onChangePolygon();
		}
	}
	
	/**
	 * Tags the rectangle side a boundary point in setBounds was projected to. Only the parity of
	 * the ID sum is used: 1+3 and 2+4 are even (opposite sides), any mixed pair is odd (adjacent
	 * sides).
	 */
	private enum Orientation {
		S_NORTH	    ((byte)1),
		S_EAST	    ((byte)2),
		S_SOUTH	    ((byte)3),
		S_WEST      ((byte)4);

		private final byte orientationID;

		Orientation(byte a_orientationID) {
			this.orientationID = a_orientationID;
		}
		
		public byte getOrientationID() {
			return orientationID;
		}
	}

	/*** MESSAGES ***/
	private final ParamGridMessage            paramGridMessage      = new ParamGridMessage();
	private final ParamExtCalibMessage        paramExtCalibMessage  = new ParamExtCalibMessage();
	/**
	 * Holds the stored polygon; onLoad and setBounds(true) read it, onSave fills and sends it.
	 */
	private final ParamCountPolygonMessage    polyMsg	            = new ParamCountPolygonMessage();
	private final ParamElev2Message           paramElev2Message 	= new ParamElev2Message();

	// sent after saving to mark the parameters as modified:
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * Sent after a save with a restart mode so image processing picks up the new polygon.
	 */
	private DspReInitMessage msgReInitImgProc = new DspReInitMessage();

	/*** ATTRIBUTES ***/
	private final JButton            refreshButton        = new JButton("Refresh Image");
	private final JPanel             westSidePanel	      = new JPanel();
	private final JPanel             eastSidePanel	      = new JPanel();
	private final JPanel             paramPanel  	      = new JPanel();
	private final JPanel             legendPanel        = new JPanel();
	private final ImageComponent     sensorImage	      = new ImageComponent();
	private final JTextPane          polygonInfoTextPane= new JTextPane();
	/**
	 * Shown only while polygon counting is switched off, see setGuiEnabled.
	 */
	private final JTextPane          disabledInfoTextPane=new JTextPane();
	private final JButton            swapButton         = new JButton("Swap");
	private final JCheckBox          showInOutCheckBox  = new JCheckBox();
	private final JCheckBox          showAOICheckBox    = new JCheckBox();
	private final JCheckBox          usePolygonsCheckBox= new JCheckBox();

	/**
	 * Label and field sizes passed to every ParameterPanel row in initGui.
	 */
	public static final Dimension PARAMETER_LABELSIZE = new Dimension(120,25);
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension(60,25);

	//Menus
	private final JPopupMenu removePop     = new JPopupMenu();
	private final JPopupMenu addPop        = new JPopupMenu();
	private final JMenuItem deleteMenuItem = new JMenuItem("Delete Point");
	private final JMenuItem addMenuItem    = new JMenuItem("Add Point");

	// Polygon of list points
	private int lastX                           = 0;
	/**
	 * lastX and lastY keep the pixel position of the last right click in free image area; addPoint
	 * converts them to world coordinates after the menu item is chosen.
	 */
	private int lastY                           = 0;
	/**
	 * Number of leading boundary entries in savePolygon (2, 3 or 4); drawMainPolygon holds two
	 * more, and addPolyLines uses it to skip the part of the loop outside the map.
	 */
	private int usedBoundPoints                 = 0;
	/**
	 * User points inside the map rectangle; list order is polyline order, and the first and last
	 * points are the ones linked to the rectangle boundary.
	 */
	private LinkedList<PointObject> polygonPoints              = new LinkedList<PointObject>();
	/**
	 * Polygon sent on save: last point's outside point, any extra corner points, first point's
	 * outside point, then the user points.
	 */
	private LinkedList<Vector> savePolygon                     = new LinkedList<Vector>();
	/**
	 * Inner and outer offset polygons; entry i is the corner of the parallels to main edges i and
	 * i+1, i.e. it sits next to drawMainPolygon vertex i+1.
	 */
	private LinkedList<Vector> drawInPolygon                   = new LinkedList<Vector>();
	private LinkedList<Vector> drawOutPolygon                  = new LinkedList<Vector>();
	/**
	 * Closed polygon used for offsets and drawing: edge point and outside point of the last user
	 * point, corner points, outside point and edge point of the first user point, then the user
	 * points.
	 */
	private LinkedList<Vector> drawMainPolygon                 = new LinkedList<Vector>();	
	/**
	 * Index into polygonPoints of the point under the cursor, or -1; set only by handleMouseMoved
	 * and read by drag, checkBump and removePoint.
	 */
	private int currentPointObject              = -1;

	/**
	 * World distance by which boundary points lie beyond the map rectangle; createStandardValues
	 * also uses it as half the spacing of its two default points.
	 */
	private static final int SAVE_DIST    = 1000;
	/**
	 * Pixel bounds (exclusive) inside which clicks and drags on the image are accepted.
	 */
	private static final int BOUND_X_MIN  = 5;
	private static final int BOUND_X_MAX  = 315;
	private static final int BOUND_Y_MIN  = 5;
	private static final int BOUND_Y_MAX  = 235;
	/**
	 * Half-width in pixels of the square around a point that counts as a hit.
	 */
	private static final int CATCH_RADIUS = 5;
	/**
	 * Below this absolute cross product intersectLines treats two lines as parallel.
	 */
	private static final double VERYSMALLDOUBLE = 1.0e-6;

	/**
	 * Result of the last setBounds validation; gates the Save button and the save prompt in
	 * onHide.
	 */
	private boolean    lastChecked           = true;
	/**
	 * Unsaved changes exist; onSave does nothing while this is false.
	 */
	private boolean    hasChanged            = false;
	/**
	 * Vertex order of savePolygon as found by the last setBounds call.
	 */
	private boolean    isPositivOrder        = true;
	/**
	 * Set by onLoad so the next setBounds derives internSwap from the stored swap flag and the
	 * computed vertex order, then cleared.
	 */
	private boolean    firstUse              = false;
	/**
	 * Chooses which side of each edge the out line lies on; onSave stores it relative to
	 * isPositivOrder.
	 */
	private boolean    internSwap            = false;

	/**
	 * Lower-left corner of the map rectangle in world units; the message stores points relative to
	 * it.
	 */
	private double xOffset    = 0;
	private double zOffset    = 0;
	/**
	 * Map rectangle size in world units; replaced by grid parameters in onOpen.
	 */
	private int    rect_size_x= 4096;
	private int    rect_size_z= 4096;

	/**
	 * Offsets in world units of the out and in lines from the polyline, read from the polygon
	 * message.
	 */
	private int    distLineOut= 100;
	private int    distLineIn = 100;

	/*** METHODS ***/
	private void initGui() {
		// Holds the load, save and refresh buttons below the image.
		JPanel footlinePanel = new JPanel();

		add(eastSidePanel,BorderLayout.EAST);
		add(westSidePanel,BorderLayout.WEST);
		mainDataPanel.setBorder(BorderFactory.createTitledBorder("Image"));
		westSidePanel.setBorder(BorderFactory.createTitledBorder("Parameter"));
		eastSidePanel.setBorder(BorderFactory.createTitledBorder("Hints"));
		westSidePanel.setPreferredSize(PARAMETER_PANELSIZE);
		eastSidePanel.setPreferredSize(HINT_PANELSIZE);
		eastSidePanel.setLayout(new BorderLayout(10,10));
		mainDataPanel.setLayout(new BorderLayout());
		// One column, any number of rows, so each legend entry gets its own line.
		legendPanel.setLayout(new GridLayout(0,1,5,5));
		legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.ElevationGridAtGround));
		legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.AOI));
		legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.ENTER_LINE));
		legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.POLYGON_LINE));
		legendPanel.add(getLegendEntry(ImageParameterSetPanel.ColorLegend.EXIT_LINE));

		disabledInfoTextPane.setEditable(false);
		disabledInfoTextPane.setFocusable(false);
		disabledInfoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		disabledInfoTextPane.setForeground(Color.RED);
		disabledInfoTextPane.setSelectedTextColor(Color.RED);
		disabledInfoTextPane.setSelectionColor(new Color(238, 237, 229));
		disabledInfoTextPane.setBackground(new Color(238, 237, 229));
		disabledInfoTextPane.setBorder(BorderFactory.createTitledBorder(""));
		disabledInfoTextPane.setText("Polygon Counting feature is disabled!\nCounting gates will be used instead.\n(in Basic Settings / 3. Counting Gates)");

		polygonInfoTextPane.setEditable(false);
		polygonInfoTextPane.setFocusable(false);
		polygonInfoTextPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		polygonInfoTextPane.setSelectedTextColor(Color.BLACK);
		polygonInfoTextPane.setSelectionColor(new Color(238, 237, 229));
		polygonInfoTextPane.setBackground(new Color(238, 237, 229));
		polygonInfoTextPane.setText(
				"\nPolygons can be drawn with a minimum of 2 and a maximum of 6 points.\n\n"+
						"Add a new point: right mouse button click in free image area.\n" +
						"Delete a point: right mouse button click on an existing point.\n" +
						"Move a point: drag it with mouse inside the monitored area.\n\n" +
						"The polygon is invalid if any lines intersect (In-, Out- or Baseline). If a polygon is invalid the \"Save\" button will be disabled.");
		eastSidePanel.add(polygonInfoTextPane,BorderLayout.CENTER);
		eastSidePanel.add(legendPanel,BorderLayout.NORTH);
		paramPanel.setLayout(new GridLayout(0,1,5,0));
		westSidePanel.add(paramPanel,BorderLayout.NORTH);
		// Image shown at 100 % so that mouse pixel coordinates match image pixel coordinates used
		// by the transforms.
		sensorImage.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		sensorImage.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		sensorImage.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		sensorImage.setShowLines(true);
		JPanel tmpPanel = new JPanel();
		tmpPanel.add(sensorImage);
		mainDataPanel.add(tmpPanel,BorderLayout.CENTER);
		mainDataPanel.add(footlinePanel,BorderLayout.SOUTH);
		// Rows of the parameter column; the info pane is added last so it appears under the
		// controls.
		paramPanel.add(new ParameterPanel("Use Polygon Counting",   usePolygonsCheckBox,  PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,null));
		paramPanel.add(new ParameterPanel("Show In / Out Lines",    showInOutCheckBox,    PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,null));
		paramPanel.add(new ParameterPanel("Show AOI",               showAOICheckBox,      PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,null));
		paramPanel.add(new ParameterPanel("Swap In / Out",          swapButton,           PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,null));
		paramPanel.add(disabledInfoTextPane);
		// Both overlays start visible; onLoad does not change them.
		showInOutCheckBox.setSelected(true);
		showAOICheckBox.setSelected(true);
		usePolygonsCheckBox.setToolTipText("Polygon Counting will be used if checkbox is selected.");
		showInOutCheckBox.setToolTipText("In and Out lines will be visualised if checkbox is selected.");
		showAOICheckBox.setToolTipText("AOI lines will be visualised if checkbox is selected.");
		swapButton.setToolTipText("In and Out will be swapped if button is pressed.");

		removePop.add(deleteMenuItem);
		addPop.add(addMenuItem);

		deleteMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				removePoint();
			}
		});

		addMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				addPoint();
			}
		});

		usePolygonsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				onUsePolygons();
			}
		});

		swapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				onSwap();
			}
		});

		showInOutCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				onShowInOut();
			}
		});

		showAOICheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				onShowAOI();
			}
		});

		// Popup triggering is reported on press on some platforms and on release on others, so
		// both events go to the same handler.
		sensorImage.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed (MouseEvent a_evt) {
				handleMouseReleased(a_evt);
			}

			@Override
			public void mouseReleased (MouseEvent a_evt) {
				handleMouseReleased(a_evt);
			}
		});

		// Moves pick the point under the cursor; drags move it.
		sensorImage.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent a_evt) {
				handleMouseDragged(a_evt);
			}
			
			@Override
			public void mouseMoved(MouseEvent a_evt) {
				handleMouseMoved(a_evt);
			}
		});

		footlinePanel.add(getLoadButton());
		footlinePanel.add(getSaveButton());
		refreshButton.setToolTipText("Obtain a new image from the camera!");
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a_evt) {
				onRefresh();
			}
		});
		footlinePanel.add(refreshButton);
	}
	
	/**
	 * Hit test runs only while counting is enabled; otherwise the cursor and currentPointObject
	 * keep their last values.
	 */
	private void handleMouseMoved(MouseEvent a_evt) {
		if (usePolygonsCheckBox.isSelected()) {
			int x = a_evt.getX();
			int y = a_evt.getY();

			for (PointObject p : polygonPoints) {
				// Strict bounds, so with CATCH_RADIUS 5 a point at pixel (100,100) is hit for x
				// and y in 96..104; the first matching point in list order wins.
				if (x < (p.xImg+CATCH_RADIUS) && x > (p.xImg-CATCH_RADIUS) &&
						y < (p.yImg+CATCH_RADIUS) && y > (p.yImg-CATCH_RADIUS)) {

					setCursor(moveCursor);
					currentPointObject = polygonPoints.indexOf(p);
					return;
				}
			}
			setCursor(defaultCursor);
			currentPointObject = -1;
		}
	}
	
	/**
	 * Right click on a selected point offers deletion; in free space it offers adding, but only if
	 * the click is inside the pixel bounds, converts to a world point and that point lies inside
	 * the map rectangle.
	 */
	private void handleMouseReleased(MouseEvent a_evt) {
		if (usePolygonsCheckBox.isSelected() && a_evt.isPopupTrigger()) {
			// Relies on the selection made by the last mouse move, because the popup handler does
			// no hit test of its own.
			if (currentPointObject >= 0)
				removePop.show(a_evt.getComponent(), a_evt.getX(), a_evt.getY());
			else {
				// Stored before the bound checks so addPoint later uses this exact click position.
				lastX = a_evt.getX();
				lastY = a_evt.getY();
				if (lastX > BOUND_X_MIN && lastX < BOUND_X_MAX && lastY > BOUND_Y_MIN && lastY < BOUND_Y_MAX) {
					Vector w = getWorldCoordinates(new Vector(lastX,lastY,0));
					if (w != null) {
						if (isOutsideMapRect(w) == false)
							addPop.show(a_evt.getComponent(), a_evt.getX(), a_evt.getY());
					}
				}
			}
		}
	}
	
	/**
	 * Swing sends no mouseMoved while a button is held, so currentPointObject stays on the point
	 * picked before the drag began.
	 */
	private void handleMouseDragged(MouseEvent a_evt) {
		if (usePolygonsCheckBox.isSelected()) {
			// Ignores the right-button popup gesture so a right click does not move the selected
			// point.
			if ((a_evt.isPopupTrigger() == false) && currentPointObject >= 0) {
				int x = a_evt.getX();
				int y = a_evt.getY();

				if(x > BOUND_X_MIN && x < BOUND_X_MAX && y > BOUND_Y_MIN && y < BOUND_Y_MAX ) {	
					Vector w = getWorldCoordinates(new Vector(x,y,0));		        							
					if (w != null) {
						if (isOutsideMapRect(w) == false) {
							// A move is dropped rather than clamped when it would come within 200
							// world units of another point; the point then stays at its last
							// accepted position.
							if (checkBump(w) == false)
								polygonPoints.get(currentPointObject).setWorldPoint(w);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps a pixel vector (x, y, 0) to a world point through the image-to-world transform
	 * singleton; returns null for null input or when no transform instance exists.
	 */
	private Vector getWorldCoordinates(Vector v)
	{
		if (v != null) {
			Transformer.I2W i2w = Transformer.I2W.getInstance();
			if (i2w != null)
				return i2w.transform(v);
		}
		return null;
	}
	
	/**
	 * Marks unsaved changes, revalidates the polygon via setBounds and enables Save only when the
	 * new shape is valid, then redraws.
	 */
	private void onChangePolygon() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onChange");
		getSaveButton().setForeground(Color.RED);
		hasChanged   = true;
		lastChecked = setBounds(false);
		getSaveButton().setEnabled(lastChecked);
		updateGraphics();
	}

	/**
	 * Toggling internSwap flips the edge normals in setBounds, so the in and out lines change
	 * sides.
	 */
	private void onSwap() {
		internSwap = !internSwap;
		onChangePolygon();
	}
	
	private void onShowInOut() {
		updateGraphics();
	}
	
	private void onShowAOI() {
		updateGraphics();
	}
		
	/**
	 * Only toggles the controls and marks a change; the polygon is not revalidated, so Save keeps
	 * its current enabled state.
	 */
	private void onUsePolygons() {
		setGuiEnabled(usePolygonsCheckBox.isSelected());
		hasChanged = true;
		getSaveButton().setForeground(Color.RED);
		updateGraphics();
	}
	
	/**
	 * Disabling counting greys out the swap and overlay controls and shows the red hint.
	 */
	private void setGuiEnabled(boolean a_doEnable) {
		swapButton.setEnabled(a_doEnable);
		showInOutCheckBox.setEnabled(a_doEnable);
		showAOICheckBox.setEnabled(a_doEnable);

		if (a_doEnable == false)
			disabledInfoTextPane.setVisible(true);
		else
			disabledInfoTextPane.setVisible(false);
	}

	/**
	 * Returns true when worldPoint is within 200 world units (inclusive) of any point other than
	 * the selected one; e.g. a target 150 units from a neighbour is rejected. Requires
	 * currentPointObject >= 0, which handleMouseDragged checks first.
	 */
	private boolean checkBump(Vector worldPoint)
	{
		PointObject tmpPoint = polygonPoints.get(currentPointObject);
		for (PointObject po : polygonPoints) {
			if (po != tmpPoint) {
				if (200.0 >= Vector.length(Vector.sub(worldPoint, po.worldPoint)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Edges count as inside: with xOffset 0 and rect_size_x 4096, x0 = 4096 is inside and 4097
	 * outside; the same holds for x2 against zOffset and rect_size_z.
	 */
	private boolean isOutsideMapRect(Vector w)
	{
		if (w.x0() < xOffset)
			return true;

		if (w.x0() > (xOffset+rect_size_x))
			return true;

		if (w.x2() < zOffset)
			return true;

		if (w.x2() > (zOffset+rect_size_z))
			return true;

		return false;
	}
	
	// return true, if vertex order is positive (counter clockwise)
	// return false, if vertex order is negative (clockwise)
	private boolean isVertexOrderPositive(LinkedList<Vector> a_polyPts)
	{
		// Majority vote over all vertices: each consecutive edge pair with a positive cross
		// product in the x0/x2 plane counts once, and at least half rounded up must agree. For a
		// square (0,0),(1,0),(1,1),(0,1) every pair gives 1*1-0*0 = 1, so it is positive; for 4
		// vertices 2 votes suffice, so a tie counts as positive.
		int numPositiv = 0;
		int halfCnt = (a_polyPts.size()+1)/2;

		for (int i=0; i<a_polyPts.size(); i++) {
			int i1 = (i+1) % a_polyPts.size();
			int i2 = (i+2) % a_polyPts.size();
			Vector p0 = a_polyPts.get(i);
			Vector p1 = a_polyPts.get(i1);
			Vector p2 = a_polyPts.get(i2);

			// Cross product of edge p0->p1 and edge p1->p2 using x0 and x2 as the plane axes.
			if ((p1.x0() - p0.x0()) * (p2.x2() - p1.x2()) - 
					(p1.x2() - p0.x2()) * (p2.x0() - p1.x0()) > 0)
				numPositiv++;
		}
		
		if (numPositiv >= halfCnt)
			return true;
		else
			return false;
	}
	
	/**
	 * Sign of the cross product of P0->P1 and P0->p2 in the x0/x2 plane: 1 left, -1 right, 0
	 * collinear. Each product is cast to int before subtracting, so fractions are dropped; e.g. P0
	 * (0,0), P1 (10,0), p2 (5,3) gives 10*3 - 5*0 = 30, so 1.
	 */
	private int isPointLeftOfEdge(Vector P0, Vector P1, Vector p2)
	{
		// integer math only
		int a = (int)((P1.x0() - P0.x0()) * (p2.x2()  - P0.x2())) - 
				(int)((p2.x0()  - P0.x0()) * (P1.x2() - P0.x2()));

		return (a > 0) ? 1 : ((a < 0) ? -1 : 0);
	}
	
	// winding number test for a point in a polygon
	// returns: -1, point is outside
	//           0, point is on an edge/corner
	//           1, point is inside the polygon
	private int isPointInsidePolygon(LinkedList<Vector> a_polyPts, Vector p)
	{
		// Winding number: +1 for each upward crossing with p left of the edge, -1 for each
		// downward crossing with p right of it.
		int wn = 0;
		// loop through all edges of the polygon
		for (int i=0; i<a_polyPts.size(); i++) {
			// edge from Pts[i] to  Pts[i+1]
			int i1 = (i+1) % a_polyPts.size();
			int isLeft = isPointLeftOfEdge(a_polyPts.get(i), a_polyPts.get(i1), p);
			
			// A collinear p only counts as on the polygon if it also lies inside the edge's
			// integer bounding box; otherwise the loop goes on with isLeft 0, which never changes
			// wn.
			if (isLeft == 0) {
				// collinear

				int minX,  minY, maxX, maxY;
				if ((int)a_polyPts.get(i).x0() > (int)a_polyPts.get(i1).x0()) {
					minX = (int)a_polyPts.get(i1).x0();
					maxX = (int)a_polyPts.get(i).x0();
				}
				else {
					minX = (int)a_polyPts.get(i).x0();
					maxX = (int)a_polyPts.get(i1).x0();
				}

				if ((int)a_polyPts.get(i).x2() > (int)a_polyPts.get(i1).x2()) {
					minY = (int)a_polyPts.get(i1).x2();
					maxY = (int)a_polyPts.get(i).x2();
				}
				else {
					minY = (int)a_polyPts.get(i).x2();
					maxY = (int)a_polyPts.get(i1).x2();
				}

				if (p.x0() >= minX && p.x0() <= maxX &&
						p.x2() >= minY && p.x2() <= maxY) {
					//  point lies on the segment
					return 0;
				}
			}

			// The half-open rule (start <= p.x2 < end upward, the reverse downward) makes a vertex
			// exactly at p's height count for only one of its two edges.
			if (a_polyPts.get(i).x2() <= p.x2()) {
				// an upward crossing with p left of the edge
				if (a_polyPts.get(i1).x2() > p.x2())
					if (isLeft > 0)
						++wn;
			}
			else {
				// a downward crossing with p right of the edge
				if (a_polyPts.get(i1).x2() <= p.x2())
					if (isLeft < 0)
						--wn;
			}
		}
		// Any non-zero winding, in either direction, counts as inside.
		if (0 == wn)
			return -1;
		else
			return 1;
	}

	/**
	 * True only when every inner vertex is strictly inside; a vertex on an edge of the outer
	 * polygon fails the test. An empty inner list passes.
	 */
	private boolean isPolygonInsidePolygon(LinkedList<Vector> a_outer, LinkedList<Vector> a_inner)
	{
		for (int i=0; i<a_inner.size(); i++) {
			if(isPointInsidePolygon(a_outer, a_inner.get(i)) <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the overlay from scratch: clears polylines and the counting arrow, then adds
	 * everything again through addPolyLines.
	 */
	private void updateGraphics()
	{
		Debug.traceMethod("ElevationFrameViewPanel::updateGraphics");
		// Lines are hidden while the list is cleared and refilled, and shown again afterwards.
		sensorImage.setShowLines(false);
		sensorImage.getGraphicsComponent().clearPolyLineList();
		sensorImage.getGraphicsComponent().clearCountingArrow();

		addPolyLines(sensorImage.getGraphicsComponent());
		sensorImage.setShowLines(true);
	}
	
	/**
	 * Reads the stored polygon, keeping only points inside the map rectangle, and validates it
	 * through setBounds(true); with fewer than two such points or a failed check it falls back to
	 * two default points and marks the panel changed. Needs xOffset, zOffset and the rectangle
	 * size set first, which onOpen does.
	 */
	@Override
	protected void onLoad() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onUpdate");
		MessageHandler.instance.getParameters(polyMsg);
		distLineIn = polyMsg.distLineIn.getValueSInt32();
		distLineOut= polyMsg.distLineOut.getValueSInt32();
		// Makes the next setBounds call, here or inside createStandardValues, derive internSwap
		// from the stored swap flag.
		firstUse   = true;

		if (polyMsg.bSwapSides.getValueSInt32() == 1)
			internSwap = true;
		else
			internSwap = false;

		if (polyMsg.bUseCountingPolygon.getValueSInt32() == 1)
			usePolygonsCheckBox.setSelected(true);
		else
			usePolygonsCheckBox.setSelected(false);

		setGuiEnabled(usePolygonsCheckBox.isSelected());

		long polygonPointCnt = polyMsg.polygonPointCnt.getValueUInt32();
		polygonPoints.clear();
		for (int i=0; i<polygonPointCnt; i++) {
			int x = polyMsg.xValues[i].getValueSInt32();
			int y = polyMsg.yValues[i].getValueSInt32();

			// Zero or negative coordinates and values beyond the rectangle size are boundary
			// points, not user points, so they are skipped here.
			if (x > 0 && y > 0 && x <= rect_size_x && y <= rect_size_z)
				polygonPoints.add(new PointObject(new Vector(xOffset+x,0,zOffset+y)));
		}

		// Short-circuit: setBounds runs only with at least two inside points, and it rebuilds
		// polygonPoints itself from the message.
		if (polygonPoints.size() >= 2 && setBounds(true)) {
			getSaveButton().setForeground(Color.BLACK);
			hasChanged = false;
		}
		else {
			createStandardValues();
			getSaveButton().setForeground(Color.RED);
			hasChanged= true;
		}

		// Menus enforce the 2..6 point range that addPoint and removePoint also check.
		if (polygonPoints.size() >= 6) {
			addMenuItem.setEnabled(false);
			addPop.setEnabled(false);
		}
		else {
			addMenuItem.setEnabled(true);
			addPop.setEnabled(true);
		}

		if (polygonPoints.size() <= 2) {
			deleteMenuItem.setEnabled(false);
			removePop.setEnabled(false);
		}
		else {
			deleteMenuItem.setEnabled(true);
			removePop.setEnabled(true);
		}

		// Save is enabled regardless of the check result above, so the default polygon can be
		// saved directly.
		lastChecked = true;
		getSaveButton().setEnabled(lastChecked);
		// Fetches a fresh camera image, which also redraws the overlay.
		onRefresh();
	}
	
	/**
	 * Two points on the horizontal centre line, SAVE_DIST left and right of centre; with offsets 0
	 * and size 4096 that is (1048, 2048) and (3048, 2048). The setBounds result is not used here.
	 */
	private void createStandardValues() {
		polygonPoints.clear();
		double x0 = xOffset + rect_size_x/2 - SAVE_DIST;
		double x1 = xOffset + rect_size_x/2 + SAVE_DIST;
		double y = zOffset + rect_size_z/2;
		polygonPoints.add(new PointObject(new Vector(x0,0,y)));
		polygonPoints.add(new PointObject(new Vector(x1,0,y)));
		setBounds(false);
	}

	/**
	 * Rebuilds all four derived lists and checks that the offset lines form a valid shape. With
	 * a_fromMessage the boundary points come from the stored message; otherwise they are computed
	 * from the first and last user points. Returns false and logs on the first failed step,
	 * leaving the lists partly filled.
	 */
	private boolean setBounds(boolean a_fromMessage) {
		int x     = 0;
		int y     = 0;
		double minDis  = 0;
		double vertDist= 0;
		Vector outsidePt = null;
		Vector insidePt  = null;
		Orientation interOrient = null;
		Orientation firstOrient = null;

		savePolygon.clear();
		drawOutPolygon.clear();
		drawInPolygon.clear();
		drawMainPolygon.clear();

		// Message layout: 2 to 4 boundary points outside the rectangle first, then the user points
		// inside it, matching what onSave writes from savePolygon.
		if (false != a_fromMessage) {
			long polygonPointCnt = polyMsg.polygonPointCnt.getValueUInt32();
			polygonPoints.clear();
			for (int i=0; i<polygonPointCnt; i++) {
				x = polyMsg.xValues[i].getValueSInt32();
				y = polyMsg.yValues[i].getValueSInt32();
				Vector p = new Vector(xOffset+x,0,zOffset+y);
				polygonPoints.add(new PointObject(p));
				savePolygon.add(p);
			}

			// calculate first inside point
			int firstInside = 0;
			// The first point with both relative coordinates in (0, size] marks the end of the
			// boundary points; if none qualifies, firstInside stays 0 and the switch below fails.
			for (int i=0; i<polygonPoints.size(); i++) {
				x = (int)polygonPoints.get(i).worldPoint.x0();
				y = (int)polygonPoints.get(i).worldPoint.x2();

				if ((x - xOffset) <= 0 || (y - zOffset) <= 0)
					continue;

				if ((x - xOffset) > rect_size_x || (y - zOffset) > rect_size_z)
					continue;

				firstInside = i;
				break;
			}
			// Boundary count in savePolygon equals the index of the first inside point.
			usedBoundPoints = firstInside;

			// calculate intersection between last outside and first inside point
			outsidePt = null;
			insidePt  = null;
			// Point 0 is the outside point of the last user point; it is projected straight onto
			// the nearest rectangle edge, giving drawMainPolygon's leading edge point.
			x = (int)(polygonPoints.getFirst().worldPoint.x0() - xOffset);
			y = (int)(polygonPoints.getFirst().worldPoint.x2() - zOffset);
			insidePt = new Vector(x+xOffset, 0, y+zOffset);
			// Strict comparisons: a point outside both in x and in z, or one lying exactly on an
			// edge line, matches no branch and the load fails.
			if (x < 0 && y > 0 && y < rect_size_z) {
				// left intersection
				outsidePt = new Vector(xOffset, 0, y+zOffset);
			}
			else if (x > rect_size_x && y > 0 && y < rect_size_z) {
				// right intersection
				outsidePt = new Vector(rect_size_x+xOffset, 0, y+zOffset);
			}
			else if (x > 0 && x < rect_size_x && y < 0) {
				// upper intersections
				outsidePt = new Vector(x+xOffset, 0, zOffset);
			}
			else if (x > 0 && x < rect_size_x && y > rect_size_z) {
				// lower intersections
				outsidePt = new Vector(x+xOffset, 0, rect_size_z+zOffset);
			}
			else {
				// The message words this failure in terms of inside and outside points, although
				// it concerns point 0.
				Debug.traceError("Error in setBounds(): calculation of intersection between last inside and corresponding outside point failed, abort!");
				return false;
			}

			// handle inside and outside points
			drawMainPolygon.add(outsidePt);
			// Edge point first, then the outside point, the same order the computed branch uses.
			drawMainPolygon.add(insidePt);

			Vector secondPt = null;
			// 2 boundary points need no corner, 3 add one corner and 4 add two, copied from
			// message entries 1 and 2.
			switch (firstInside) {
			case 2:
				// only 1 baseline!
				break;
			case 3:
				// 2 baselines
				x = (int)polygonPoints.get(1).worldPoint.x0();
				y = (int)polygonPoints.get(1).worldPoint.x2();
				// Corner coordinates are truncated to int; they are absolute world values, so no
				// offset is subtracted here.
				secondPt = new Vector(x,0,y);
				drawMainPolygon.add(secondPt);
				break;
			case 4:
				// 3 baselines
				x = (int)polygonPoints.get(1).worldPoint.x0();
				y = (int)polygonPoints.get(1).worldPoint.x2();
				secondPt = new Vector(x,0,y);
				drawMainPolygon.add(secondPt);
				x = (int)polygonPoints.get(2).worldPoint.x0();
				y = (int)polygonPoints.get(2).worldPoint.x2();
				secondPt = new Vector(x,0,y);
				drawMainPolygon.add(secondPt);
				break;
			default:
				Debug.traceError("Error in setBounds(): first inside point index in polygon msg point list is invalid (is " + firstInside + "), abort!");
				return false;
			}

			// calculate last inside and corresponding outside point
			outsidePt = null;
			insidePt  = null;
			// The entry just before the first inside point is the outside point of the first user
			// point.
			x = (int)(polygonPoints.get(firstInside-1).worldPoint.x0() - xOffset);
			y = (int)(polygonPoints.get(firstInside-1).worldPoint.x2() - zOffset);
			insidePt = new Vector(x+xOffset, 0, y+zOffset);
			if (x < 0 && y > 0 && y < rect_size_z) {
				// left intersection
				outsidePt = new Vector(xOffset, 0, y+zOffset);
			}
			else if (x > rect_size_x && y > 0 && y < rect_size_z) {
				// right intersection
				outsidePt = new Vector(rect_size_x+xOffset, 0, y+zOffset);
			}
			else if (x > 0 && x < rect_size_x && y < 0) {
				// upper intersection
				outsidePt = new Vector(x+xOffset, 0, zOffset);
			}
			else if (x > 0 && x < rect_size_x && y > rect_size_z) {
				// lower intersection
				outsidePt = new Vector(x+xOffset, 0, rect_size_z+zOffset);
			}
			else {
				Debug.traceError("Error in setBounds(): calculation of intersection between first inside and corresponding outside point failed, abort!");
				return false;
			}

			// handle inside and outside points
			drawMainPolygon.add(insidePt);
			// Outside point then edge point, so the polyline re-enters the rectangle before the
			// user points.
			drawMainPolygon.add(outsidePt);

			// now build main polygon
			polygonPoints.clear();
			// polygonPoints was filled with all message entries above for indexing; it is now
			// reduced to the inside points only.
			for (int i=0; i<polygonPointCnt; i++) {
				x = polyMsg.xValues[i].getValueSInt32();
				y = polyMsg.yValues[i].getValueSInt32();
				if (x > 0 && y > 0 && x <= rect_size_x && y <= rect_size_z)
					polygonPoints.add(new PointObject(new Vector(xOffset+x,0,zOffset+y)));
			}

			for (PointObject p : polygonPoints) {
				drawMainPolygon.add(p.worldPoint);
			}
		}
		else {
			// calculate outside point for last point
			x = (int)(polygonPoints.getLast().worldPoint.x0() - xOffset);
			// Picks the closest rectangle side for the last user point. Horizontally the nearer of
			// left and right is taken; e.g. with size 4096 a point at x 3500 goes right with
			// distance 596.
			y = (int)(polygonPoints.getLast().worldPoint.x2() - zOffset);
			if (x > rect_size_x/2) {
				minDis = rect_size_x - x;
				outsidePt = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset+y);
				insidePt  = new Vector(xOffset+rect_size_x,           0, zOffset+y);
				interOrient = Orientation.S_WEST;
			}
			else {
				minDis = x;
				outsidePt = new Vector(xOffset-SAVE_DIST, 0, zOffset+y);
				insidePt  = new Vector(xOffset,           0, zOffset+y);
				interOrient = Orientation.S_EAST;
			}

			// A vertical side replaces the horizontal choice when it is at least as close, so ties
			// go to the top or bottom side.
			if (y > rect_size_z/2) {
				vertDist = rect_size_z - y;
				if (minDis >= vertDist) {
					outsidePt = new Vector(xOffset+x, 0, zOffset+rect_size_z+SAVE_DIST);
					insidePt  = new Vector(xOffset+x, 0, zOffset+rect_size_z);
					interOrient = Orientation.S_NORTH;
				}
			}
			else {
				vertDist = y;
				if (minDis >= vertDist) {
					outsidePt = new Vector(xOffset+x, 0, zOffset-SAVE_DIST);
					insidePt  = new Vector(xOffset+x, 0, zOffset);
					interOrient = Orientation.S_SOUTH;
				}
			}

			// savePolygon keeps only the far outside point; drawMainPolygon also keeps the edge
			// point.
			savePolygon.add(outsidePt);
			drawMainPolygon.add(insidePt);
			drawMainPolygon.add(outsidePt);

			// calculate outside point for first point
			x = (int)(polygonPoints.getFirst().worldPoint.x0() - xOffset);
			// Same nearest-side choice for the first user point.
			y = (int)(polygonPoints.getFirst().worldPoint.x2() - zOffset);
			if (x > rect_size_x/2) {
				minDis = rect_size_x - x;
				outsidePt = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset+y);
				insidePt  = new Vector(xOffset+rect_size_x,           0, zOffset+y);
				firstOrient = Orientation.S_WEST;
			}
			else {
				minDis = x;
				outsidePt = new Vector(xOffset-SAVE_DIST, 0, zOffset+y);
				insidePt  = new Vector(xOffset,           0, zOffset+y);
				firstOrient = Orientation.S_EAST;
			}

			if (y > rect_size_z/2) {
				vertDist = rect_size_z - y;
				if (minDis >= vertDist) {
					outsidePt = new Vector(xOffset+x, 0, zOffset+rect_size_z+SAVE_DIST);
					insidePt  = new Vector(xOffset+x, 0, zOffset+rect_size_z);
					firstOrient = Orientation.S_NORTH;
				}
			}
			else {
				vertDist = y;
				if (minDis >= vertDist) {
					outsidePt = new Vector(xOffset+x, 0, zOffset-SAVE_DIST);
					insidePt  = new Vector(xOffset+x, 0, zOffset);
					firstOrient = Orientation.S_SOUTH;
				}
			}

			// Outside point before edge point, mirroring the order used for the last point.
			savePolygon.add(outsidePt);
			drawMainPolygon.add(outsidePt);
			drawMainPolygon.add(insidePt);

			// insert additinal points if necessary
			usedBoundPoints = 2;	// point 0 & point 1
			// Matching sides need no extra corners; otherwise the outside loop must wrap around
			// rectangle corners so it does not cross the map.
			if (firstOrient != interOrient) {
				// Even ID sum means opposite sides, e.g. S_EAST (2) and S_WEST (4) give 6, so two
				// corners are inserted; an odd sum such as 2+1 means adjacent sides and one
				// corner.
				if ((firstOrient.getOrientationID() + interOrient.getOrientationID())%2 == 0) {
					// 3 baselines
					switch (firstOrient) {
					case S_EAST:
						insidePt  = new Vector(xOffset-SAVE_DIST,          0, zOffset-SAVE_DIST);
						outsidePt = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset-SAVE_DIST);
						break;
					case S_WEST:
						insidePt  = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset-SAVE_DIST);
						outsidePt = new Vector(xOffset-SAVE_DIST,          0, zOffset-SAVE_DIST);
						break;
					case S_NORTH:
						insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						outsidePt = new Vector(xOffset-SAVE_DIST, 0, zOffset-SAVE_DIST);
						break;
					case S_SOUTH:
						insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset-SAVE_DIST);
						outsidePt = new Vector(xOffset-SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						break;
					}

					// insert in save polygon points
					savePolygon.add(1, insidePt);
					// Inserting both at index 1 leaves outsidePt before insidePt in the list.
					savePolygon.add(1, outsidePt);

					// insert in draw polygon point
					drawMainPolygon.add(2, insidePt);
					// Index 2 puts the corners right after the last point's edge and outside
					// points.
					drawMainPolygon.add(2, outsidePt);

					// add index of used boundary points
					usedBoundPoints = 4;
				}
				else {
					// 2 baselines
					switch (firstOrient) {
					// The corner shared by the two chosen sides, placed SAVE_DIST beyond the
					// rectangle in both directions.
					case S_EAST:
						if (interOrient == Orientation.S_NORTH)
							insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						else
							insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset-SAVE_DIST);
						break;
					case S_WEST:
						if (interOrient == Orientation.S_SOUTH)
							insidePt  = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset-SAVE_DIST);
						else
							insidePt  = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						break;
					case S_NORTH:
						if (interOrient == Orientation.S_WEST)
							insidePt  = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						else
							insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset+rect_size_z+SAVE_DIST);
						break;
					case S_SOUTH:
						if (interOrient == Orientation.S_EAST)
							insidePt  = new Vector(xOffset-SAVE_DIST, 0, zOffset-SAVE_DIST);
						else
							insidePt  = new Vector(xOffset+rect_size_x+SAVE_DIST, 0, zOffset-SAVE_DIST);
						break;
					}

					// insert in save polygon points
					savePolygon.add(1, insidePt);

					// insert in draw polygon point
					drawMainPolygon.add(2, insidePt);

					// add index of used boundary points
					usedBoundPoints = 3;
				}
			}

			// User points close the polygon back to the edge point of the last point through the
			// wrap-around in the loops below.
			for (PointObject p : polygonPoints) {
				savePolygon.add(p.worldPoint);
				drawMainPolygon.add(p.worldPoint);
			}
		}

		// check intern polygon order
		isPositivOrder = isVertexOrderPositive(savePolygon);

		// The message stores the swap flag relative to vertex order (see onSave); inverting that
		// here gives internSwap = order != stored flag, so a load and save round trip keeps the
		// flag.
		if (firstUse) {
			if (internSwap)
				internSwap = !isVertexOrderPositive(savePolygon);
			else
				internSwap = isVertexOrderPositive(savePolygon);

			firstUse = false;
		}
		
		// calculate line segments of main polygon
		Vector[] mainPolyPts = drawMainPolygon.toArray(new Vector[0]);
		// One direction, one shifted start point for the out line and one for the in line per edge
		// of the closed main polygon.
		Vector[] lineSeg     = new Vector[mainPolyPts.length];
		Vector[] parallelsOut= new Vector[mainPolyPts.length];
		Vector[] parallelsIn = new Vector[mainPolyPts.length];

		// calculate parallels around polygon, outer and inner
		for (int i=0; i<mainPolyPts.length; i++) {
			// Wraps so the last user point's edge back to the first entry closes the polygon.
			int i1 = (i+1) % mainPolyPts.length;
			Vector P0 = mainPolyPts[i];
			lineSeg[i] = Vector.sub(mainPolyPts[i1], P0);
			double length = Vector.length(lineSeg[i]);

			// calculate normal
			Vector normal;
			// The normal is the edge turned by 90 degrees in the x0/x2 plane; unswapped, an edge
			// (1000, 0) gives normal (0, 1000), so the out line lies distLineOut units towards +x2
			// and the in line distLineIn units towards -x2.
			if (internSwap)
				normal = new Vector(lineSeg[i].x2(), lineSeg[i].x1(), -lineSeg[i].x0());
			else
				normal = new Vector(-lineSeg[i].x2(), lineSeg[i].x1(), lineSeg[i].x0());

			// calculate outer parallel orthogonal to line segment
			double px = P0.x0() + distLineOut * normal.x0() / length;
			// Dividing by the edge length makes the offset exactly distLineOut world units.
			double py = P0.x2() + distLineOut * normal.x2() / length;
			parallelsOut[i] = new Vector(px,0,py);

			// calculate inner parallel orthogonal to line segment
			px = P0.x0() - distLineIn * normal.x0() / length;
			py = P0.x2() - distLineIn * normal.x2() / length;
			parallelsIn[i] = new Vector(px,0,py);
		}

		// build intersecting parallels
		for (int i=0; i<mainPolyPts.length; i++) {
			int i1 = (i+1) % mainPolyPts.length;

			// Neighbouring parallels i and i1 meet at the offset corner next to main vertex i1.
			drawOutPolygon.add(intersectLines(parallelsOut[i], lineSeg[i], parallelsOut[i1], lineSeg[i1]));
			drawInPolygon.add(intersectLines(parallelsIn[i], lineSeg[i], parallelsIn[i1], lineSeg[i1]));
		}

		// test, if inner polygon is truely inside
		if (internSwap == isPositivOrder) {
			// Which offset polygon must contain the other depends on whether the swap setting
			// agrees with the vertex order.
			if (isPolygonInsidePolygon(drawOutPolygon, drawInPolygon) == false) {
				Debug.traceError("Error in setBounds(): Test, if inner polygon is truely inside, failed, abort!");
				return false;
			}
		}
		else {
			if (isPolygonInsidePolygon(drawInPolygon, drawOutPolygon) == false) {
				Debug.traceError("Error in setBounds(): Test, if inner polygon is truely inside, failed, abort!");
				return false;
			}
		}

		// Stored polygons skip the self-intersection and order checks; only user edits must pass
		// them.
		if (false == a_fromMessage) {
			// test, if intern polygons lines doesn't intersect each other
			if (ShamosHoey.shamosHoeyAlgorithm(drawInPolygon) == false) {
				// ShamosHoey reports whether the offset polygon's edges intersect; a false result
				// rejects the edit.
				Debug.traceError("Error in setBounds(): ShamosHoey on drawInPolygon failed, abort!");
				return false;
			}

			if (ShamosHoey.shamosHoeyAlgorithm(drawOutPolygon) == false) {
				Debug.traceError("Error in setBounds(): ShamosHoey on drawOutPolygon failed, abort!");
				return false;
			}
			
			// vertex order test
			boolean newInOrderIsPositive  = isVertexOrderPositive(drawInPolygon);
			// Offsetting keeps the vertex order unless an edge flipped over, so both offset
			// polygons must share the main polygon's order.
			boolean newOutOrderIsPositive = isVertexOrderPositive(drawOutPolygon);
			if ((isPositivOrder == true  && newInOrderIsPositive == false) ||
					(isPositivOrder == false && newInOrderIsPositive == true)) {
				Debug.traceError("Error in setBounds(): Vertex Order Test on drawInPolygon failed, abort!");
				return false;
			}

			if ((isPositivOrder == true  && newOutOrderIsPositive == false) ||
					(isPositivOrder == false && newOutOrderIsPositive == true)) {
				Debug.traceError("Error in setBounds(): Vertex Order Test on drawOutPolygon failed, abort!");
				return false;
			}
		}

		return true;
	}

	/**
	 * Intersects line P0 + s*V0 with line P1 + t*V1 in the x0/x2 plane via the cross product
	 * delta. For P0 (0,100), V0 (10,0), P1 (50,0), V1 (0,10): delta = -100, s = -500 / -100 = 5,
	 * giving (50, 100).
	 */
	private Vector intersectLines(Vector P0, Vector V0, Vector P1, Vector V1)
	{
		double delta = V0.x2()*V1.x0() - V0.x0()*V1.x2();
		// Nearly parallel neighbouring edges have no usable intersection, so the start of the next
		// parallel stands in as the corner.
		if ((delta < VERYSMALLDOUBLE) && (delta > -VERYSMALLDOUBLE))
			return P1;

		// calculate intersection point
		double s = (V1.x0()*(P1.x2() - P0.x2()) + V1.x2()*(P0.x0() - P1.x0())) / delta;

		return new Vector(P0.x0() + s * V0.x0(), 0, P0.x2() + s * V0.x2());
	}


	/**
	 * The new point is appended, so it becomes the last point and links to the rectangle boundary;
	 * the click position was checked when the menu was shown.
	 */
	private void addPoint() {
		if (polygonPoints.size() < 6) {
			Vector w = getWorldCoordinates(new Vector(lastX,lastY,0));
			if (w != null) {
				polygonPoints.add(new PointObject(w));
				removePop.setEnabled(true);
				deleteMenuItem.setEnabled(true);
			}
		}

		if (polygonPoints.size() >= 6) {
			addMenuItem.setEnabled(false);
			addPop.setEnabled(false);
		}

		// onChangePolygon already redraws; the second update repeats the redraw.
		onChangePolygon();
		updateGraphics();
	}

	/**
	 * Removes the point selected by the last mouse move; at most down to two points.
	 */
	private void removePoint() {
		if (polygonPoints.size() > 2) {
			polygonPoints.remove(currentPointObject);
			addPop.setEnabled(true);
			addMenuItem.setEnabled(true);
		}

		if (polygonPoints.size() <= 2) {
			deleteMenuItem.setEnabled(false);
			removePop.setEnabled(false);
		}

		onChangePolygon();
		updateGraphics();
	}
	
	private final Cursor moveCursor    = new Cursor(Cursor.MOVE_CURSOR);
	private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Draws the map rectangle, then, with counting enabled, numbered point crosses, the polyline
	 * in magenta, optionally the in and out lines and the AOI.
	 */
	private void addPolyLines(GraphicsComponent a_graphics)
	{
		Debug.traceMethod("DecisionV2ParameterViewPanel::addPolyLines()");

		if (a_graphics != null) {
			// The second argument to getMapRectInWorldCoordinates is passed as 0.
			Vector[] mapRectInImageCoordinates = getImageCoordinates(getMapRectInWorldCoordinates(paramGridMessage,0));
			Vector [] check          = new Vector[1];
			// A one-vertex polyline at the rectangle's first corner, drawn before the rectangle
			// itself.
			check[0]                 = mapRectInImageCoordinates[0];
			a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, check, true));
			a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.BLUE, mapRectInImageCoordinates, true));

			if (usePolygonsCheckBox.isSelected()) {
				// add point crosses
				for (PointObject p : polygonPoints) {
					// Labels each cross with its list index, the order used for linking points.
					a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.red, createCross(p.getWorldPoint()), Integer.toString(polygonPoints.indexOf(p)), false));
				}

				// add bound lines
				for (int i=usedBoundPoints+1; i<drawMainPolygon.size(); i++) {
					// Starts at the first point's edge point and wraps to the last point's edge
					// point, so only the part inside the map is drawn; with 2 boundary points that
					// is index 3 through index 0.
					Vector w[] = new Vector[2];
					w[0] = drawMainPolygon.get(i);
					w[1] = drawMainPolygon.get((i+1) % (drawMainPolygon.size()));
					Vector[] imgCoord = getImageCoordinates(w);
					a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.MAGENTA, imgCoord, false));
				}

				if (showInOutCheckBox.isSelected()) {
					// add in background polygon
					Vector [] inPolygonList = getImageCoordinates(drawInPolygon.subList(usedBoundPoints, drawInPolygon.size()).toArray(new Vector[0]));
					// Drawn as open segments starting at entry usedBoundPoints, the corner next to
					// the first point's edge point, so the offset segments beyond the map are left
					// out.
					for (int i=0; i<inPolygonList.length-1; i++) {
						Vector [] tmpPolygonPts = new Vector[2];
						tmpPolygonPts[0] = inPolygonList[i];
						tmpPolygonPts[1] = inPolygonList[i+1];
						a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.green, tmpPolygonPts, false));
					}

					// add out background polygon
					Vector [] outPolygonList = getImageCoordinates(drawOutPolygon.subList(usedBoundPoints, drawOutPolygon.size()).toArray(new Vector[0]));
					for (int i=0; i<outPolygonList.length-1; i++) {
						Vector [] tmpPolygonPts = new Vector[2];
						tmpPolygonPts[0] = outPolygonList[i];
						tmpPolygonPts[1] = outPolygonList[i+1];
						a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.red, tmpPolygonPts, false));
					}
				}

				if (showAOICheckBox.isSelected()) {
					// add elevation map rect
					Vector[] elevMapRectInImageCoordinates = getImageCoordinates(getElevationMapInWorldCoordinates(paramGridMessage,paramElev2Message));
					// AOI from the grid and elevation parameters, closed like the map rectangle.
					a_graphics.addPolyLine(new GraphicsComponent.PolyLine(Color.YELLOW, elevMapRectInImageCoordinates, true));
				}
			}
		}
	}
	
	/**
	 * Four world points 100 units either side of pt along x0 and x2, converted to pixels for one
	 * polyline.
	 */
	private Vector[] createCross(Vector pt) {
		return getImageCoordinates(new Vector[] {
               new Vector(pt.x0() - 100, 0.0, pt.x2()),
               new Vector(pt.x0() + 100, 0.0, pt.x2()),
               new Vector(pt.x0(), 0.0, pt.x2() - 100),
               new Vector(pt.x0(), 0.0, pt.x2() + 100)
		});
	}

	/**
	 * Writes savePolygon into the message relative to the grid offsets, sends it, flags the
	 * parameters as modified and requests a processing restart. Skipped when nothing changed;
	 * validity is not rechecked, the disabled Save button and the onHide check cover that.
	 */
	@Override
	protected void onSave() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onCommit");

		if (false == hasChanged) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}

		// At most 6 user points plus 4 boundary points, so the count never exceeds the 10 message
		// slots.
		polyMsg.polygonPointCnt.setValueUInt32(savePolygon.size());
		for (int i=0; i<10; i++) {
			Vector v = null;
			// Unused slots are filled with the grid origin, which stores as (0, 0).
			if (i < savePolygon.size())
				v = savePolygon.get(i);
			else
				v = new Vector(xOffset,0,zOffset);

			polyMsg.xValues[i].setValueSInt32(Scalar.toInt(v.x0() - xOffset));
			polyMsg.yValues[i].setValueSInt32(Scalar.toInt(v.x2() - zOffset));
		}

		if (usePolygonsCheckBox.isSelected())
			polyMsg.bUseCountingPolygon.setValueSInt32(1);
		else
			polyMsg.bUseCountingPolygon.setValueSInt32(0);

		// Stored relative to vertex order, the inverse of the reconciliation in setBounds.
		if (internSwap != isPositivOrder)
			polyMsg.bSwapSides.setValueSInt32(1);
		else
			polyMsg.bSwapSides.setValueSInt32(0);

		// this will send the new parameter to the DSP:
		MessageHandler.instance.setParameters(polyMsg);

		// mark the parameters as modified:
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		// Task value 1 on the modified-flag message marks the parameters as changed.
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
		hasChanged = false;

		// this will reinit the images processing on the dsp to get the new polygon:
		msgReInitImgProc.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
		// Sent last so the restart uses the polygon just stored.
		MessageHandler.instance.setParameters(msgReInitImgProc);
		getSaveButton().setForeground(Color.BLACK);
	}

	/**
	 * Takes the original rectified right image from the camera and redraws the overlay on it.
	 */
	private void onRefresh() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onRefresh");
		final BufferedImage image = ControlModule.actionViewImage(ImageType.ORIGINAL_RECT_RIGHT);
		sensorImage.setImage(image);
		updateGraphics();
	}

	/**
	 * Order matters: calibration and grid parameters must arrive before the transforms and the map
	 * rectangle are set, and both must be set before onLoad converts points and builds boundary
	 * points.
	 */
	@Override
	public void onOpen() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onOpen");
		
		// Marking the messages changed before the request.
		paramExtCalibMessage.setChanged(true);
	    paramGridMessage.setChanged(true);
	    paramElev2Message.setChanged(true);

	    // send message to Sensor requesting parameter values:
	    MessageHandler.instance.getParameters(paramExtCalibMessage);
	    MessageHandler.instance.getParameters(paramGridMessage);
	    MessageHandler.instance.getParameters(paramElev2Message);

	    // update transformations to correspond to current parameters:
	    Transformer.W2C.newInstance(ExtCalib.newInstance(paramExtCalibMessage.height.getValueFloat32(), paramExtCalibMessage.alpha.getValueFloat32(), paramExtCalibMessage.beta.getValueFloat32(), paramExtCalibMessage.gamma.getValueFloat32()));

		// Map rectangle size is the cell count times the edge length per axis; e.g. 64 cells of 64
		// units give 4096.
		xOffset     = paramGridMessage.lowerLeftX.getValueSInt32();
		zOffset     = paramGridMessage.lowerLeftZ.getValueSInt32();
	    rect_size_x = paramGridMessage.cx.getValueUInt16()*paramGridMessage.edgeX.getValueUInt16();
		rect_size_z = paramGridMessage.cy.getValueUInt16()*paramGridMessage.edgeY.getValueUInt16();	

		// Loads the polygon only now, once the transform and map rectangle match the current
		// parameters.
		onLoad();
	}
	
	/**
	 * Offers to save only when there are changes and the last check passed, then drops all point
	 * data so the next onOpen starts from the stored parameters.
	 */
	@Override
	public void onHide() {
		Debug.traceMethod("DecisionV2ParameterViewPanel::onHide");

		if (hasChanged && lastChecked) {
			final int optionPaneResult = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
					"Do you want to save all the changed parameter values?",
					"Save Dialog",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE );
			if (optionPaneResult == JOptionPane.YES_OPTION)
				onSave();
		}

		polygonPoints.clear();
		savePolygon.clear();
		drawInPolygon.clear();
		drawOutPolygon.clear();
		drawMainPolygon.clear();
		// Clears the selection so no stale index survives into the next session.
		currentPointObject = -1;

		getSaveButton().setForeground(Color.BLACK);
	}
	
	/*** CONSTRUCTORS ***/
	public PolygonParameterViewPanel(final String a_subTreePath) {
		// The GUI is built once here; point data is loaded later through onOpen.
		super(a_subTreePath);
		initGui();
	}
}
