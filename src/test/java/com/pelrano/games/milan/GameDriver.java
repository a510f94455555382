package com.pelrano.games.milan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.framework.impl.Screen;
import host.gl.GL10StandIn;

/**
 * Does the host's part that Robolectric lacks: a 320x480 GL surface and the frames, drawn in real
 * time with the GL stand-in; and touches and keys as a user makes them, in the 320x480 world.
 */
public class GameDriver {
    public final ActivityController<SoccerMatrixGame> controller;
    public final SoccerMatrixGame game;
    public final GL10 gl = GL10StandIn.create();

    public GameDriver() {
        // setup() takes the activity through create, start and resume; the GL callbacks run only
        // when this class calls them, so the surface comes after.
        controller = Robolectric.buildActivity(SoccerMatrixGame.class).setup();
        game = controller.get();
        surface();
    }

    /** What the GL thread does when the surface is (re)created. */
    public void surface() {
        game.onSurfaceCreated(gl, null);
        game.onSurfaceChanged(gl, 320, 480);
    }

    /** One frame about 1/60 s after the last, then the work posted to the main thread. */
    public void frame() {
        try {
            // The sleep makes frames follow real time, so anything timed by the clock sees about
            // 16 ms pass per frame rather than none.
            Thread.sleep(16);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        game.onDrawFrame(gl);
        // The main looper does not run by itself here, so dialogs, fragments and ads posted from a
        // frame would wait until this idle().
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // A do-while, so even zero or negative seconds draw one frame.
        do frame(); while (System.nanoTime() < end);
    }

    /** Frames until the given screen shows (at most 10 s). */
    public void until(Screen screen) {
        // 10 s in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (game.screen != screen && System.nanoTime() < end) frame();
        if (game.screen != screen) throw new AssertionError("still showing " + game.screen);
    }

    /** A finger event at the world point (x, y): with a 320x480 surface, pixel (x, 480 - y). */
    public void touch(int action, float x, float y) {
        // Pixel y grows downward and world y upward, e.g. world (65, 94) is pixel (65, 386).
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 480 - y, 0);
        game.glView.dispatchTouchEvent(event);
        // obtain() takes the event from a shared pool, so it goes back once dispatched.
        event.recycle();
    }

    /** A finger down and up at (x, y), then a frame. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** The back key pressed and released, then a frame. */
    public void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }
}
