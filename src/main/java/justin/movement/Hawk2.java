/*
 * Chooses where the robot drives by scoring random nearby destinations and steering toward the one
 * with the least risk. move draws candidates, waveSurfingResults simulates the drive to each with
 * a MovSim and adds up the learned danger of each enemy wave the path meets, and evaluate combines
 * that with the distance to the current path and with each enemy's distance, energy and angle.
 * listen matches a bullet hit to its tracked wave, and logHit spreads that hit into the shooter's
 * per-bin stats, which later scoring reads. Most geometry and path state is static, shared by
 * every instance and set by init, which move and onPaint rely on.
 */
package justin.movement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import justin.BulletInfoEnemy;
import justin.Enemy;
import justin.FixPoly;
import justin.Module;
import justin.MovSimStat;
import justin.Movement;

import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.Rules;
import robocode.util.Utils;

public class Hawk2 extends Movement {

    /**
     * Number of guess-factor bins for each enemy. The middle bin, 17, means the bot sat on the
     * wave's firing heading, and bins 0 and 34 are the two edges of the maximum escape angle.
     */
    public static final int BINS = 35;
    /**
     * logHit updates the stats only while useNonSeg is true.
     */
    static final boolean useSeg = false;
    static final boolean useNonSeg = true;

    public Hawk2(Module bot) {
        super(bot);
    }
    /**
     * Highest surf-stat value among shooters of surfable waves, recomputed at each new destination
     * search. waveSurfingResults divides bin danger by it, so the worst bin counts as 1.
     */
    double MaxDanger = Double.NEGATIVE_INFINITY;
    double MinDanger = Double.POSITIVE_INFINITY;
    static final double PI = Math.PI;
    static final double WALL_MARGIN = 30;
    /**
     * Static fields are shared by every Hawk2 instance and reassigned by init. bf is the field
     * inset by WALL_MARGIN with rounded corners, and candidate destinations outside it are never
     * scored.
     */
    static RoundRectangle2D bf;
    static Ellipse2D.Double centerSpace;
    static Point2D.Double closestCorner;
    static Polygon diamond;
    /**
     * Convex hull of living enemy positions, rebuilt while more than two opponents remain.
     * evaluate raises the risk of candidates inside it, and it stays null until the first rebuild.
     */
    Polygon poly;
    static RoundRectangle2D InnerCenterSpace;
    static Point2D.Double bfCenter;
    static double bw, bh;
    static MovSim sim;
    /**
     * Destination currently being driven to. move picks a new one once the bot is within 15 of it
     * or has less than 15 left to drive.
     */
    static Point2D.Double goingToLocation;
    static Point2D.Double lastLocation, oldLastLocation, notNextLocation;
    static Line2D.Double notNextMovePath, currentMovePath, lastMovePath;
    static double maxVelocity;
    /**
     * Simulated positions for the candidate most recently scored. saveSimResult keeps the array of
     * the chosen candidate so onPaint can draw it.
     */
    public MovSimStat[] testSim;
    MovSimStat[] saveSimResult;
    static long timeForNewMove;
    /**
     * Risk of the most recently chosen destination, reset to infinity by init.
     */
    static double lastLeastRisk;

