package app.game.core.framework.input;

/**
 * One key event: type 0 down, 1 up; keyCode as in android.view.KeyEvent.
 */
public class GameEvent {
    /**
     * GameInput sets only 0 or 1 here.
     */
    public int type;
    public int keyCode;
}
