package justin;

import java.awt.Graphics2D;

import robocode.Event;

/**
 * A way of moving that a Module carries: set up each round, asked to move each turn and told the
 * events that it may learn from.
 */
public abstract class Movement {

    protected Module bot;

    public Movement(Module bot) {
        this.bot = bot;
    }

    public abstract void init();

    public abstract void move();

    public abstract void listen(Event e);

    public abstract void onPaint(Graphics2D g);
}
