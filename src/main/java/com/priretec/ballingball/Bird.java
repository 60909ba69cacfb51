/*
 * Animates a flying obstacle that bobs at a fixed height with a looping flap animation and, after
 * collide(), plays a one-shot collision animation and then removes itself. act() runs the bob
 * actions, advances the stateTime shared by both animations and keeps the bounding circle's y in
 * step. The bird also removes itself once it is a screen width behind the camera centre.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Bird extends AnimObject {
	
	private float startY = 3.4555557f, stateTime;
	private boolean isCollided = false;
	private Animation<TextureRegion> defaultAnim, collisionAnim;
	private Circle boundingCircle;

	public Bird(float w, float h, float posX, Texture t, Texture collisionImg) {
		
		setSize(w, h);
		setPosition(posX, startY);
		
		//	set animation
		defaultAnim = Utils.getAnimation(t, 0.04f, 3, 1);
		defaultAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
				
		collisionAnim = Utils.getAnimation(collisionImg, 0.05f, 3, 1);
		collisionAnim.setPlayMode(Animation.PlayMode.NORMAL);
		
		//	bird's bounding circle and moving behavior
		boundingCircle = new Circle();
		// Only y is refreshed in act(), since the actions move the bird vertically; x stays at
		// posX.
		boundingCircle.set(getX(), getY(), getHeight() / 2f);
		
		// Each cycle rises 0.4 over 0.9 s and falls back, returning to startY every 1.8 s.
		addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, 0.4f, 0.9f),								
				Actions.moveBy(0, -0.4f, 0.9f))));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		stateTime += delta;
		
		if (isCollided && collisionAnim.isAnimationFinished(stateTime)) {
			remove();
		} else {
			boundingCircle.setY(getY());
		
			if (getX() < getStage().getCamera().position.x - Constants.SCREEN_WIDTH) {
				remove();
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion currentFrame;
		
		if (isCollided) {
			currentFrame = collisionAnim.getKeyFrame(stateTime, true);
		} else {
			currentFrame = defaultAnim.getKeyFrame(stateTime, true);
		}
				
        batch.draw(
        		currentFrame, 
        		getX()-getWidth()/2f, 
        		getY()-getHeight()/2f, 
        		getWidth(), getHeight());
	}

	@Override
	public Circle getCircle() {
		// Null after a hit makes overlap checks ignore the bird, so it cannot be hit twice.
		return isCollided ? null : boundingCircle;
	}
	
	@Override
	public long getTime() {
		return 1000L;
	}

	@Override
	public void collide() {
		isCollided = true;
		// Resetting stateTime starts the collision animation from its first frame.
		stateTime = 0;
	}

}
