package app.game.ui;

import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.Viewport;
import app.game.core.framework.impl.Game;

public class Hud {

	public Game context;
	public GameSession session;
	public StringBuilder textBuffer;
	public boolean visible;
	public Viewport background;
	public SpriteBatch batch;

	public Hud(Game context, SpriteBatch spriteBatch, GameSession session) {
		this.context = context;
		this.session = session;
		// The HUD uses a 10 by 17 unit view, not pixel units.
		background =  new Viewport(context, 10.0f, 17.0f);

		this.batch = spriteBatch;
		textBuffer = new StringBuilder();
	}

}
