package justin.movement;

import justin.Module;
import justin.MovSimStat;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Predicts this robot's path from its position, heading, velocity and the drive commands that it
 * holds now, by Robocode's movement rules.
 */
public class MovSim {

    public MovSimStat[] futurePos(int turns, Module bot, double maxVelocity, double maxTurnRate) {
        MovSimStat[] path = new MovSimStat[turns];
        double x = bot.getX(), y = bot.getY();
        double heading = bot.getHeadingRadians();
        double velocity = bot.getVelocity();
        double distanceRemaining = bot.getDistanceRemaining();
        double turnRemaining = bot.getTurnRemainingRadians();
        for (int i = 0; i < turns; i++) {
            // the body turns first, at most 10 - 0.75·|velocity| degrees
            double turnRate = Math.toRadians(Math.min(maxTurnRate, Rules.getTurnRate(velocity)));
            double turn = Hawk2.limit(-turnRate, turnRemaining, turnRate);
            heading = Utils.normalAbsoluteAngle(heading + turn);
            turnRemaining -= turn;
            // then the speed: accelerate by 1, decelerate by 2, never faster than lets it stop in time
            double direction = (distanceRemaining < 0) ? -1 : 1;
            double speed = velocity * direction;
            double distance = Math.abs(distanceRemaining);
            double goal = Math.min(Math.min(maxVelocity, distance), Math.sqrt(4 * distance + 1) - 1);
            if (speed < goal) {
                speed = Math.min(goal, speed + ((speed < 0) ? 2 : 1));
            } else {
                speed = Math.max(goal, speed - 2);
            }
            velocity = speed * direction;
            distanceRemaining -= velocity;
            x += Math.sin(heading) * velocity;
            y += Math.cos(heading) * velocity;
            path[i] = new MovSimStat(x, y);
        }
        return path;
    }
}
