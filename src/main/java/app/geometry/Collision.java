package app.geometry;

import app.math.Transform;
import app.math.Vec2;

/**
 * Point-in-rectangle tests; a point on an edge counts as inside.
 */
public class Collision {

    /**
     * This takes the same inclusive-edge test as containsPoint, using the point's coordinates.
     */
    public static boolean overlaps(Transform r, Vec2 p) {
        return containsPoint(r, p.x, p.y);
    }

    /**
     * All four bounds are inclusive. A zero width still contains its edge, and a negative width or
     * height contains no point.
     */
    public static boolean containsPoint(Transform r, float x, float y) {
        return r.position.x <= x && x <= r.position.x + r.width
                && r.position.y <= y && y <= r.position.y + r.height;
    }
}
