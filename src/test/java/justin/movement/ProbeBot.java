package justin.movement;

import java.awt.Polygon;
import java.awt.geom.Point2D;

import justin.Enemy;
import justin.Module;

import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

/**
 * The battle tests' robot: this robot as Robocode runs it, telling in its output what its Hawk2
 * holds at each replan, what it has learned at each hit and when a duel turn went without a scan.
 */
public class ProbeBot extends Module {

    public ProbeBot() {
        movement = new Hawk2(this) {
            @Override
            public void move() {
                Point2D.Double before = goingToLocation;
                super.move();
                if (goingToLocation != before && getOthers() > 2) {
                    // a point inside the alive enemies' hull: the mean of their locations
                    Point2D.Double inside = new Point2D.Double();
                    int alive = 0;
                    for (Enemy e : enemies.values()) {
                        if (e.alive) {
                            inside.setLocation(inside.x + e.location.x, inside.y + e.location.y);
                            alive++;
                        }
                    }
                    inside.setLocation(inside.x / alive, inside.y / alive);
                    Polygon hull = poly;
                    double withHull = evaluate(0, inside, 0, 1);
                    poly = null;
                    double withoutHull = evaluate(0, inside, 0, 1);
                    poly = hull;
                    out.println("replan hull " + (hull != null) + " inside " + (hull != null && hull.contains(inside))
                            + " higher " + (withHull > withoutHull));
                }
            }
        };
    }

    long lastScan;

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        if (getOthers() == 1 && lastScan > 0 && getTime() > lastScan + 1) {
            out.println("duel turn without a scan");
        }
        lastScan = getTime();
        super.onScannedRobot(e);
    }

    @Override
    public void onHitByBullet(HitByBulletEvent e) {
        super.onHitByBullet(e);
        Enemy shooter = enemies.get(e.getName());
        if (shooter != null) {
            double sum = 0;
            for (double stat : shooter._surfStats) {
                sum += stat;
            }
            out.println("surfStats " + sum);
        }
    }
}
