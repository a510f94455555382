package app.game.core.framework.gl;

/**
 * A rectangle of a texture, given in texture pixels with y down from the image top.
 */
public class TextureRegion {
    final Texture texture;
    final float u1, v1, u2, v2;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        // The values are in the range 0 to 1. For example x 4 on a 512-wide texture gives u1 ≈
        // 0.0078.
        this.u1 = x / texture.width;
        this.v1 = y / texture.height;
        this.u2 = this.u1 + width / texture.width;
        this.v2 = this.v1 + height / texture.height;
    }
}
