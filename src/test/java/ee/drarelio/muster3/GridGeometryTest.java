/*
 * Checks, on a grid of size 4, that GridLine and QuadPoints keep border points on the border
 * through quarter turns and an x mirror, and that four turns bring back the starting points.
 */
package ee.drarelio.muster3;

import ee.drarelio.muster3.util.GridLine;
import ee.drarelio.muster3.util.QuadPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rotation and reflection keep every border point of a grid of 4 on the border. */
@RunWith(RobolectricTestRunner.class)
public class GridGeometryTest {

	private static final int SIZE = 4;

	/**
	 * True only inside the closed square 0..SIZE and on one of its four sides: (2,0) passes, (2,2)
	 * and (5,0) fail.
	 */
	private static boolean onBorder(int x, int y) {
		return x >= 0 && x <= SIZE && y >= 0 && y <= SIZE && (x == 0 || x == SIZE || y == 0 || y == SIZE);
	}

	@Test
	public void gridLineRotatesClockwiseAndReflectsOnTheBorder() {
		for (int x = 0; x <= SIZE; x++) {
			// In the first and last columns every y is on the border, so the step is 1; elsewhere
			// only y=0 and y=SIZE are, so for x=2 the step of 4 gives y=0, then y=4.
			for (int y = 0; y <= SIZE; y += (x == 0 || x == SIZE) ? 1 : SIZE) {
				// Joins each border point to its mirror through the centre, e.g. (0,1) to (4,3).
				GridLine line = new GridLine(x, y, SIZE - x, SIZE - y);
				String start = line.toString();
				for (int turn = 0; turn < 4; turn++) {
					int oldX = line.xs[0], oldY = line.ys[0];
					line.rotate(SIZE);
					// A turn maps (x,y) to (SIZE-y, x), so (0,1) becomes (3,0).
					assertEquals(SIZE - oldY, line.xs[0]);
					assertEquals(oldX, line.ys[0]);
					assertTrue(line.toString(), onBorder(line.xs[0], line.ys[0]) && onBorder(line.xs[1], line.ys[1]));
				}
				assertEquals(start, line.toString());
				line.reflectX(SIZE);
				// After four turns the line is back at its start, so xs[0] is x again before the
				// mirror.
				assertEquals(SIZE - x, line.xs[0]);
				assertTrue(line.toString(), onBorder(line.xs[0], line.ys[0]) && onBorder(line.xs[1], line.ys[1]));
			}
		}
	}

	@Test
	public void quadPointsRotateAndReflectOnTheBorder() {
		QuadPoints quad = new QuadPoints(SIZE);
		// Copies are taken because rotate changes quad.xs and quad.ys in place.
		int[] xs = quad.xs.clone(), ys = quad.ys.clone();
		for (int turn = 0; turn < 4; turn++) {
			quad.rotate(SIZE);
			for (int i = 0; i < 4; i++) {
				assertTrue(onBorder(quad.xs[i], quad.ys[i]));
			}
		}
		assertEquals(java.util.Arrays.toString(xs), java.util.Arrays.toString(quad.xs));
		assertEquals(java.util.Arrays.toString(ys), java.util.Arrays.toString(quad.ys));
		quad.reflectX(SIZE);
		for (int i = 0; i < 4; i++) {
			assertEquals(SIZE - xs[i], quad.xs[i]);
			assertEquals(ys[i], quad.ys[i]);
		}
	}
}
