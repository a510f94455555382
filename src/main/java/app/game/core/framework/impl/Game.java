package app.game.core.framework.impl;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL state the screens draw with: the renderer's GL10 (set when the surface is created) and
 * the view size in pixels (set when the surface changes).
 */
public class Game {
    /**
     * gl is null until the first onSurfaceCreated; width and height stay 0 until onSurfaceChanged.
     */
    public GL10 gl;
    public int width, height;
}
