package justin;

/**
 * One predicted turn of this robot's movement.
 */
public class MovSimStat {

    public double x, y;

    public MovSimStat(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
