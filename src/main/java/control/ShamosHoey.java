package control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import transformations.Vector;

/**
 * Shamos-Hoey sweep line test, whether the edges of a closed polygon on the
 * floor plane (x0, x2 of its points) cross each other.
 */
public class ShamosHoey {

	/**
	 * Edge from the polygon point <code>index</code> to the next one, with its
	 * left (smaller x, then smaller y) and right end point.
	 */
	private static final class Edge {
		/**
		 * index is the position of the start point in the list without repeated corners. The edge
		 * runs to point (index + 1) % n.
		 */
		final int index;
		final double lx, ly, rx, ry;

		Edge(int index, Vector a, Vector b) {
			this.index = index;
			// Ties on x go by the floor coordinate x2, so the left end of a vertical edge is its
			// lower end.
			if (a.x0() < b.x0() || (a.x0() == b.x0() && a.x2() <= b.x2())) {
				lx = a.x0(); ly = a.x2(); rx = b.x0(); ry = b.x2();
			} else {
				lx = b.x0(); ly = b.x2(); rx = a.x0(); ry = a.x2();
			}
		}
	}

	/**
	 * Sweep event: the left (insert) or right (remove) end point of an edge.
	 */
	private static final class Event {
		final Edge edge;
		final boolean isLeft;
		final double x, y;

		Event(Edge edge, boolean isLeft) {
			this.edge = edge;
			this.isLeft = isLeft;
			this.x = isLeft ? edge.lx : edge.rx;
			this.y = isLeft ? edge.ly : edge.ry;
		}
	}

