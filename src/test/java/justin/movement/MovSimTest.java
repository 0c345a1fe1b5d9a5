/*
 * Runs MovSim.futurePos for 20 turns on a Module whose peer is a Bots map, so the heading it reads
 * is 0 (north). Each test checks acceleration, braking or turning against Robocode's rules by
 * measuring steps and angles between predicted points.
 */
package justin.movement;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import justin.Bots;
import justin.MovSimStat;

import org.junit.Test;

public class MovSimTest {

    /** the next turns of a robot at (400, 300) heading north, holding these drive commands */
    static MovSimStat[] predict(double velocity, double distance, double turn, double maxTurnRate) {
        HashMap<String, Object> peer = new HashMap<String, Object>();
        peer.put("getX", 400.0);
        peer.put("getY", 300.0);
        peer.put("getVelocity", velocity);
        peer.put("getDistanceRemaining", distance);
        peer.put("getBodyTurnRemaining", turn);
        return new MovSim().futurePos(20, Bots.module(peer), 8, maxTurnRate);
    }

    static double step(MovSimStat[] path, int i) {
        // The distance moved on turn i; turn 0 is measured from the start point.
        return (i == 0) ? Math.hypot(path[0].x - 400, path[0].y - 300) : Math.hypot(path[i].x - path[i - 1].x, path[i].y - path[i - 1].y);
    }

    @Test
    public void acceleratesByOneToMaxVelocityAndStopsAtTheDestination() {
        MovSimStat[] path = predict(0, 100, 0, 10);
        for (int i = 0; i < 8; i++) {
            // Speeds 1 to 8 cover 36 of the 100 units, leaving 64 to brake within.
            assertEquals(i + 1, step(path, i), 1e-9);
        }
        for (int i = 8; i < path.length; i++) {
            assertEquals(400, path[i].x, 1e-9);
            double slowing = step(path, i - 1) - step(path, i);
            assertEquals(true, slowing >= 0 && slowing <= 2 + 1e-9);
        }
        // With the heading fixed north, the robot ends exactly 100 further along, at y = 400.
        assertEquals(400, path[path.length - 1].y, 1e-9);
    }

    @Test
    public void deceleratesByTwoBeforeGoingBackwards() {
        MovSimStat[] path = predict(8, -100, 0, 10);
        // Velocity falls by 2 a turn, 8 to 6, 4, 2, 0, then turns to -1, so y gains 6, 4, 2, 0 and
        // then drops 1.
        assertEquals(306, path[0].y, 1e-9);
        assertEquals(310, path[1].y, 1e-9);
        assertEquals(312, path[2].y, 1e-9);
        assertEquals(312, path[3].y, 1e-9);
        assertEquals(311, path[4].y, 1e-9);
    }

    @Test
    public void turnRateFallsWithVelocityAndKeepsToTheLimitGiven() {
        // at velocity 8: 10 - 0.75·8 = 4 degrees a turn
        MovSimStat[] path = predict(8, 100, Math.PI, 10);
        // Because the body turns before it moves, the first step already lies on the new heading,
        // measured from north.
        assertEquals(Math.toRadians(4), Math.atan2(path[0].x - 400, path[0].y - 300), 1e-9);
        path = predict(8, 100, Math.PI, 2);
        assertEquals(Math.toRadians(2), Math.atan2(path[0].x - 400, path[0].y - 300), 1e-9);
    }
}
