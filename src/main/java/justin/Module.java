package justin;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import justin.gun.Maximum;
import justin.movement.Hawk2;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The robot that Robocode loads: it carries one Movement and one Gun, keeps the radar on the
 * enemies and keeps track of them and of their bullets.
 */
public class Module extends AdvancedRobot {

    // static, so that what is learned of the enemies lasts through a battle's rounds
    public static HashMap<String, Enemy> enemies = new HashMap<String, Enemy>();
    public static Point2D.Double myLocation;
    /** the target: the closest alive enemy */
    public Enemy enemy;
    public Enemy myClosestBot;
    public ArrayList<BulletInfoEnemy> enemyBullets = new ArrayList<BulletInfoEnemy>();
    public double bulletPower;
    public ArrayList<Bullet> myBullets = new ArrayList<Bullet>();
    protected Movement movement = new Hawk2(this);
    protected Gun gun = new Maximum(this);

    @Override
    public void run() {
        for (Enemy e : enemies.values()) {
            e.alive = false;
        }
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);
        movement.init();
        while (true) {
            myLocation = new Point2D.Double(getX(), getY());
            Iterator<BulletInfoEnemy> waves = enemyBullets.iterator();
            while (waves.hasNext()) {
                BulletInfoEnemy b = waves.next();
                b.distanceTraveled += b.velocity;
                // kept until it is well past this robot, so that a hit can still find its wave
                if (b.distanceTraveled > myLocation.distance(b.fireLocation) + 50) {
                    waves.remove();
                }
            }
            // in a duel onScannedRobot keeps the radar on the enemy; once that is lost it spins
            if (getRadarTurnRemainingRadians() == 0) {
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            }
            if (enemy != null) {
                movement.move();
                gun.fire();
            }
            execute();
        }
    }

    public void registerMyBullet(Bullet b) {
        if (b != null) {
            myBullets.add(b);
        }
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        double absoluteBearing = getHeadingRadians() + e.getBearingRadians();
        Enemy scanned = enemies.get(e.getName());
        if (scanned == null) {
            scanned = new Enemy();
            enemies.put(e.getName(), scanned);
        } else if (scanned.alive) {
            // an energy drop since its last scan this round is a bullet fired from where it stood then
            double drop = scanned.energy - e.getEnergy();
            if (drop >= Rules.MIN_BULLET_POWER && drop <= Rules.MAX_BULLET_POWER) {
                BulletInfoEnemy b = new BulletInfoEnemy();
                b.fromName = scanned.name;
                b.fireLocation = scanned.location;
                b.heading = Hawk2.absoluteBearing(scanned.location, myLocation);
                b.velocity = Hawk2.bulletVelocity(drop);
                // the bullet has moved once by the time its energy drop is seen
                b.distanceTraveled = b.velocity;
                b.myLateralDir = (getVelocity() * Math.sin(getHeadingRadians() - b.heading) < 0) ? -1 : 1;
                b.surfable = scanned.distance <= scanned.cbD;
                enemyBullets.add(b);
            }
        }
        scanned.name = e.getName();
        scanned.location = Hawk2.project(new Point2D.Double(getX(), getY()), absoluteBearing, e.getDistance());
        scanned.energy = e.getEnergy();
        scanned.alive = true;
        scanned.distance = e.getDistance();
        myClosestBot = null;
        for (Enemy a : enemies.values()) {
            a.cbD = Double.POSITIVE_INFINITY;
            for (Enemy other : enemies.values()) {
                if (other != a && other.alive) {
                    a.cbD = Math.min(a.cbD, a.location.distance(other.location));
                }
            }
            if (a.alive && (myClosestBot == null || a.distance < myClosestBot.distance)) {
                myClosestBot = a;
            }
        }
        enemy = myClosestBot;
        if (getOthers() == 1) {
            setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(absoluteBearing - getRadarHeadingRadians()));
        }
        movement.listen(e);
    }

    @Override
    public void onHitByBullet(HitByBulletEvent e) {
        // the shooter gains 3 × power: that is no bullet of its own
        Enemy shooter = enemies.get(e.getName());
        if (shooter != null) {
            shooter.energy += 3 * e.getPower();
        }
        movement.listen(e);
    }

    @Override
    public void onBulletHit(BulletHitEvent e) {
        Enemy hit = enemies.get(e.getName());
        if (hit != null) {
            hit.energy = e.getEnergy();
        }
        movement.listen(e);
    }

    @Override
    public void onRobotDeath(RobotDeathEvent e) {
        Enemy dead = enemies.get(e.getName());
        if (dead != null) {
            dead.alive = false;
        }
        movement.listen(e);
    }

    @Override
    public void onPaint(Graphics2D g) {
        movement.onPaint(g);
    }
}
