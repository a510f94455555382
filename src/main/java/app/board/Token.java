package app.board;

import engine.Entity;

public class Token extends Entity {
	public float limit;
	public float elapsed;
	public float start;
	public boolean moving = true;
	public boolean stopped = false;

	/**
	 * x and y go to Entity. dx and dy become limit/elapsed, and start keeps the starting dy.
	 */
	public Token(float x, float y, float dx, float dy){
		super(x,y,1.1f,1.0f);
		limit = dx;
		elapsed = dy;
		start = dy;
	}

	/**
	 * Also resets start, so the new y becomes the base.
	 */
	public void reset(float x, float y){
		limit = x;
		elapsed = y;
		start = y;
	}
}