    @Override
    public void init() {
        sim = new MovSim();
        bw = bot.getBattleFieldWidth();
        bh = bot.getBattleFieldHeight();
        bfCenter = new Point2D.Double(bw / 2, bh / 2);
        // Ellipse spanning 90% of the field's width and height, centred on the field.
        centerSpace = new Ellipse2D.Double(bfCenter.x - (bfCenter.x * .9), bfCenter.y - (bfCenter.y * .9), bw * .9, bh * .9);
        // Rhombus whose corners are the midpoints of the four walls.
        diamond = new Polygon();
        diamond.addPoint((int) bw / 2, (int) bh);
        diamond.addPoint((int) bw, (int) bh / 2);
        diamond.addPoint((int) bw / 2, 0);
        diamond.addPoint(0, (int) bh / 2);
        InnerCenterSpace = new RoundRectangle2D.Double(bw * .4, bw * .4, bw - (bw * .8), bh - (bw * .8), WALL_MARGIN, WALL_MARGIN);
        bf = new RoundRectangle2D.Double(WALL_MARGIN, WALL_MARGIN, bw - (WALL_MARGIN * 2), bh - (WALL_MARGIN * 2), 130, 130);
        // Starts at the origin corner; move replaces it with whichever corner is nearer.
        closestCorner = new Point2D.Double(0, 0);
        // All remembered locations start at the spawn point and all paths point at the field
        // centre, so evaluate and onPaint have non-null segments from the first turn.
        Point2D.Double startLocation = new Point2D.Double(bot.getX(), bot.getY());
        notNextLocation = startLocation;
        Module.myLocation = startLocation;
        oldLastLocation = startLocation;
        lastLocation = startLocation;
        goingToLocation = startLocation;
        Line2D.Double startPath = new Line2D.Double(Module.myLocation.x, Module.myLocation.y, bfCenter.x, bfCenter.y);
        notNextMovePath = startPath;
        lastMovePath = startPath;
        currentMovePath = startPath;
        timeForNewMove = 0;
        maxVelocity = Rules.MAX_VELOCITY;
        lastLeastRisk = Double.POSITIVE_INFINITY;
    }

    @Override
    public void move() {
        // Ramming mode: when almost out of energy but the target has even less, drive straight at
        // it and skip the destination search.
        if (bot.getEnergy() < .2 && bot.enemy.energy < bot.getEnergy()) {
            driveTo(bot.enemy.location);
            return;
        }
        // With more than two opponents, rebuild the hull of living enemies every turn. The first
        // living enemy's point is appended a second time before quickHull is called.
        if (bot.getOthers() > 2) {
            ArrayList<Point> aryLst = new ArrayList<Point>();
            Iterator<Enemy> iterator = Module.enemies.values().iterator();
            Point end = null;
            while (iterator.hasNext()) {
                Enemy e = iterator.next();
                if (e.alive) {
                    if (end == null) {
                        end = new Point((int) e.location.x, (int) e.location.y);
                    }
                    Point pt = new Point((int) e.location.x, (int) e.location.y);
                    aryLst.add(pt);
                }
            }
            aryLst.add(end);
            FixPoly hull = new FixPoly();
            aryLst = hull.quickHull(aryLst);
            poly = new Polygon();
            for (int q = 0; q < aryLst.size(); q++) {
                Point p = aryLst.get(q);
                poly.addPoint(p.x, p.y);
            }
        }
        // A new destination is searched only in a duel or when the current one is nearly reached.
        // Otherwise the earlier driveTo commands stay in force.
        if (bot.getOthers() < 2 || Math.abs(bot.getDistanceRemaining()) < 15 || Module.myLocation.distance(goingToLocation) < 15) {
            double testHeading = 0;
            double leastRisk = Double.POSITIVE_INFINITY;
            double risk = 0;
            int otherBots = bot.getOthers();
            int testTurns = 32;

            int i = 0;
            // Each test compares against the current choice, so closestCorner ends on the nearest
            // of the four corners.
            if (Module.myLocation.distance(0, 0) < Module.myLocation.distance(closestCorner)) {
                closestCorner = new Point2D.Double(0, 0);
            }
            if (Module.myLocation.distance(0, bh) < Module.myLocation.distance(closestCorner)) {
                closestCorner = new Point2D.Double(0, bh);
            }
            if (Module.myLocation.distance(bw, 0) < Module.myLocation.distance(closestCorner)) {
                closestCorner = new Point2D.Double(bw, 0);
            }
            if (Module.myLocation.distance(bw, bh) < Module.myLocation.distance(closestCorner)) {
                closestCorner = new Point2D.Double(bw, bh);
            }
            // Scan the stats of every shooter with a surfable wave for the lowest and highest bin
            // values. With no surfable wave, MaxDanger stays negative infinity.
            MaxDanger = Double.NEGATIVE_INFINITY;
            MinDanger = Double.POSITIVE_INFINITY;
            for (int x = 0; x < bot.enemyBullets.size(); x++) {
                BulletInfoEnemy b = bot.enemyBullets.get(x);
                if (b.surfable) {
                    for (int j = 0; j < BINS; j++) {
                        if (Module.enemies.get(b.fromName)._surfStats[j] < MinDanger) {
                            MinDanger = Module.enemies.get(b.fromName)._surfStats[j];
                        }
                        if (Module.enemies.get(b.fromName)._surfStats[j] > MaxDanger) {
                            MaxDanger = Module.enemies.get(b.fromName)._surfStats[j];
                        }
                    }
                }
            }
            // sample random destinations and keep the least risky one
            do {
                // The do-while checks i++ < 160 after each pass, so 161 candidates are drawn.
                risk = 0;
                testHeading = (2 * Math.PI) * Math.random();
                // Candidates lie 18 to 236 units away in a duel and 90 to 308 in melee, but never
                // further than 80% of the distance to the closest bot. For example, a bot 200 away
                // caps every draw at 160.
                double minDist = (otherBots < 2) ? 18 : 90;
                double testDistance = Math.min(minDist + 218 * Math.random(), bot.myClosestBot.distance * .8);
                Point2D.Double testLocation = project(Module.myLocation, testHeading, testDistance);
                // Points outside bf are skipped without scoring, so if no draw lands inside,
                // goingToLocation keeps its old value.
                if (bf.contains(testLocation)) {
                    risk = waveSurfingResults(testHeading, testTurns, testLocation, 1);
                    if (risk < leastRisk) {
                        leastRisk = risk;
                        goingToLocation = testLocation;
                        saveSimResult = testSim;
                        lastLeastRisk = risk;
                    }
                }
            } while (i++ < 160);
            // Record the new path and shift the history: the previous lastLocation moves to
            // oldLastLocation and the current position becomes lastLocation.
            currentMovePath = new Line2D.Double(Module.myLocation.x, Module.myLocation.y, goingToLocation.x, goingToLocation.y);
            oldLastLocation = lastLocation;
            lastLocation = Module.myLocation;
            // notNextLocation extends the trip past the destination along the same bearing by the
            // same length; for example, a 100 unit trip north ends 100 further north.
            notNextLocation = project(goingToLocation, absoluteBearing(Module.myLocation, goingToLocation), goingToLocation.distance(Module.myLocation));
            notNextMovePath = new Line2D.Double(goingToLocation.x, goingToLocation.y, notNextLocation.x, notNextLocation.y);
            lastMovePath = new Line2D.Double(Module.myLocation.x, Module.myLocation.y, oldLastLocation.x, oldLastLocation.y);
            driveTo(goingToLocation);
            return;
        }
    }

