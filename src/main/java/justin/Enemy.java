package justin;

import java.awt.geom.Point2D;

import justin.movement.Hawk2;

/**
 * What is known of one opponent. Kept in Module.enemies through all rounds of a battle.
 */
public class Enemy {

    public String name;
    public Point2D.Double location;
    public double energy;
    public boolean alive;
    /** distance from this robot at the last scan */
    public double distance;
    /** distance from this enemy to the closest other enemy; infinite when there is none */
    public double cbD = Double.POSITIVE_INFINITY;
    /** how often this enemy's bullets hit this robot, by guess factor bin */
    public double[] _surfStats = new double[Hawk2.BINS];
}
