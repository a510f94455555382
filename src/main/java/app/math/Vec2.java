package app.math;

/**
 * A point or a size in world units (or in view pixels before Viewport.toWorld).
 */
public class Vec2 {
    public float x, y;

    /**
     * Both coordinates start at 0.
     */
    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
