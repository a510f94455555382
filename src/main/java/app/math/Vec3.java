package app.math;

/**
 * A circle: centre position and radius z.
 */
public class Vec3 {
    public Vec2 position;
    public float z;

    /**
     * z holds the radius, not a depth. The centre is a new Vec2 for each circle.
     */
    public Vec3(float x, float y, float z) {
        this.position = new Vec2(x, y);
        this.z = z;
    }
}
