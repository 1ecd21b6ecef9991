/*
 * Draws a transparent overlay on top of an ImageComponent, which it attaches itself to and takes
 * its size from when constructed. Callers fill a list of polylines, a list of filled areas and at
 * most one counting arrow, and the next paint draws them in that order. Polylines are multiplied
 * by the image component's current scaling factor, while areas and the arrow use raw pixel
 * coordinates. Adding or clearing shapes does not itself trigger a repaint.
 */
package gui;

import control.Debug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.util.ArrayList;

import javax.swing.JComponent;

import transformations.Scalar;
import transformations.Vector;

public class GraphicsComponent extends JComponent {

	/**
	 * Simple class name, used only as the prefix of trace messages.
	 */
	private final String ClassName = this.getClass().getSimpleName();
	private final ImageComponent imageComponent;

	/**
	 * A filled shape with its color; its area is drawn without applying the image scaling factor.
	 */
	public static class PolyArea {
		public Color color;
		public Area area;

		public PolyArea(Color color, Area area) {
			this.color = color;
			this.area = area;
		}
	}

	/**
	 * Vertices in image coordinates, with x0 as horizontal and x1 as vertical; connect chooses a
	 * closed chain or separate pairs, and name is a label placed at the first vertex.
	 */
	public static class PolyLine {
		public Color color;
		public Vector polygon[];
		public boolean connect;
		public String name;

		public PolyLine(Color color, Vector polygon[], boolean connect) {
			this.color = color;
			this.polygon = polygon;
			this.connect = connect;
			this.name = null;
		}

		public PolyLine(Color color, Vector polygon[], String name, boolean connect) {
			this.color = color;
			this.polygon = polygon;
			this.connect = connect;
			this.name = name;
		}
	}

	public static class CountingArrow {
		public String strDirection;
		public boolean bInIsDown;

		public CountingArrow(boolean bInIsDown) {
			this.bInIsDown = bInIsDown;
		}
	}

	private final ArrayList<PolyLine> polyLineList = new ArrayList<PolyLine>();
	private final ArrayList<PolyArea> polyAreaList = new ArrayList<PolyArea>();

	private CountingArrow countingArrow = null;

	/**
	 * Returns the live list, so changes made through it show up on the next paint.
	 */
	public ArrayList<PolyLine> getPolyLineList() {
		return polyLineList;
	}

	/**
	 * Also empties the area list, so one call removes every polyline and area; the counting arrow
	 * stays until clearCountingArrow.
	 */
	public void clearPolyLineList() {
		polyLineList.clear();
		polyAreaList.clear();
	}

	/**
	 * Null entries are accepted here and skipped at paint time.
	 */
	public boolean addPolyLine(PolyLine polyLine) {
		return polyLineList.add(polyLine);
	}

	/**
	 * Nulls are refused here because the area loop in paintComponent dereferences each entry
	 * without a check.
	 */
	public boolean addPolyArea(PolyArea polyArea) {
		if(polyArea != null) {
			return polyAreaList.add(polyArea);
		} else {
			return false;
		}
	}

	public void clearCountingArrow() {
		countingArrow = null;
	}

	/**
	 * Only one arrow is kept; a new one replaces the previous one.
	 */
	public boolean addCountingArrow(CountingArrow countingArrow) {
		this.countingArrow = countingArrow;
		return true;
	}

