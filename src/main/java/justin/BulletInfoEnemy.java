package justin;

import java.awt.geom.Point2D;

import justin.movement.Hawk2;

/**
 * One enemy wave: a bullet an enemy fired, known from its energy drop.
 */
public class BulletInfoEnemy {

    public String fromName;
    public Point2D.Double fireLocation;
    /** bearing from the fire location to where this robot stood when it was fired */
    public double heading;
    public double velocity;
    public double distanceTraveled;
    /** +1 or -1: which way this robot was moving across the line from the shooter */
    public int myLateralDir;
    /** this robot was the shooter's closest bot */
    public boolean surfable;
    public double[] buffer = new double[Hawk2.BINS];
}
