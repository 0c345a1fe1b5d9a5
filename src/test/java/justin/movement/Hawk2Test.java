package justin.movement;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import justin.BulletInfoEnemy;
import justin.Enemy;
import justin.Module;

import org.junit.Before;
import org.junit.Test;

import robocode.Bullet;
import robocode.HitByBulletEvent;

/** Hawk2 learning from a hit: which wave the bullet was, and what logHit makes of it. */
public class Hawk2Test {

    Module bot = new Module();
    Hawk2 hawk = new Hawk2(bot);
    Enemy shooter = new Enemy();

    @Before
    public void shooter200NorthOfThisRobot() {
        shooter.name = "sample.Fire";
        Module.enemies.clear();
        Module.enemies.put(shooter.name, shooter);
        Module.myLocation = new Point2D.Double(400, 300);
    }

    BulletInfoEnemy wave(String from, double velocity, double distanceTraveled, boolean surfable) {
        BulletInfoEnemy wave = new BulletInfoEnemy();
        wave.fromName = from;
        wave.fireLocation = new Point2D.Double(400, 500);
        wave.heading = Math.PI;
        wave.velocity = velocity;
        wave.distanceTraveled = distanceTraveled;
        wave.myLateralDir = 1;
        wave.surfable = surfable;
        bot.enemyBullets.add(wave);
        return wave;
    }

    /** a power-3 bullet of the shooter hits 10 north of this robot, straight on its wave's heading */
    void hit() {
        hawk.listen(new HitByBulletEvent(0, new Bullet(Math.PI, 400, 310, 3, shooter.name, null, false, 1)));
    }

    @Test
    public void theHitsWaveIsLoggedOnceAndDropped() {
        // the wave holds the shooter's name as a string of its own, equal to the bullet's
        BulletInfoEnemy wave = wave(new String(shooter.name), 11, 190, true);
        hit();
        assertEquals(0, bot.enemyBullets.size());
        // bins in the hit range move 1/36 of the way to 100, one bin out to 50, two bins out to 20
        double[] stats = shooter._surfStats;
        assertEquals(100 / 36.0, stats[17], 1e-9);
        assertEquals(50 / 36.0, stats[19], 1e-9);
        assertEquals(50 / 36.0, stats[14], 1e-9);
        assertEquals(20 / 36.0, stats[20], 1e-9);
        assertEquals((stats[17] * 20 + 100) / 21, wave.buffer[17], 1e-9);
        hit();
        assertEquals(100 / 36.0, stats[17], 1e-9);
    }

    @Test
    public void aHitOnAWaveThisRobotMovedTheOtherWayOnFillsTheSameBins() {
        wave(shooter.name, 11, 190, true).myLateralDir = -1;
        hit();
        assertEquals(100 / 36.0, shooter._surfStats[15], 1e-9);
        assertEquals(100 / 36.0, shooter._surfStats[18], 1e-9);
        assertEquals(50 / 36.0, shooter._surfStats[19], 1e-9);
    }

    @Test
    public void aHitMatchesNoWaveOfAnotherShooterPowerOrDistanceNorAnUnsurfableOne() {
        wave("sample.Walls", 11, 190, true);
        wave(shooter.name, 14, 190, true);
        wave(shooter.name, 11, 180, true);
        wave(shooter.name, 11, 205, true);
        wave(shooter.name, 11, 190, false);
        hit();
        assertEquals(5, bot.enemyBullets.size());
        assertEquals(0, shooter._surfStats[17], 0);
    }
}