	/**
	 * Sizing happens before adding to the image component so that the overlay covers the whole
	 * image; validate then lays out the new child.
	 */
	public GraphicsComponent(ImageComponent imageComponent) {
		this.imageComponent = imageComponent;
		this.setSize(imageComponent.getPreferredSize());
		imageComponent.add(this);
		imageComponent.validate();

		Debug.traceMethod(ClassName + "::Constructor" +
		                  " w=" + getWidth() +
		                  " h=" + getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {

		Debug.traceMethod(ClassName + "::paintComponent");

		if (g != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Converts image coordinates to screen pixels; with a factor of 0.5, a vertex at
			// (200,100) is drawn at (100,50).
			float factor = imageComponent.getScalingFactor().getFactor();
			Color color;
			int length, k;
			Vector vector;
			Vector vector2;

			if (polyLineList != null && polyLineList.size() > 0) {
				for (int index = 0; index < polyLineList.size(); index++) {
					PolyLine pL = polyLineList.get(index);

					if (pL != null && pL.color != null && pL.polygon != null) {
						color = pL.color;
						g2.setColor(color);
						length = pL.polygon.length;

						// A single vertex becomes an 8x8 circle centered on the point, hence the
						// offset of -4 on both axes.
						if (length == 1) {
							vector = pL.polygon[0];
							g2.drawOval(Scalar.toInt(vector.x0() * factor) - 4, Scalar.toInt(vector.x1() * factor) - 4, 8, 8);
						}
						else {
							// With connect, each vertex joins the next and the modulo closes the
							// last one back to the first; otherwise vertices pair up, e.g. five
							// vertices give i = 0, 2, 4 and segments 0-1, 2-3 and 4-0.
							k = pL.connect ? 1 : 2;

							for (int i = 0; i < length; i += k) {
								vector = pL.polygon[(i + 0) % length];
								vector2 = pL.polygon[(i + 1) % length];

								// A null vertex drops only the segments that touch it; the rest of
								// the line is still drawn.
								if (vector != null && vector2 != null) {
									g2.drawLine(Scalar.toInt(vector.x0() * factor),
									            Scalar.toInt(vector.x1() * factor),
									            Scalar.toInt(vector2.x0() * factor),
									            Scalar.toInt(vector2.x1() * factor));
								}
							}
						}

						// The label's baseline starts at the scaled first vertex.
						if (pL.name != null) {
							g2.setFont(new Font("Tahoma", Font.BOLD, 12));
							g2.drawString(pL.name, Scalar.toInt(pL.polygon[0].x0() * factor), Scalar.toInt(pL.polygon[0].x1() * factor));
						}
					}
				}
			}

			// Areas are painted after all lines, so they cover any lines beneath them.
			if (polyAreaList != null && polyAreaList.size() > 0) {
				for (int index = 0; index < polyAreaList.size(); index++) {
					PolyArea pA = polyAreaList.get(index);

					g2.setColor(pA.color);
					g2.fill(pA.area);
				}
			}

			// The arrow uses fixed pixel positions in the top-left region and ignores the scaling
			// factor.
			if (countingArrow != null) {

				Debug.traceMethod(ClassName + "::paintComponent-COUNTINGARROW");

				BasicStroke stroke1 = new BasicStroke(2.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
				Polygon arrowIn = new Polygon();
				Polygon arrowOut = new Polygon();

				final Color IN_COLOR = Color.RED;
				final Color OUT_COLOR = Color.GREEN;
				final String IN_TEXT = "In";
				final String OUT_TEXT = "Out";
				final int IN_TEXT_X = 15;
				final int IN_TEXT_Y = 220;
				final int OUT_TEXT_X = 23;
				final int OUT_TEXT_Y = 30;

				int bottomConst = 200;
				int topConst = 40;
				int posX = 40;

				// Seven-point arrow pointing down: tip at y 200, head 28 px wide at y 190, and a
				// 12 px wide shaft up to y 150; arrowOut mirrors it upward from y 40.
				arrowIn.addPoint(posX, bottomConst);
				arrowIn.addPoint(posX + 14, bottomConst - 10);
				arrowIn.addPoint(posX + 6, bottomConst - 10);
				arrowIn.addPoint(posX + 6, bottomConst - 50);
				arrowIn.addPoint(posX - 6, bottomConst - 50);
				arrowIn.addPoint(posX - 6, bottomConst - 10);
				arrowIn.addPoint(posX - 14, bottomConst - 10);

				arrowOut.addPoint(posX, topConst);
				arrowOut.addPoint(posX + 14, topConst + 10);
				arrowOut.addPoint(posX + 6, topConst + 10);
				arrowOut.addPoint(posX + 6, topConst + 50);
				arrowOut.addPoint(posX - 6, topConst + 50);
				arrowOut.addPoint(posX - 6, topConst + 10);
				arrowOut.addPoint(posX - 14, topConst + 10);

				Color firstColor;
				Color secondColor;
				String firstText;
				String secondText;
				int xText1;
				int xText2;

				// Each branch swaps which label, color and text x offset go to the top and bottom
				// arrows; the label heights stay at y 30 for the top and y 220 for the bottom.
				if (countingArrow.bInIsDown) {
					firstText = OUT_TEXT;
					secondText = IN_TEXT;
					firstColor = IN_COLOR;
					secondColor = OUT_COLOR;
					xText1 = IN_TEXT_X;
					xText2 = OUT_TEXT_X;
				} else {
					firstText = IN_TEXT;
					secondText = OUT_TEXT;
					firstColor = OUT_COLOR;
					secondColor = IN_COLOR;
					xText1 = OUT_TEXT_X;
					xText2 = IN_TEXT_X;
				}

				// The stroke and font stay on this Graphics2D for both arrows.
				g2.setStroke(stroke1);
				g2.setFont(new Font("Tahoma", Font.PLAIN, 20));

				// Draw top arrow
				g2.setColor(firstColor);
				g2.fillPolygon(arrowOut);
				g2.drawPolygon(arrowOut);
				g2.drawString(firstText, xText1, OUT_TEXT_Y);

				// Draw bottom arrow
				g2.setColor(secondColor);
				g2.fillPolygon(arrowIn);
				g2.drawPolygon(arrowIn);
				g2.drawString(secondText, xText2, IN_TEXT_Y);
			}

		}
	}
}