    /**
     * Scores one candidate by simulating testTurns ticks of driving toward it and averaging the
     * normalized danger of each wave that arrives during the run, then hands that average to
     * evaluate.
     */
    public double waveSurfingResults(double testHeading, int testTurns, Point2D.Double estimateLocation, double addLast) {
        boolean draw = false;
        BulletInfoEnemy lastWaveHit = null, lastWaveHit2 = null;
        int waveHitCounter = 0;
        Graphics2D graphics = bot.getGraphics();
        double damage = 0;
        Point2D.Double simLocation = bfCenter;
        // driveTo sets the bot's pending ahead and turn toward this candidate before futurePos
        // receives the bot. These commands stay set until move calls driveTo on the chosen point.
        driveTo(estimateLocation);
        testSim = sim.futurePos(testTurns, bot, maxVelocity, Rules.MAX_TURN_RATE);
        for (int i = 0; i < testSim.length; i++) {
            simLocation = new Point2D.Double(testSim[i].x, testSim[i].y);
            if (draw && i % 3 == 1) {
                graphics.setColor(Color.red);
                graphics.drawOval((int) (simLocation.x - 10), (int) (simLocation.y - 10), 20, 20);
            }
            // Any simulated tick within 22 of a wall makes the whole candidate infinitely risky,
            // and the later division keeps it infinite.
            if (testSim[i].x < 22 || testSim[i].y < 22 || testSim[i].x > bw - 22 || testSim[i].y > bh - 22) {
                damage = Double.POSITIVE_INFINITY;
            }
            for (int xx = 0; xx < bot.enemyBullets.size(); xx++) {
                BulletInfoEnemy bullet = bot.enemyBullets.get(xx);
                // Wave radius one tick after simulated tick i; for example, a wave at radius 100
                // moving 14 per tick has radius 142 at i = 2.
                double distanceTraveled = bullet.distanceTraveled + (i + 1) * bullet.velocity;
                Point2D.Double loc = project(bullet.fireLocation, bullet.heading, distanceTraveled);
                if (draw && i % 3 == 1) {
                    graphics.setColor(Color.blue);
                    graphics.drawOval((int) (loc.x - 5), (int) (loc.y - 5), 10, 10);
                }
                // A wave counts as arriving when its radius falls in a band that starts 18 short
                // of the bot's current distance from the fire point and runs one bullet step plus
                // 10 further. A wave that is one of the last two counted is not counted again.
                if (distanceTraveled > Module.myLocation.distance(bullet.fireLocation) - 18
                        && distanceTraveled < Module.myLocation.distance(bullet.fireLocation) - 18
                        + bullet.velocity + 10
                        && lastWaveHit != bullet && lastWaveHit2 != bullet) {
                    lastWaveHit2 = lastWaveHit;
                    lastWaveHit = bullet;
                    waveHitCounter++;
                    // Adds the shooter's stat at the bin the simulated position would fall in,
                    // divided by MaxDanger.
                    int index = getBinIndex(bullet, simLocation);
                    Enemy enemyOfHitWave = Module.enemies.get(bullet.fromName);
                    damage += ((enemyOfHitWave._surfStats[index]) / MaxDanger);
                }
            }
        }
        // Average over the waves met. An infinite wall penalty stays infinite even with no waves,
        // and zero, negative or NaN totals become 0.
        if (damage > 0) {
            damage /= waveHitCounter;
        } else {
            damage = 0;
        }
        return evaluate(testHeading, estimateLocation, damage, addLast);
    }

