package app.math;

/**
 * A rectangle: position is its lower-left corner.
 */
public class Transform {
    public Vec2 position;
    public float width, height;

    /**
     * Each rectangle gets its own Vec2, so moving one never moves another. Sizes are not checked.
     */
    public Transform(float x, float y, float width, float height) {
        this.position = new Vec2(x, y);
        this.width = width;
        this.height = height;
    }
}
