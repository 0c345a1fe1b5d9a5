package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/** What Module makes of its events: the enemies, and the waves of the bullets they fire. */
public class ModuleTest {

    HashMap<String, Object> peer = new HashMap<String, Object>();
    Module bot;

    @Before
    public void robotAt400_300() {
        Module.enemies.clear();
        Module.myLocation = new Point2D.Double(400, 300);
        peer.put("getX", 400.0);
        peer.put("getY", 300.0);
        peer.put("getOthers", 1);
        bot = Bots.module(peer);
    }

    /** the enemy straight ahead (north) at this distance */
    void scan(String name, double energy, double distance) {
        bot.onScannedRobot(new ScannedRobotEvent(name, energy, 0, distance, 0, 0, false));
    }

    @Test
    public void anEnergyDropIsAWaveFiredFromThePreviousScan() {
        scan("sample.Fire", 100, 200);
        // this robot moves east, across the line from the shooter (to its south)
        peer.put("getVelocity", 8.0);
        peer.put("getBodyHeading", Math.PI / 2);
        scan("sample.Fire", 97, 150);
        assertEquals(1, bot.enemyBullets.size());
        BulletInfoEnemy wave = bot.enemyBullets.get(0);
        assertSame("sample.Fire", wave.fromName);
        assertEquals(new Point2D.Double(400, 500), wave.fireLocation);
        assertEquals(Math.PI, wave.heading, 1e-9);
        assertEquals(11, wave.velocity, 1e-9);
        assertEquals(11, wave.distanceTraveled, 1e-9);
        assertEquals(-1, wave.myLateralDir);
        assertTrue(wave.surfable);
        assertEquals(97, Module.enemies.get("sample.Fire").energy, 0);
    }

    @Test
    public void energyChangedForOtherReasonsIsKeptOutOfTheWaves() {
        scan("sample.Fire", 100, 200);
        // our weak bullet took 2 from it
        bot.onBulletHit(new BulletHitEvent("sample.Fire", 98, null));
        scan("sample.Fire", 98, 200);
        assertEquals(0, bot.enemyBullets.size());
        // its power-2 bullet hit us, giving it 6, and it fired power 2 again
        bot.onHitByBullet(new HitByBulletEvent(0, new Bullet(Math.PI, 400, 310, 2, "sample.Fire", null, false, 1)));
        scan("sample.Fire", 102, 200);
        assertEquals(1, bot.enemyBullets.size());
        assertEquals(14, bot.enemyBullets.get(0).velocity, 1e-9);
        // more than 3 is no bullet: a wall or a ram
        scan("sample.Fire", 98, 200);
        // the first scan in a new round is compared with nothing
        Module.enemies.get("sample.Fire").alive = false;
        scan("sample.Fire", 97, 200);
        assertEquals(1, bot.enemyBullets.size());
    }

    @Test
    public void theClosestAliveEnemyIsTheTargetAndEachKnowsItsClosestOther() {
        peer.put("getOthers", 3);
        scan("near", 100, 100);
        scan("far", 100, 400);
        scan("farther", 100, 800);
        assertSame(Module.enemies.get("near"), bot.enemy);
        assertSame(bot.enemy, bot.myClosestBot);
        assertEquals(300, Module.enemies.get("far").cbD, 1e-9);
        // a shot of an enemy that has another robot closer than this one is not surfable
        scan("far", 97, 400);
        assertFalse(bot.enemyBullets.get(0).surfable);
        bot.onRobotDeath(new RobotDeathEvent("near"));
        scan("far", 97, 400);
        assertSame(Module.enemies.get("far"), bot.enemy);
        assertEquals(400, Module.enemies.get("far").cbD, 1e-9);
        Module.enemies.clear();
        scan("alone", 100, 100);
        assertEquals(Double.POSITIVE_INFINITY, Module.enemies.get("alone").cbD, 0);
    }
}
