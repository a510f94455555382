package app.game.core.framework.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.game.core.framework.input.GameEvent;
import app.game.core.framework.input.TouchEvent;

/**
 * Queues the GL view's touch and key events (UI thread) until the screen takes them (GL thread).
 */
public class GameInput implements View.OnTouchListener, View.OnKeyListener {
    private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private List<GameEvent> keyEvents = new ArrayList<GameEvent>();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The UI thread adds events while the GL thread swaps the lists, so both sides lock this
        // object.
        synchronized (this) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                // a move reports every pointer that is down
                for (int i = 0; i < event.getPointerCount(); i++) {
                    // Type 2 means dragged.
                    addTouch(2, event, i);
                }
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // Only the pointer that changed is reported, for both down and up.
                addTouch(0, event, event.getActionIndex());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                // A cancel counts as an up, so no pointer is left down.
                addTouch(1, event, event.getActionIndex());
            }
        }
        // Returning true keeps the rest of the gesture's events coming.
        return true;
    }

    private void addTouch(int type, MotionEvent event, int index) {
        TouchEvent touch = new TouchEvent();
        touch.type = type;
        // Coordinates are cut down to whole pixels.
        touch.x = (int) event.getX(index);
        touch.y = (int) event.getY(index);
        // This is the index within this event, not the pointer id. A finger's index can shift when
        // a lower one lifts.
        touch.pointer = index;
        touchEvents.add(touch);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other key actions are dropped.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
            GameEvent key = new GameEvent();
            key.type = event.getAction() == KeyEvent.ACTION_DOWN ? 0 : 1;
            key.keyCode = keyCode;
            synchronized (this) {
                keyEvents.add(key);
            }
        }
        // the GL view keeps the back key for the screens
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * The touches queued since the last call.
     */
    public synchronized List<TouchEvent> getTouchEvents() {
        // The caller owns the returned list, which is empty rather than null when nothing came in;
        // new events go into a fresh list.
        List<TouchEvent> events = touchEvents;
        touchEvents = new ArrayList<TouchEvent>();
        return events;
    }

    /**
     * The key events queued since the last call.
     */
    public synchronized List<GameEvent> getKeyEvents() {
        List<GameEvent> events = keyEvents;
        keyEvents = new ArrayList<GameEvent>();
        return events;
    }
}