    /**
     * Sums an inverse-square penalty for lying near the current path segment, a small term growing
     * with the square of wave danger, and, only while more than one opponent remains,
     * inverse-square terms for each living enemy. With addLast 1, a point 10 off the path adds 0.3
     * and a point on the path gives infinity; danger 0 adds 0.01 and danger 1 adds 0.04.
     */
    public double evaluate(double testHeading, Point2D.Double testLoc, double damage, double addLast) {
        double eval = (addLast * 30) / (sqr(currentMovePath.ptSegDist(testLoc)));
        eval += .01 * sqr(damage + 1);

        Iterator<Enemy> iterator = Module.enemies.values().iterator();
        while (iterator.hasNext()) {
            Enemy e = iterator.next();
            double grav = sqr(testLoc.distance(e.location));
            // Energy ratio to ours, clamped so a stronger enemy counts at most four times and a
            // weaker one at least a quarter.
            double health = limit(.25, e.energy / bot.getEnergy(), 4);
            // Equals 1 when the move toward the candidate crosses the enemy's line to it at right
            // angles, and rises to 2 when the move runs along that line.
            double angle2 = 1 + Math.abs(Math.cos(absoluteBearing(Module.myLocation, testLoc)
                    - absoluteBearing(e.location, testLoc)));
            // Being inside an enemy's cbD radius multiplies its perimeter term by 1.1 for the
            // current target and by 1.3 for any other enemy.
            double currentlyAttacking = (e.name == bot.enemy.name) ? 1.1 : 1.3;
            double testPerimeter = (testLoc.distance(e.location) < e.cbD) ? currentlyAttacking : 1;
            double dangerousPlace = 1;
            if (poly != null) {
                dangerousPlace = (poly.contains(testLoc.x, testLoc.y)) ? 1.5 : 1;
            }
            // Example: an enemy 300 away with equal energy and angle factor 1.5 adds
            // 1.5*1300/90000 ≈ 0.022 plus 100/90000 ≈ 0.001. The hull factor multiplies the
            // running total once per living enemy, so a point inside the hull with three living
            // enemies is scaled by 1.5 cubed.
            if (bot.getOthers() > 1 && e.alive) {
                eval += angle2 * 1300 * health / grav;
                eval += testPerimeter * 100 * health / grav;
                eval *= dangerousPlace;
            }
        }
        return eval;
    }

