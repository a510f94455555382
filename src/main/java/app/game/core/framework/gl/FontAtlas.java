package app.game.core.framework.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.game.core.framework.impl.GameActivity;

/**
 * The game's font: the 95 printable ASCII glyphs of Typeface.DEFAULT_BOLD drawn white into one
 * texture, 16 x 6 cells of 32 x 32 pixels. A glyph is drawn cell-high and as wide as its advance,
 * times scaleX/scaleY; y of a line is the middle of its cells.
 */
public class FontAtlas {
    /**
     * Six rows of 32 px use 192 of the bitmap's 256 rows, so the 95 glyphs fit with a row to
     * spare. Growing CELL or GLYPHS past that needs a taller bitmap.
     */
    private static final int CELL = 32;
    private static final int COLUMNS = 16;
    private static final char FIRST = ' ';
    /**
     * The glyphs run from ' ' (32) to '~' (126); glyph i is the character FIRST + i.
     */
    private static final int GLYPHS = 95;

    public float scaleX = 1, scaleY = 1;

    private final Texture texture;
    private final TextureRegion[] glyphs = new TextureRegion[GLYPHS];
    private final float[] advances = new float[GLYPHS];
    private final SpriteBatch batch;
    private final GameActivity activity;

    public FontAtlas(GameActivity activity) {
        this.activity = activity;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(26);
        paint.setColor(Color.WHITE);

        // 512 x 256: GL ES 1.x wants power-of-two sizes
        Bitmap bitmap = Bitmap.createBitmap(COLUMNS * CELL, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        char[] c = new char[1];
        for (int i = 0; i < GLYPHS; i++) {
            c[0] = (char) (FIRST + i);
            int left = (i % COLUMNS) * CELL;
            int top = (i / COLUMNS) * CELL;
            // baseline 24 px down the cell leaves room for the descenders
            canvas.drawText(c, 0, 1, left, top + 24, paint);
            // The advance is capped at one cell so a glyph's region never reaches into the next
            // cell's pixels.
            advances[i] = Math.min(paint.measureText(c, 0, 1), CELL);
        }
        // The texture has to exist before the regions, because TextureRegion divides by
        // texture.width and texture.height, which load() sets.
        texture = new Texture(activity, bitmap);
        for (int i = 0; i < GLYPHS; i++) {
            // Glyph i sits at column i % 16 and row i / 16. For example 'A' is i = 33, at column 1
            // and row 2, so it starts at x 32, y 64.
            glyphs[i] = new TextureRegion(texture, (i % COLUMNS) * CELL, (i / COLUMNS) * CELL, advances[i], CELL);
        }
        // The batch holds at most 256 glyphs, so no more than that may be drawn between setColor
        // and end.
        batch = new SpriteBatch(activity.glGraphics, 256);
    }

    /**
     * Starts drawing in this colour: r, g, b from 0 to 255, alpha from 0 to 1.
     */
    public void setColor(float r, float g, float b, float a) {
        // The white glyphs are tinted by this colour. For example 255, 128, 0 becomes 1, about 0.5
        // and 0.
        activity.glGraphics.gl.glColor4f(r / 255, g / 255, b / 255, a);
        // This binds the font texture and starts a fresh batch, so each setColor needs an end()
        // before the next one.
        batch.beginBatch(texture);
    }

    /**
     * Draws text left to right from x; y is the middle of the line.
     */
    public void drawText(CharSequence text, float x, float y) {
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - FIRST;
            // characters outside printable ASCII are left out
            if (glyph < 0 || glyph >= GLYPHS) continue;
            float width = advances[glyph] * scaleX;
            // drawSprite takes the centre, so the quad is placed half its width to the right of
            // the pen.
            batch.drawSprite(x + width / 2, y, width, CELL * scaleY, glyphs[glyph]);
            x += width;
        }
    }

    /**
     * The text is centred on x; y is still the middle of the line.
     */
    public void drawTextCentered(CharSequence text, float x, float y) {
        drawText(text, x - textWidth(text) / 2, y);
    }

    /**
     * Draws text from x, made smaller for this call if it is wider than width.
     */
    public void drawTextInBox(CharSequence text, float x, float y, float width) {
        float textWidth = textWidth(text);
        if (textWidth <= width) {
            drawText(text, x, y);
            return;
        }
        float oldScaleX = scaleX, oldScaleY = scaleY;
        // Both scales shrink by the same factor, so the glyphs keep their shape. For example a box
        // of 100 and text of 200 gives 0.5.
        float fit = width / textWidth;
        scaleX *= fit;
        scaleY *= fit;
        drawText(text, x, y);
        // The caller's scales come back here, so the shrink lasts only for this call.
        scaleX = oldScaleX;
        scaleY = oldScaleY;
    }

    public float textWidth(CharSequence text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - FIRST;
            if (glyph < 0 || glyph >= GLYPHS) continue;
            width += advances[glyph];
        }
        // Skipped characters add nothing, so an empty text measures 0.
        return width * scaleX;
    }

    public float textHeight() {
        return CELL * scaleY;
    }

    /**
     * Draws what was queued since setColor and sets the colour back to white.
     */
    public void end() {
        batch.endBatch();
        activity.glGraphics.gl.glColor4f(1, 1, 1, 1);
    }
}
