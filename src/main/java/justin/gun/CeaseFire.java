package justin.gun;

import justin.Gun;
import justin.Module;

/**
 * Cessation results in setting bulletPower to zero.
 * 
 */
public class CeaseFire extends Gun {

    public CeaseFire(Module bot) {
        super(bot);
    }

    @Override
    public void fire() {
        // Only records zero power; this gun never calls setFireBullet.
        bot.bulletPower = 0D;
    }
}
