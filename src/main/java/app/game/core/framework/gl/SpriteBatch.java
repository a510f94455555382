/*
 * Collects textured quads of one texture and draws them in one call. beginBatch binds the texture
 * and resets the counters, each drawSprite appends four corners of x, y, u, v to the vertices
 * array, and endBatch copies them into a direct buffer and draws numSprites * 6 indices from the
 * prebuilt index buffer. Callers must keep to maxSprites quads between beginBatch and endBatch, or
 * the vertex writes run past the array.
 */
package app.game.core.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.framework.impl.Game;

/**
 * Draws up to maxSprites textured quads of one texture in a single glDrawElements call.
 * x, y of a sprite is its centre.
 */
public class SpriteBatch {
    /**
     * Four floats of 4 bytes each give the 16-byte stride passed to both GL pointers in endBatch.
     */
    private static final int VERTEX_SIZE = 4; // x, y, u, v

    private final Game glGraphics;
    private final float[] vertices;
    private final FloatBuffer vertexBuffer;
    private final ShortBuffer indexBuffer;
    private int bufferIndex;
    private int numSprites;

    public SpriteBatch(Game glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        // Four corners of four floats per sprite, so 256 sprites take 4096 floats.
        vertices = new float[maxSprites * 4 * VERTEX_SIZE];
        // Direct and in native byte order because GL reads this memory outside the Java heap.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        // two triangles per quad: 0 1 2, 2 3 0
        for (int i = 0, j = 0; i < maxSprites * 6; i += 6, j += 4) {
            // Sprite k uses corners j = 4k, so the second sprite gets 4 5 6, 6 7 4; j must stay
            // within a short, which holds for maxSprites up to 8192.
            indexBuffer.put((short) j);
            indexBuffer.put((short) (j + 1));
            indexBuffer.put((short) (j + 2));
            indexBuffer.put((short) (j + 2));
            indexBuffer.put((short) (j + 3));
            indexBuffer.put((short) j);
        }
        // Sets the limit to the indices written and the position back to 0 for GL.
        indexBuffer.flip();
    }

    public void beginBatch(Texture texture) {
        glGraphics.gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        // Resetting lets the next batch overwrite the previous one's vertices.
        bufferIndex = 0;
        numSprites = 0;
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        // Corners from the centre: x 10 with width 4 spans 8 to 12.
        float x1 = x - width / 2;
        float y1 = y - height / 2;
        float x2 = x + width / 2;
        float y2 = y + height / 2;

        // Lower corners take v2 because region v grows down the image while world y grows up.
        vertex(x1, y1, region.u1, region.v2);
        vertex(x2, y1, region.u2, region.v2);
        vertex(x2, y2, region.u2, region.v1);
        vertex(x1, y2, region.u1, region.v1);
        numSprites++;
    }

    /**
     * angle in degrees, counter-clockwise about the centre.
     */
    public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // At 90 degrees cos is 0 and sin 1, so the lower-left corner lands at (x + halfHeight, y -
        // halfWidth).
        float rad = (float) Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);

        // corners lower-left, lower-right, upper-right, upper-left, turned about the centre
        vertex(x - halfWidth * cos + halfHeight * sin, y - halfWidth * sin - halfHeight * cos, region.u1, region.v2);
        vertex(x + halfWidth * cos + halfHeight * sin, y + halfWidth * sin - halfHeight * cos, region.u2, region.v2);
        vertex(x + halfWidth * cos - halfHeight * sin, y + halfWidth * sin + halfHeight * cos, region.u2, region.v1);
        vertex(x - halfWidth * cos - halfHeight * sin, y - halfWidth * sin + halfHeight * cos, region.u1, region.v1);
        numSprites++;
    }

    private void vertex(float x, float y, float u, float v) {
        vertices[bufferIndex++] = x;
        vertices[bufferIndex++] = y;
        vertices[bufferIndex++] = u;
        vertices[bufferIndex++] = v;
    }

    public void endBatch() {
        GL10 gl = glGraphics.gl;
        // Position 0 and full limit before the copy, so only this batch's floats are written.
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, bufferIndex);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertexBuffer);
        // Offsetting by two floats makes the texture pointer start at the first u; the pointer
        // takes the buffer at its current position, so this must follow glVertexPointer.
        vertexBuffer.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertexBuffer);
        indexBuffer.position(0);
        // Six indices per queued sprite; zero sprites draws nothing.
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
