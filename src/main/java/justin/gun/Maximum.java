package justin.gun;

import justin.Gun;
import justin.Module;

import robocode.Bullet;
import robocode.Rules;

/**
 * Paints maximum mess, fires at anything and knows nothing about "the middle
 * way". ;-)
 * 
 */
public class Maximum extends Gun {

    public Maximum(Module bot) {
        super(bot);
    }

    @Override
    public void fire() {
        // Robocode's maximum bullet power, used whatever the target.
        double bulletPower = Rules.MAX_BULLET_POWER;
        bot.bulletPower = bulletPower;

        // Fire only once the gun has fully cooled.
        if (bot.getGunHeat() == 0) {
            final Bullet b = bot.setFireBullet(bulletPower);
            bot.registerMyBullet(b);
        }
    }
}
