package engine;

import app.math.Transform;
import app.math.Vec2;

/**
 * A thing in the world: position is where it was placed, bounds a width x height box centred
 * there (subclasses may move the box).
 */
public class Entity {
    /**
     * position and bounds.position are separate objects, so moving one leaves the other behind.
     */
    public Vec2 position;
    public Transform bounds;
    public boolean enabled;

    public Entity(float x, float y, float width, float height) {
        position = new Vec2(x, y);
        // The corner is the centre minus half the size, so x=5, y=3, w=2, h=4 gives a corner at
        // (4, 1).
        bounds = new Transform(x - width / 2, y - height / 2, width, height);
        enabled = true;
    }
}