	// sign of the cross product (b - a) x (c - a): 1 = c left of a->b, -1 = right, 0 = collinear
	private static int orientation(double ax, double ay, double bx, double by, double cx, double cy) {
		// Example: a = (0,0), b = (1,0), c = (0,1) gives cross = 1*1 - 0*0 = 1, so c is left of
		// a->b.
		double cross = (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
		return (cross > 0) ? 1 : ((cross < 0) ? -1 : 0);
	}

	// 1, if edge u lies above the line of edge r where both exist, -1 if below, 0 if undecided
	private static int side(Edge r, Edge u) {
		// If u's left end lies on r's line, u's right end decides.
		int o = orientation(r.lx, r.ly, r.rx, r.ry, u.lx, u.ly);
		if (o == 0) {
			o = orientation(r.lx, r.ly, r.rx, r.ry, u.rx, u.ry);
		}
		return o;
	}

	/**
	 * Order of the active edges from bottom to top. Edges that do not cross keep
	 * their order along the whole sweep, so they are compared at the left end of
	 * the edge that started later.
	 */
	private static final Comparator<Edge> BELOW = new Comparator<Edge>() {
		@Override
		public int compare(Edge s, Edge t) {
			// The same index means the same edge. Returning 0 here is what lets TreeSet.remove
			// find it.
			if (s.index == t.index) {
				return 0;
			}
			// The edge that starts first (by x, then y, then index) is always the reference. This
			// makes compare(s,t) and compare(t,s) give opposite signs.
			boolean sFirst = s.lx < t.lx || (s.lx == t.lx && (s.ly < t.ly || (s.ly == t.ly && s.index < t.index)));
			Edge r = sFirst ? s : t;
			Edge u = sFirst ? t : s;
			int o = side(r, u);
			if (o == 0) {
				// u lies wholly on r's line, so r is tested against u instead and the sign is
				// flipped.
				o = -side(u, r);
			}
			if (o == 0) {
				// Collinear edges are ordered by index, never 0. A 0 would make the TreeSet treat
				// them as equal and drop one.
				return (s.index < t.index) ? -1 : 1;
			}
			// o > 0: u above r
			return (sFirst == (o > 0)) ? -1 : 1;
		}
	};

	private static boolean isSamePoint(Vector a, Vector b) {
		return a.x0() == b.x0() && a.x2() == b.x2();
	}

	private static boolean onSegment(Edge e, double px, double py) {
		return Math.min(e.lx, e.rx) <= px && px <= Math.max(e.lx, e.rx)
			&& Math.min(e.ly, e.ry) <= py && py <= Math.max(e.ly, e.ry);
	}

	/**
	 * Tests two edges of the polygon. Neighbouring edges may only share their
	 * common corner, all other edges must not touch at all.
	 */
	private static boolean isCrossing(Edge a, Edge b, List<Vector> points) {
		if (a == null || b == null || a.index == b.index) {
			return false;
		}
		int n = points.size();
		int first = -1;
		// a and b are neighbours if one ends where the other starts. first is the one that comes
		// first around the polygon.
		if ((a.index + 1) % n == b.index) {
			first = a.index;
		} else if ((b.index + 1) % n == a.index) {
			first = b.index;
		}
		if (first >= 0) {
			// neighbours: only a collinear overlap beyond the shared corner counts
			Vector p = points.get(first);
			Vector c = points.get((first + 1) % n);
			Vector q = points.get((first + 2) % n);
			if (orientation(p.x0(), p.x2(), c.x0(), c.x2(), q.x0(), q.x2()) != 0) {
				return false;
			}
			// A positive dot product of c->p and c->q means both far ends lie on the same side of
			// the shared corner c, so the edges overlap. Example: p=(0,0), c=(2,0), q=(1,0) gives
			// (-2)(-1)+0 = 2.
			return (p.x0() - c.x0()) * (q.x0() - c.x0()) + (p.x2() - c.x2()) * (q.x2() - c.x2()) > 0;
		}

		int o1 = orientation(a.lx, a.ly, a.rx, a.ry, b.lx, b.ly);
		int o2 = orientation(a.lx, a.ly, a.rx, a.ry, b.rx, b.ry);
		int o3 = orientation(b.lx, b.ly, b.rx, b.ry, a.lx, a.ly);
		int o4 = orientation(b.lx, b.ly, b.rx, b.ry, a.rx, a.ry);
		// Proper crossing: the ends of each edge lie strictly on opposite sides of the other edge.
		if (o1 * o2 < 0 && o3 * o4 < 0) {
			return true;
		}
		// Touching: an end point is collinear with the other edge and lies inside its bounding
		// box.
		return (o1 == 0 && onSegment(a, b.lx, b.ly)) || (o2 == 0 && onSegment(a, b.rx, b.ry))
			|| (o3 == 0 && onSegment(b, a.lx, a.ly)) || (o4 == 0 && onSegment(b, a.rx, a.ry));
	}

	/**
	 * Tests with the Shamos-Hoey sweep line algorithm, whether the closed polygon
	 * is simple: no two edges cross, touch or overlap, except neighbouring edges
	 * in their shared corner. A corner repeated in a row counts once.
	 *
	 * @param polygon the corner points of the polygon, closed from the last to the first point
	 * @return <code>true</code>, if no edges cross, <code>false</code> otherwise
	 */
	public static boolean shamosHoeyAlgorithm(LinkedList<Vector> polygon) {
		Debug.traceMethod("ShamosHoey::shamosHoeyAlgorithm(" + polygon.size() + " points)");

		// a corner given twice in a row is one corner, it adds no edge
		List<Vector> points = new ArrayList<Vector>();
		for (Vector point : polygon) {
			if (points.isEmpty() || !isSamePoint(point, points.get(points.size() - 1))) {
				points.add(point);
			}
		}
		// A last point equal to the first only restates the closing. It is removed so no
		// zero-length edge is made.
		while (points.size() > 1 && isSamePoint(points.get(0), points.get(points.size() - 1))) {
			points.remove(points.size() - 1);
		}
		// With n of 0 or 1 no two edges can be compared, so the result is true.
		int n = points.size();
		List<Event> events = new ArrayList<Event>(2 * n);
		for (int i = 0; i < n; i++) {
			Edge edge = new Edge(i, points.get(i), points.get((i + 1) % n));
			events.add(new Event(edge, true));
			events.add(new Event(edge, false));
		}

		// sweep from left to right, at the same point insert before remove
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				if (a.x != b.x) {
					return (a.x < b.x) ? -1 : 1;
				}
				if (a.y != b.y) {
					return (a.y < b.y) ? -1 : 1;
				}
				// At a shared point, inserts come before removals. Edges meeting there are then
				// both on the sweep line and get tested against each other.
				if (a.isLeft != b.isLeft) {
					return a.isLeft ? -1 : 1;
				}
				// Index is the last tie-break, so the event order is fixed.
				return a.edge.index - b.edge.index;
			}
		});

		TreeSet<Edge> sweepLine = new TreeSet<Edge>(BELOW);
		for (Event event : events) {
			Edge edge = event.edge;
			if (event.isLeft) {
				sweepLine.add(edge);
				// A new edge is tested only against its direct neighbours below and above on the
				// sweep line.
				if (isCrossing(edge, sweepLine.lower(edge), points)
						|| isCrossing(edge, sweepLine.higher(edge), points)) {
					Debug.traceStatement("ShamosHoey: edge " + edge.index + " crosses a neighbour on the sweep line");
					return false;
				}
			} else {
				// Removing this edge makes its two neighbours adjacent, so they are tested now.
				if (isCrossing(sweepLine.lower(edge), sweepLine.higher(edge), points)) {
					Debug.traceStatement("ShamosHoey: edges around edge " + edge.index + " cross");
					return false;
				}
				sweepLine.remove(edge);
			}
		}
		return true;
	}
}
