package control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

import transformations.Vector;

public class ShamosHoeyTest {

	// polygon on the floor plane from (x, z) pairs
	private static LinkedList<Vector> polygon(double... xz) {
		LinkedList<Vector> points = new LinkedList<Vector>();
		for (int i = 0; i < xz.length; i += 2) {
			points.add(new Vector(xz[i], 0, xz[i + 1]));
		}
		return points;
	}

	@Test
	public void simplePolygonsPass() {
		// square with vertical edges
		assertTrue(ShamosHoey.shamosHoeyAlgorithm(polygon(0, 0, 1000, 0, 1000, 1000, 0, 1000)));
		// arrow with a reflex corner: neighbouring edges only share their corners
		assertTrue(ShamosHoey.shamosHoeyAlgorithm(polygon(0, 0, 2000, 1000, 0, 2000, 800, 1000)));
	}

	@Test
	public void crossingOrOverlappingEdgesFail() {
		// bow-tie: the two diagonals cross
		assertFalse(ShamosHoey.shamosHoeyAlgorithm(polygon(0, 0, 1000, 1000, 1000, 0, 0, 1000)));
		// the edge (3,0)-(1,0) lies on the first edge (0,0)-(4,0)
		assertFalse(ShamosHoey.shamosHoeyAlgorithm(polygon(0, 0, 4, 0, 4, 2, 3, 2, 3, 0, 1, 0, 0, 3)));
	}
}
