package app.board;

import engine.Entity;

public class Token extends Entity {
	public float limit;
	public float elapsed;
	public float start;
	public boolean moving = true;
	public boolean stopped = false;

	/**
	 * x and y go to Entity. The clock starts at start and runs up to limit.
	 */
	public Token(float x, float y, float limit, float start){
		super(x,y,1.1f,1.0f);
		this.limit = limit;
		elapsed = start;
		this.start = start;
	}

	/**
	 * Also resets start, so the new start becomes the base.
	 */
	public void reset(float limit, float start){
		this.limit = limit;
		elapsed = start;
		this.start = start;
	}
}