    @Override
    public void listen(Event e) {
        // Looks for the first surfable wave whose radius is in the band around our distance, whose
        // speed matches the bullet's and whose shooter fired it. That wave is logged and removed
        // so it cannot be matched again.
        if (e instanceof HitByBulletEvent) {
            if (!bot.enemyBullets.isEmpty()) {
                Point2D.Double hitBulletLocation = new Point2D.Double(((HitByBulletEvent) e).getBullet().getX(), ((HitByBulletEvent) e).getBullet().getY());
                BulletInfoEnemy hitWave = null;
                for (int x = 0; x < bot.enemyBullets.size(); x++) {
                    BulletInfoEnemy ew = bot.enemyBullets.get(x);
                    // Speeds are compared after rounding to tenths; for example, power 2 gives
                    // 14.0, which rounds to 140 on both sides.
                    if (ew.surfable
                            && ew.distanceTraveled > Module.myLocation.distance(ew.fireLocation) - 18
                            && ew.distanceTraveled < Module.myLocation.distance(ew.fireLocation) - 18
                            + bulletVelocity(((HitByBulletEvent) e).getBullet().getPower()) + 10
                            && Math.round(bulletVelocity(((HitByBulletEvent) e).getBullet().getPower()) * 10) == Math.round(ew.velocity * 10)
                            && ew.fromName.equals(((HitByBulletEvent) e).getBullet().getName())) {
                        hitWave = ew;
                        break;
                    }
                }
                if (hitWave != null) {
                    logHit(hitWave, hitBulletLocation);
                    // lastIndexOf finds the matched wave's position, so that exact list entry is
                    // the one removed.
                    bot.enemyBullets.remove(bot.enemyBullets.lastIndexOf(hitWave));
                }
            }
        }
    }

    /**
     * Draws each living enemy's cbD circle, the saved simulation of the chosen destination with
     * predicted bullet dots, and the current, last and previous positions with their paths. It
     * reads path fields that init sets.
     */
    @Override
    public void onPaint(Graphics2D g) {
        g.setColor(Color.orange.darker().darker().darker().darker().darker());
        Iterator<Enemy> iterator = Module.enemies.values().iterator();
        while (iterator.hasNext()) {
            Enemy e = iterator.next();
            if (e.alive) {
                g.drawOval((int) (e.location.x - e.cbD), (int) (e.location.y - e.cbD), (int) (e.cbD * 2), (int) (e.cbD * 2));
            }
        }
        if (saveSimResult != null) {
            BulletInfoEnemy lastWaveHit = null, lastWaveHit2 = null;
            for (int i = 0; i < saveSimResult.length; i++) {
                g.setColor(Color.gray.darker().darker());
                Point2D.Double simLocation = new Point2D.Double(saveSimResult[i].x, saveSimResult[i].y);
                // Circles for simulated ticks within 20 of a wall are drawn red.
                if (simLocation.x < 20 || simLocation.y < 20 || simLocation.x > bw - 20 || simLocation.y > bh - 20) {
                    g.setColor(Color.red);
                }
                for (int xx = 0; xx < bot.enemyBullets.size(); xx++) {
                    BulletInfoEnemy bullet = bot.enemyBullets.get(xx);
                    double distanceTraveled = bullet.distanceTraveled + (i + 1) * bullet.velocity;
                    Point2D.Double simBulletLocation = project(bullet.fireLocation, bullet.heading, distanceTraveled);
                    // Once a wave reaches this simulated position, the colour turns dark orange
                    // and stays so for the rest of this tick's dots and its circle.
                    if (distanceTraveled > simLocation.distance(bullet.fireLocation) - 18
                            && distanceTraveled < simLocation.distance(bullet.fireLocation) - 18
                            + bullet.velocity + 10
                            && lastWaveHit != bullet && lastWaveHit2 != bullet) {
                        lastWaveHit = bullet;
                        g.setColor(Color.orange.darker().darker());
                    }
                    g.fillOval((int) (simBulletLocation.x - 2), (int) (simBulletLocation.y - 2), 4, 4);
                }
                g.drawOval((int) (simLocation.x - 10), (int) (simLocation.y - 10), 20, 20);

            }
        }
        g.setColor(Color.green);
        g.draw(currentMovePath);
        g.drawOval((int) (goingToLocation.x - 10), (int) (goingToLocation.y - 10), 20, 20);
        g.setColor(Color.green.darker());
        g.drawOval((int) (lastLocation.x - 10), (int) (lastLocation.y - 10), 20, 20);
        g.draw(lastMovePath);
        g.setColor(Color.green.darker().darker());
        g.drawOval((int) (oldLastLocation.x - 10), (int) (oldLastLocation.y - 10), 20, 20);
        g.setColor(Color.orange.darker());
    }

