/*
 * Places a static, textured wall on the terrain. Each obstacle pairs a scene2d actor with a Box2D
 * body in the given world, and the actor reads its position from the body. The texture is tiled
 * over the wall's height, and once the wall falls a screen width behind the camera it removes
 * itself and destroys its body.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Obstacle extends Actor {
    private TextureRegion spriteImg;
    private Body body;

    public Obstacle(World world, float posX, int blockHeight, Texture spriteImg) {
        // Each block is 0.5 units tall. With blockHeight 3 the wall is 0.5 by 1.5, and the region
        // is 64 by 192 pixels, with repeat wrap so the texture tiles down the wall.
        setSize(0.5f, blockHeight * 0.5f);

        spriteImg.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        this.spriteImg = new TextureRegion(spriteImg, 0, 0, 64, blockHeight * 64);

        BodyDef groundBodyDef = new BodyDef();
        // The centre is raised by half the height so the bottom rests on TERRAIN_Y; a height of
        // 1.5 puts it at TERRAIN_Y + 0.75.
        groundBodyDef.position.set(posX, Constants.TERRAIN_Y + getHeight()/2);

        body = world.createBody(groundBodyDef);
        body.setUserData("Obstacle");

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(getWidth()/2, getHeight()/2);
        body.createFixture(groundBox, 0.0f);
        groundBox.dispose();
    }

    @Override
    public void act(float deltaTime) {
        // Remove once the obstacle has scrolled out of view on the left
        if (getX() < getStage().getCamera().position.x - Constants.SCREEN_WIDTH) {
            remove();
            // Destroying the body right after remove() means the detached actor is not acted on
            // again with a dead body.
            body.getWorld().destroyBody(body);
        }
    }

    @Override
    public void draw (Batch batch, float alpha) {
        // getX and getY return the body centre, so half the size is subtracted to get the
        // lower-left corner that batch.draw expects.
        batch.draw(spriteImg, getX() - getWidth()/2, getY() - getHeight()/2, getWidth(), getHeight());
    }

    @Override
    public float getX() {
        return body.getPosition().x;
    }

    @Override
    public float getY() {
        return body.getPosition().y;
    }
}
