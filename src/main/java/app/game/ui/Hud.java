/*
 * Groups what is needed to draw an overlay for a session: the game, the session, a shared sprite
 * batch, a reusable text buffer and its own camera.
 */
package app.game.ui;

import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.Viewport;
import app.game.core.framework.impl.Game;

public class Hud {

	public Game glGraphics;
	public GameSession session;
	public StringBuilder text;
	public boolean visible;
	public Viewport camera;
	public SpriteBatch batcher;

	public Hud(Game context, SpriteBatch spriteBatch, GameSession session) {
		this.glGraphics = context;
		this.session = session;
		// The camera uses a 10 x 17 unit coordinate space, separate from the splash screen's 320 x
		// 480.
		camera =  new Viewport(context, 10.0f, 17.0f);

		this.batcher = spriteBatch;
		text = new StringBuilder();
	}

}