    /**
     * Inverts Robocode's turn-rate rule, turn rate = 10 - 0.75 * speed in degrees, to get the
     * fastest speed that still allows the wanted turn; for example, 4 degrees per turn gives (10 -
     * 4) / .75 = 8.
     */
    public void reduceVelocityForTurnRateDegrees(double degreesPerTurn) {
        bot.setMaxVelocity((Rules.MAX_TURN_RATE - degreesPerTurn) / .75);
    }

    /**
     * Make the robot drive towards the given point.
     */
    public void driveTo(Point2D.Double location) {
        Point2D.Double myLoc = new Point2D.Double(bot.getX(), bot.getY());
        double distance = myLoc.distance(location);
        double angle = absoluteBearing(myLoc, location) - bot.getHeadingRadians();
        // drive backwards when the target is behind
        double direction = 1;
        // For example, a target 170 degrees to the right becomes 350 degrees, which normalizes to
        // a 10 degree left turn while backing up.
        if (Math.cos(angle) < 0) {
            angle += Math.PI;
            direction = -1;
        }
        bot.setAhead(distance * direction);
        angle = Utils.normalRelativeAngle(angle);
        bot.setTurnRightRadians(angle);
    }

    /**
     * Field rectangle shrunk by margin on every side; for example, 800x600 with margin 18 gives
     * 764x564 starting at (18, 18).
     */
    public static Rectangle2D makeField(double width, double height, double margin) {
        return new Rectangle2D.Double(margin, margin, width - (margin * 2), height - (margin * 2));
    }

    /**
     * Robocode bearing: 0 points up the y axis and angles grow clockwise, hence atan2(dx, dy)
     * rather than atan2(dy, dx).
     */
    public static double absoluteBearing(Point2D.Double source, Point2D.Double target) {
        return Math.atan2(target.x - source.x, target.y - source.y);

    }

    /**
     * Inverse of absoluteBearing: sin drives x and cos drives y.
     */
    public static Point2D.Double project(Point2D.Double source, double angle, double distance) {
        return new Point2D.Double(source.getX() + Math.sin(angle) * distance, source.getY() + Math.cos(angle) * distance);

    }

    public static double sqr(double a) {
        return a * a;
    }

