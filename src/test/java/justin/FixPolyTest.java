/*
 * Checks FixPoly.quickHull two ways: a square with inner, edge and repeated points comes down to
 * its four corners, and input with fewer than three distinct points comes back without its
 * repeats.
 */
package justin;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FixPolyTest {

    static ArrayList<Point> hull(Point... points) {
        return new FixPoly().quickHull(new ArrayList<Point>(Arrays.asList(points)));
    }

    @Test
    public void hullGoesAroundThePointsInOrder() {
        // inner and edge points drop out, and Hawk2's repeated first point counts once
        ArrayList<Point> hull = hull(new Point(0, 0), new Point(100, 0), new Point(50, 50), new Point(100, 100),
                new Point(50, 0), new Point(0, 100), new Point(0, 0));
        assertEquals(4, hull.size());
        double twiceArea = 0;
        for (int i = 0; i < hull.size(); i++) {
            Point a = hull.get(i), b = hull.get((i + 1) % hull.size());
            // The shoelace sum: for the 100 by 100 square it is ±20000, and its sign depends only
            // on which way round the hull runs.
            twiceArea += a.x * b.y - b.x * a.y;
        }
        // the full square: its corners come in order, not crossing
        assertEquals(20000, Math.abs(twiceArea), 0);
    }

    @Test
    public void fewerThanThreePointsStayAsTheyAre() {
        assertEquals(Arrays.asList(new Point(5, 5)), hull(new Point(5, 5), new Point(5, 5)));
        // Points come back sorted by x, then y, so (1, 9) leads even though (5, 5) was given
        // first.
        assertEquals(Arrays.asList(new Point(1, 9), new Point(5, 5)), hull(new Point(5, 5), new Point(1, 9), new Point(5, 5)));
    }
}
