package app.game.core.framework.input;

/**
 * One touch: type 0 down, 1 up, 2 dragged; x, y in view pixels; pointer is the pointer index.
 */
public class TouchEvent {
    /**
     * Viewport.toWorld turns x and y into world units.
     */
    public int type;
    public int x, y;
    public int pointer;
}
