/*
 * Runs the player's ball as a Box2D dynamic circle whose horizontal speed act() steers by the
 * value given to setAcceleration, while a static ground box and the stage camera are moved each
 * frame to follow it. getX and getY are read from the body, so the actor always reports physics
 * coordinates. collide(Circle) tests overlap against another object's circle. setCollided starts a
 * collision animation, after which the ball removes itself. touchTerrain starts a short squash of
 * its height.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Ball extends Actor {
	
	private Constants.Acceleration acceleration;
	private Texture spriteImg;
	private Body body, groundBody;
	private Circle boundingCircle;
	private float camOffset, stateTime;
	private boolean isCollided = false;
    private Animation<TextureRegion> collisionAnim;
    private float size = 0.32f;
    private boolean crush = false;
	
	public Ball(World world, Texture img, Texture collisionImg) {
	    collisionAnim = Utils.getAnimation(collisionImg, 0.05f, 3, 1);
	    collisionAnim.setPlayMode(Animation.PlayMode.NORMAL);

		float ballX = 2.8433332f;
		// Half the 8.53 screen width minus the start x: 4.265 - 2.8433 = 1.4217, so with the
		// camera centred at x + camOffset the ball stays 2.8433 units, one third of the screen,
		// from the left edge.
		camOffset = 4.265f - ballX;
		
		setSize(size, size);
		spriteImg = img;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(ballX, Constants.BALL_MAX_Y);
        body = world.createBody(bodyDef);
        body.setUserData("Ball");
        
        CircleShape circle = new CircleShape();        
        // Physics radius is 0.32 / 2.2 ≈ 0.145, a little smaller than the 0.16 radius of the
        // overlap circle below.
        circle.setRadius(getWidth() / 2.2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
    	fixtureDef.density = 0.0f;
        // No friction and full restitution: the ball slides along the ground without drag and
        // keeps its energy on bounces.
        fixtureDef.friction = 0.0f;
        fixtureDef.restitution = 1f;
        body.createFixture(fixtureDef);
        circle.dispose();
        body.setLinearVelocity(Constants.SPEED_BASE, 0f);
		
        boundingCircle = new Circle();
        // Fixed at half the full height; the squash in act() does not shrink it.
        boundingCircle.setRadius(getHeight() / 2f);
        
        //Create a static body that linked to the ball, to give collision space for ground environment
		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyDef.BodyType.StaticBody;
		groundBodyDef.position.set(new Vector2(0, 0));
		groundBody = world.createBody(groundBodyDef);
		groundBody.setUserData("Ground");
					
		PolygonShape groundBox = new PolygonShape();
		// setAsBox takes half extents, so the box is 34.12 wide and spans y from -0.8 to 0.8,
		// putting its top at TERRAIN_Y.
		groundBox.setAsBox(Constants.SCREEN_WIDTH * 2f, Constants.TERRAIN_Y);
		
		groundBody.createFixture(groundBox, 0.0f);
		groundBox.dispose();
	}
		
	@Override
	public void act(float delta) {
		// While the collision animation plays, physics and camera tracking keep running; once it
		// ends the actor leaves the stage, and the return is needed because getStage() is then
		// null for the camera calls below.
		if (isCollided) { // play collision animation, then remove
			stateTime += delta;
			if (collisionAnim.isAnimationFinished(stateTime)) {
				remove();
				return;
			}
		}
		
		float speedX = body.getLinearVelocity().x; 
		// Each push is SPEED_ACCEL_FACTOR * delta, 2 at 60 fps. ACCELERATE pushes only below
		// SPEED_MAX and BRAKE only above SPEED_MIN; past those limits, or with no acceleration set
		// yet, the else branch pulls speed back toward SPEED_BASE.
		if (acceleration == Constants.Acceleration.ACCELERATE && speedX < Constants.SPEED_MAX) { //check acceleration value (ti le tang toc do)
			body.applyForceToCenter(Constants.SPEED_ACCEL_FACTOR * delta, 0f, true);
		} else if (acceleration == Constants.Acceleration.BRAKE && speedX > Constants.SPEED_MIN) { //check brake value
			body.applyForceToCenter(-1 * Constants.SPEED_ACCEL_FACTOR * delta, 0f, true);
		} else {
			// Only an exact float match leaves the speed alone; any other value gets a corrective
			// push.
			if (speedX == Constants.SPEED_BASE) {
				
			} else if (speedX < Constants.SPEED_BASE) { //force power to both direction
				body.applyForceToCenter(Constants.SPEED_ACCEL_FACTOR * delta, 0f, true);
			} else if (speedX > Constants.SPEED_BASE) {
				body.applyForceToCenter(-1 * Constants.SPEED_ACCEL_FACTOR * delta, 0f, true);
			}
		}
		
        // Re-centred 4.265 left of the ball each frame; its 17.06 half width keeps it under the
        // whole visible area.
        groundBody.setTransform(getX() - 4.265f, 0, 0);
        getStage().getCamera().position.set(getX() + camOffset, Constants.SCREEN_HEIGHT / 2f, 0);
        getStage().getCamera().update();
        boundingCircle.setPosition(body.getPosition());
        
		// Squash: height drops at 2 units per second to half size, 0.32 to 0.16 in 0.08 s, then
		// crush clears and the else branch grows it back at the same rate, clamped at 0.32.
		if (crush && getHeight() > size/2f) {
			setHeight(getHeight() - delta * 2f);
			if (getHeight() < size/2f) {
				setHeight(size/2f);
				crush = false;
			}
		} else if (getHeight() < size) {
			setHeight(getHeight() + delta * 2f);
			if (getHeight() > size) setHeight(size);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {								
		if (isCollided) {
			batch.draw(
					collisionAnim.getKeyFrame(stateTime, true),
					getX()-getWidth()/2f, 
					getY()-getHeight()/2f,
					getWidth(),
					getHeight());
		} else {
	        batch.draw(
	        		spriteImg, getX()-getWidth()/2f, getY()-getHeight()/2f-(size-getHeight()), 
	        		getWidth(), getHeight());
		}
	}
	
	public void setAcceleration(Constants.Acceleration accel) {
		acceleration = accel;
	}
	
	@Override
	public float getX() {
		return body.getPosition().x;
	}

	@Override
	public float getY() {
		return body.getPosition().y;
	}
	
	//	return true if it collides with sent circle
	public boolean collide(Circle cs) {		
		// A null circle, which getCircle returns for objects not marked to collide, never counts
		// as a hit.
		return cs != null ? boundingCircle.overlaps(cs) : false;
	}
	
	//	made ball is in collided state
	public void setCollided() {
		isCollided = true;
	}
	
	//	touch terrain and fall down, pressed animation
	public void touchTerrain() {
		crush = true;
	}
	
}
