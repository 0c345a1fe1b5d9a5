package justin.movement;

import justin.Enemy;
import justin.Module;

import robocode.HitByBulletEvent;

/**
 * The battle tests' robot: this robot as Robocode runs it, telling in its output what it has learned
 * at each hit.
 */
public class ProbeBot extends Module {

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
