package justin;

/**
 * A gun that a Module carries: asked to fire each turn.
 */
public abstract class Gun {

    protected Module bot;

    public Gun(Module bot) {
        this.bot = bot;
    }

    public abstract void fire();
}
