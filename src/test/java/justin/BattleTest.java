package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.RobotState;

/** Battles in the Robocode engine, each of three rounds, of this robot (the first named) against samples. */
public class BattleTest {

    static RobocodeEngine engine;

    @BeforeClass
    public static void startEngine() {
        engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
    }

    @AfterClass
    public static void closeEngine() {
        engine.close();
    }

    static class Battle extends BattleAdaptor {
        StringBuilder output = new StringBuilder();
        StringBuilder errors = new StringBuilder();
        HashSet<String> bullets = new HashSet<String>();
        TreeSet<Double> bulletPowers = new TreeSet<Double>();
        double travelled;
        IRobotSnapshot last;
        int round = -1;
        boolean low;

        @Override
        public void onTurnEnded(TurnEndedEvent e) {
            IRobotSnapshot me = e.getTurnSnapshot().getRobots()[0];
            // once it is dead, the engine no longer waits for its thread and may say it did nothing
            if (me.getState() != RobotState.DEAD) {
                output.append(me.getOutputStreamSnapshot());
            }
            if (e.getTurnSnapshot().getRound() != round) {
                round = e.getTurnSnapshot().getRound();
                low = false;
            }
            for (IBulletSnapshot b : e.getTurnSnapshot().getBullets()) {
                // a bullet when first seen; Robocode lowers its power to the energy that the robot saw,
                // which may be some turns old, so only bullets from before the energy first fell to 3 count
                if (b.getOwnerIndex() == 0 && bullets.add(round + ":" + b.getBulletId()) && !low) {
                    bulletPowers.add(b.getPower());
                }
            }
            low |= me.getEnergy() <= 3;
            if (last != null && e.getTurnSnapshot().getTurn() > 0) {
                travelled += Math.hypot(me.getX() - last.getX(), me.getY() - last.getY());
            }
            last = me;
        }

        @Override
        public void onBattleError(BattleErrorEvent e) {
            errors.append(e.getError()).append('\n');
        }
    }

    static Battle battle(String robots) {
        Battle battle = new Battle();
        engine.addBattleListener(battle);
        RobotSpecification[] found = engine.getLocalRepository(robots);
        assertEquals(robots, robots.split(",").length, found.length);
        engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), found), true);
        engine.removeBattleListener(battle);
        String output = battle.output.toString();
        assertEquals("", battle.errors.toString());
        assertFalse(output, output.contains("Exception") || output.contains("not performed any actions"));
        return battle;
    }

    @Test
    public void duelMovesAndFiresPowerThree() {
        Battle duel = battle("justin.Module*,sample.Fire");
        assertTrue("travelled " + duel.travelled, duel.travelled > 1000);
        assertEquals("[3.0]", duel.bulletPowers.toString());
    }

    @Test
    public void beingHitTeachesTheShootersStatsAndTheRadarStaysOnTheEnemy() {
        String output = battle("justin.movement.ProbeBot*,sample.Fire").output.toString();
        // a turn that the robot skips for want of time can cost the lock; a spinning radar scans every 8th turn
        assertTrue(output, output.split("duel turn without a scan").length < 30);
        Matcher learned = Pattern.compile("surfStats (\\S+)").matcher(output);
        double last = 0;
        while (learned.find()) {
            last = Double.parseDouble(learned.group(1));
        }
        assertTrue(output, last > 0);
    }

    @Test
    public void meleeReplansWithTheEnemiesHull() {
        String output = battle("justin.movement.ProbeBot*,sample.Walls,sample.SpinBot,sample.Crazy,sample.Fire").output.toString();
        assertTrue(output, output.contains("replan hull true inside true higher true"));
        assertFalse(output, output.contains("replan hull false") || output.contains("inside true higher false"));
    }
}
