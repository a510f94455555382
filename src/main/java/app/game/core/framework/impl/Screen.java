package app.game.core.framework.impl;

/**
 * One screen of the game. GameActivity runs update then render once per frame on the current
 * screen.
 */
public abstract class Screen {
    public final GameActivity engine;
    public final Game glGraphics;

    public Screen(GameActivity engine) {
        this.engine = engine;
        // The same Game object lives from onCreate on, so a screen must be built after onCreate.
        this.glGraphics = engine.glGraphics;
    }

    public abstract void update(float deltaTime);

    public abstract void render(float deltaTime);

    /**
     * resume() also runs when a new surface is created, so screens load their GL resources again
     * there.
     */
    public abstract void pause();

    public abstract void resume();

    public abstract void show();

    public abstract void hide();
}
