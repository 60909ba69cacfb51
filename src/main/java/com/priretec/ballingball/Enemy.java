/*
 * Runs a small rolling enemy: a Box2D dynamic circle on the terrain moving at 0.5 units per second
 * in a random direction while its sprite spins to match. The body holds the Enemy as user data, so
 * code with the body can reach the actor, for instance to call reverseSpeed. act() advances the
 * spin and, once the body is a screen width behind the camera centre, removes the actor and
 * destroys its body.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Enemy extends Actor {
	
	private TextureRegion spriteImg;
	private Body body;
    private float moveSpeed = 0.5f;
    /**
     * -0.5 * 200 = -100 degrees per second while moving right; reverseSpeed flips it with the
     * velocity so the spin follows the direction.
     */
    private float rotationSpeed = -moveSpeed * 200f;
    private float currentRotation = 0;

	public Enemy(World world, float posX, Texture t) {
		
		setSize(0.3f, 0.3f);
		spriteImg = new TextureRegion(t);
		
		//	creating body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(posX, Constants.TERRAIN_Y);
        body = world.createBody(bodyDef);
        body.setUserData(this);
        
        CircleShape circle = new CircleShape();        
        circle.setRadius(getWidth() / 1.8f);
        
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
    	fixtureDef.density = 0.0f;
        fixtureDef.friction = 0.0f;
        fixtureDef.restitution = 1f;
        body.createFixture(fixtureDef);
        circle.dispose();
        body.setLinearVelocity(moveSpeed, 0f);
                
        //	make this enemy behavior randomise
		int rand = Utils.getRandInt(0, 1);
		// When Utils.getRandInt returns 1 the enemy starts moving left instead.
		if (rand == 1) {
			reverseSpeed();
		}
	}
	
	@Override
	public void act(float delta) {
		currentRotation += rotationSpeed * delta;
		
		//	remove when get out of screen view
        if (body.getPosition().x < getStage().getCamera().position.x - Constants.SCREEN_WIDTH) {
			remove();
			body.getWorld().destroyBody(body);
        }
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {              
        // Drawn at the body position, rotated about the sprite centre by the accumulated angle.
        batch.draw(
        		spriteImg, 
        		body.getPosition().x-getWidth()/2f, 
        		body.getPosition().y-getHeight()/2f, 
        		getWidth()/2f, getHeight()/2f,
        		getWidth(), 
        		getHeight(), 
        		1f, 1f,
        		currentRotation);
	}
	
	public void reverseSpeed() {
		rotationSpeed = rotationSpeed * -1;
        body.setLinearVelocity(-body.getLinearVelocity().x, 0f);
	}

}
