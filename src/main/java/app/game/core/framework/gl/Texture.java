package app.game.core.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.framework.impl.Game;
import app.game.core.framework.impl.GameActivity;

/**
 * An image uploaded as a GL texture: an asset file, or (fromDrawable) the drawable resource of
 * that name. reload() uploads it again after the GL context was lost.
 */
public class Texture {
    public Game app;
    public int textureId;
    public int width, height;

    private final GameActivity activity;
    private final String name;
    private final boolean fromDrawable;
    private final Bitmap bitmap;

    /**
     * mipmapped is taken for the callers' signature; no caller asks for mipmaps.
     */
    public Texture(GameActivity activity, String name, boolean mipmapped, boolean fromDrawable) {
        this.activity = activity;
        this.app = activity.glGraphics;
        this.name = name;
        this.fromDrawable = fromDrawable;
        this.bitmap = null;
        load();
    }

    /**
     * A texture of an image drawn in code (the font); the bitmap is kept for reload().
     */
    Texture(GameActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.app = activity.glGraphics;
        this.name = null;
        this.fromDrawable = false;
        this.bitmap = bitmap;
        load();
    }

    private void load() {
        // A code-drawn bitmap is reused; an asset or drawable is decoded afresh on every load.
        Bitmap image = bitmap != null ? bitmap : decode();
        GL10 gl = app.gl;
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        // Every load, reload included, makes a new texture id. A batch picks up the current one
        // each time it binds in beginBatch.
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
        // This has to come while the texture is still bound, because setSize sets the filters of
        // the bound texture.
        setSize(image.getWidth(), image.getHeight());
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // Only decoded bitmaps are recycled; the code-drawn one stays for reload().
        if (bitmap == null) {
            image.recycle();
        }
    }

    private Bitmap decode() {
        if (fromDrawable) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // texture pixels, not pixels scaled to the screen density
            options.inScaled = false;
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
            return BitmapFactory.decodeResource(activity.getResources(), id, options);
        }
        try (InputStream in = activity.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset stops loading with an unchecked exception.
            throw new RuntimeException("Couldn't load texture '" + name + "'", e);
        }
    }

    /**
     * The lost context took the old id with it, so nothing is deleted here.
     */
    public void reload() {
        load();
    }

    /**
     * Records the size and sets the filters of the bound texture.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Linear filtering for both shrinking and enlarging, with no mipmap levels.
        app.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        app.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    }
}
