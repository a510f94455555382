package app.board;

import engine.Entity;

public class Token extends Entity {
	public float posX;
	public float posY;
	public float baseY;
	public boolean active = true;

	/**
	 * x and y go to Entity. dx and dy become posX/posY, and baseY keeps the starting dy.
	 */
	public Token(float x, float y, float dx, float dy){
		super(x,y,1.1f,1.0f);
		posX = dx;
		posY = dy;
		baseY = dy;
	}

	/**
	 * Also resets baseY, so the new y becomes the base.
	 */
	public void setPosition(float x, float y){
		posX = x;
		posY = y;
		baseY = y;
	}
}
