package app.game.core.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.framework.impl.Game;
import app.math.Vec2;

/**
 * A world of worldWidth x worldHeight units, y up, stretched over the whole view.
 */
public class Viewport {
    private final Game glGraphics;
    private final float worldWidth, worldHeight;

    public Viewport(Game glGraphics, float worldWidth, float worldHeight) {
        this.glGraphics = glGraphics;
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public void apply() {
        GL10 gl = glGraphics.gl;
        gl.glViewport(0, 0, glGraphics.width, glGraphics.height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The whole world is stretched over the view, so the aspect ratio changes with the screen.
        gl.glOrthof(0, worldWidth, 0, worldHeight, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Turns a touch in view pixels (y down) into world units (y up), in place.
     */
    public void toWorld(Vec2 touch) {
        // For example a touch at x 540 on a 1080-px view in a 320-unit world gives 160. A touch at
        // y 0 (the top) gives worldHeight.
        touch.x = touch.x / glGraphics.width * worldWidth;
        touch.y = (1 - touch.y / glGraphics.height) * worldHeight;
    }
}
