/*
 * Draws a checkpoint marker standing on the terrain and removes it once it is a screen width
 * behind the camera centre.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Checkpoint extends Actor {
	
	private Texture spriteImg;
	
	public Checkpoint(float posX, Texture t) {
		spriteImg = t;
		
		setSize(1.2f, 2.4f);
		// Centre y is 0.8 + 1.2 = 2.0, so the 2.4-tall sprite's bottom sits at TERRAIN_Y.
		setPosition(posX, Constants.TERRAIN_Y + getHeight()/2f);
	}
	
	@Override
	public void act(float delta) {
		if (getX() < getStage().getCamera().position.x - Constants.SCREEN_WIDTH) {
			remove();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
        batch.draw(
        		spriteImg, 
        		getX()-getWidth()/2f, 
        		getY()-getHeight()/2f,
        		getWidth(), 
        		getHeight());
	}

}
