/*
 * Draws one texture stretched over a fixed 1280 by 720 area from the origin, as a full-screen
 * backdrop for a stage.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BackgroundActor extends Actor {
	
	Texture img;
	
	public BackgroundActor(Texture t) {
		img = t;
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		batch.draw(img, 0, 0, Constants.REAL_SCREEN_WIDTH, Constants.REAL_SCREEN_HEIGHT);
	}

}