    public static double limit(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Takes a heading in degrees in [0, 360) and returns how close a wall is along it, 1 at the
     * wall and 0 at 400 or more away. It reads the static bw and bh, so init must have run. Each
     * axis distance is the gap to that wall divided by the cosine toward it, and headings exactly
     * along an axis treat the parallel walls as infinitely far. For example, heading 0 from 100
     * below the top wall gives 1 - 100/400 = 0.75.
     */
    public static double getWallDist(Point2D.Double loc, double heading) {
        double maxWDist = 400;
        double distV = 0, distH = 0;
        if ((heading != 90) && (heading != 270)) {
            if ((heading < 90) || (heading > 270)) {
                distV = (bh - loc.y) / (Math.cos(Math.toRadians(heading)));
            } else {
                distV = (loc.y) / (Math.cos(Math.toRadians(heading - 180)));
            }
        } else {
            distV = Double.POSITIVE_INFINITY;
        }
        if ((heading != 180) && (heading != 0)) {
            if (heading < 180) {
                distH = (bw - loc.x) / Math.cos(Math.toRadians(heading - 90));
            } else {
                distH = (loc.x) / Math.cos(Math.toRadians(heading - 180 - 90));
            }
        } else {
            distH = Double.POSITIVE_INFINITY;
        }
        return 1 - ((Math.min(Math.min(distV, distH), maxWDist)) / maxWDist);
    }

    /**
     * Rebuilds poly the same way move does. With two or fewer opponents, poly is left as it was.
     */
    public void makePoly() {
        if (bot.getOthers() > 2) {
            ArrayList<Point> aryLst = new ArrayList<Point>();
            Iterator<Enemy> iterator = Module.enemies.values().iterator();
            Point end = null;
            while (iterator.hasNext()) {
                Enemy e = iterator.next();
                if (e.alive) {
                    if (end == null) {
                        end = new Point((int) e.location.x, (int) e.location.y);
                    }
                    Point pt = new Point((int) e.location.x, (int) e.location.y);
                    aryLst.add(pt);
                }
            }
            aryLst.add(end);
            FixPoly hull = new FixPoly();
            aryLst = hull.quickHull(aryLst);
            poly = new Polygon();
            for (int q = 0; q < aryLst.size(); q++) {
                Point p = aryLst.get(q);
                poly.addPoint(p.x, p.y);
            }
        } else {
            return;
        }
    }

    /**
     * Returns, as (x, y), the bins reached by the two edges of an 18 unit half-width around the
     * target, seen from the wave's fire point. Each edge's angle from the wave heading is
     * normalized, scaled by the maximum escape angle and lateral direction, mapped as factor * 17
     * + 17, clamped to 0..34 and truncated.
     */
    public static Point2D.Double getBinIndexRange(BulletInfoEnemy ew, Point2D.Double targetLocation) {
        // bins covered by the bot's width at the hit location
        double offsetAngleMax = (absoluteBearing(ew.fireLocation, targetLocation) - ew.heading) + Math.atan(18 / ew.fireLocation.distance(targetLocation));
        double offsetAngleMin = (absoluteBearing(ew.fireLocation, targetLocation) - ew.heading) - Math.atan(18 / ew.fireLocation.distance(targetLocation));
        // (BINS - 1) / 2 is integer division giving 17, so factor 1 lands on bin 34 and factor -1
        // on bin 0.
        double factorMax = Utils.normalRelativeAngle(offsetAngleMax) / maxEscapeAngle(ew.velocity) * ew.myLateralDir;
        double factorMin = Utils.normalRelativeAngle(offsetAngleMin) / maxEscapeAngle(ew.velocity) * ew.myLateralDir;
        return new Point2D.Double((int) limit(0, ((factorMax * ((BINS - 1) / 2)) + ((BINS - 1) / 2)), (BINS - 1)),
                (int) limit(0, ((factorMin * ((BINS - 1) / 2)) + ((BINS - 1) / 2)), (BINS - 1)));
    }

    /**
     * Same mapping for a single point. For example, a wave at velocity 14 has an escape angle of
     * about 0.61 rad, so an offset of 0.3 rad with lateral direction 1 gives factor 0.49 and bin
     * (int)(0.49*17 + 17) = 25.
     */
    public static int getBinIndex(BulletInfoEnemy ew, Point2D.Double targetLocation) {
        double offsetAngle = (absoluteBearing(ew.fireLocation, targetLocation) - ew.heading);
        double factor = Utils.normalRelativeAngle(offsetAngle) / maxEscapeAngle(ew.velocity) * ew.myLateralDir;
        return (int) limit(0, ((factor * ((BINS - 1) / 2)) + ((BINS - 1) / 2)), (BINS - 1));
    }

    /**
     * Inverse of getBinIndex: bin 17 gives the wave heading, bin 34 the heading plus the full
     * escape angle in the lateral direction, and bin 0 the same angle on the other side.
     */
    public static double getAngleToBin(double bin, BulletInfoEnemy b) {
        double factor = (bin - ((BINS - 1) / 2)) / ((BINS - 1) / 2);
        double bearingOffset = b.myLateralDir * (factor * maxEscapeAngle(b.velocity));
        return b.heading + bearingOffset;
    }

    /**
     * Widest angle a bot at top speed 8 can move off the line of fire before a bullet of this
     * speed arrives. Speeds of 8 or less make asin return pi/2 or NaN.
     */
    public static double maxEscapeAngle(double velocity) {
        // Power 3 bullets (velocity 11) give about 0.81 rad.
        return Math.asin(Rules.MAX_VELOCITY / velocity);
    }

    /**
     * Robocode bullet speed: power 0.1 gives 19.7 and power 3 gives 11.
     */
    public static double bulletVelocity(double power) {
        return (20 - (3 * power));
    }

    /**
     * Spreads a hit over every bin of the shooter's stats: bins inside the hit range get 100, and
     * others get 100 / (d² + 1) for d bins away, for example 20 at two bins off. Each bin moves
     * toward that value with weight 1 against 35, so an empty bin hit directly becomes 100/36 ≈
     * 2.78. The wave's buffer stores a second average of the updated bin, weighted 1 against 20.
     */
    public void logHit(BulletInfoEnemy ew, Point2D.Double targetLocation) {
        Point2D.Double indexRange = getBinIndexRange(ew, targetLocation);
        // with myLateralDir -1 the range comes back the other way round
        int indexMax = (int) Math.max(indexRange.x, indexRange.y);
        int indexMin = (int) Math.min(indexRange.x, indexRange.y);
        if (useNonSeg) {
            for (int x = 0; x < BINS; x++) {
                double newEntry = 1;
                if (x > indexMax) {
                    newEntry = 1 / (Math.pow(indexMax - x, 2) + 1);
                }
                if (x < indexMin) {
                    newEntry = 1 / (Math.pow(indexMin - x, 2) + 1);
                }
                Enemy enemyWhoShot = Module.enemies.get(ew.fromName);
                enemyWhoShot._surfStats[x] = (rollingAvg(enemyWhoShot._surfStats[x], newEntry * 100, BINS, 1));
                ew.buffer[x] = (rollingAvg(enemyWhoShot._surfStats[x], newEntry * 100, 20, 1));
            }
        }
    }

    /**
     * Weighted mean that counts the old value n times and the new entry weighting times.
     */
    static double rollingAvg(double value, double newEntry, double n, double weighting) {
        return (value * n + newEntry * weighting) / (n + weighting);
    }

    /**
     * Nearest wave whose front is still more than one bullet step away, measured as our distance
     * to its fire point minus its radius. Returns null when no wave qualifies.
     */
    public BulletInfoEnemy getClosestSurfableWave() {
        double closestDistance = Double.POSITIVE_INFINITY;
        BulletInfoEnemy surfWave = null;
        for (int x = 0; x < bot.enemyBullets.size(); x++) {
            BulletInfoEnemy ew = bot.enemyBullets.get(x);
            double distance = Module.myLocation.distance(ew.fireLocation) - ew.distanceTraveled;
            if (distance > ew.velocity && distance < closestDistance) {
                surfWave = ew;
                closestDistance = distance;
            }
        }
        return surfWave;
    }

    /**
     * Same search but skipping the given wave, so passing the nearest wave yields the next
     * nearest.
     */
    public BulletInfoEnemy getClosestSurfableWave2(BulletInfoEnemy wave) {
        double closestDistance = Double.POSITIVE_INFINITY;
        BulletInfoEnemy surfWave = null;
        for (int x = 0; x < bot.enemyBullets.size(); x++) {
            BulletInfoEnemy ew = bot.enemyBullets.get(x);
            double distance = Module.myLocation.distance(ew.fireLocation) - ew.distanceTraveled;
            if (distance > ew.velocity && distance < closestDistance && ew != wave) {
                surfWave = ew;
                closestDistance = distance;
            }

        }
        return surfWave;
    }

    /**
     * Blends two colours channel by channel. percent is the weight of initial, so 1 returns
     * initial and 0 returns end.
     */
    public Color calculateNewColor(Color initial, Color end, double percent) {
        int newR = calculateValue(initial.getRed(), end.getRed(), percent);
        int newG = calculateValue(initial.getGreen(), end.getGreen(), percent);
        int newB = calculateValue(initial.getBlue(), end.getBlue(), percent);
        return new Color(newR, newG, newB);
    }

    /**
     * Moves from initial toward end by (1 - percent) of their gap; for example, 200 to 100 at 0.25
     * gives 200 - 75 = 125. A percent outside 0..1 can produce values outside 0..255, which the
     * Color constructor rejects.
     */
    public int calculateValue(double initial, double end, double percent) {
        double abs = Math.abs(initial - end);
        int multiply = (initial - end > 0) ? -1 : 1;
        return (int) Math.round(initial + (multiply * ((1 - percent) * abs)));
    }

}
