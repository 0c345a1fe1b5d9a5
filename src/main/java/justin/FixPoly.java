package justin;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

public class FixPoly {

    /**
     * The convex hull of the points, in order around it (monotone chain). Repeated points count
     * once; with fewer than three distinct points those are returned.
     */
    public ArrayList<Point> quickHull(ArrayList<Point> points) {
        TreeSet<Point> distinct = new TreeSet<Point>(new Comparator<Point>() {
            public int compare(Point a, Point b) {
                return (a.x != b.x) ? Integer.compare(a.x, b.x) : Integer.compare(a.y, b.y);
            }
        });
        distinct.addAll(points);
        ArrayList<Point> sorted = new ArrayList<Point>(distinct);
        if (sorted.size() < 3) {
            return sorted;
        }
        // the lower chain left to right, then the upper chain right to left
        ArrayList<Point> hull = new ArrayList<Point>();
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (Point p : sorted) {
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            hull.remove(hull.size() - 1);
            Collections.reverse(sorted);
        }
        return hull;
    }

    static long cross(Point o, Point a, Point b) {
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }
}
