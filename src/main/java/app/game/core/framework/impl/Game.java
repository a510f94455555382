package app.game.core.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL state the screens draw with: the renderer's GL10 (set when the surface is created) and
 * the view size in pixels (set when the surface changes).
 */
public class Game {
    public GL10 gl;
    public int width, height;
    public GLSurfaceView glView;

    public Game(GLSurfaceView glView) {
        this.glView = glView;
    }
}
