/*
 * Draws horizontally scrolling textured layers behind a stage to give parallax as the camera
 * moves. addLayer registers layers in draw order. Each act call shifts every layer by the camera's
 * horizontal movement since the previous frame. draw paints each layer twice, side by side, so one
 * screen width stays covered.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class ScrollBackground extends Actor{

    private List<ScrollBackLayer> backgrounds;
    /**
     * Camera x from the previous act; it starts at 0, so the first frame counts the whole current
     * camera x as movement.
     */
    private float lastX;

    public ScrollBackground() {
        backgrounds = new ArrayList<ScrollBackLayer>();
        setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
    }

    @Override
    public void act(float delta) {
        // parallax background
        float newX = getStage().getCamera().position.x;
        float diff = newX - lastX;
        for(ScrollBackLayer sbl : backgrounds){
            sbl.position.x += sbl.speed*diff;

            // Once a layer has fallen a full width behind the camera, it jumps one width forward
            // so its two drawn copies keep spanning the view.
            if(sbl.position.x + getWidth() < getStage().getCamera().position.x)
                sbl.position.x += getWidth();

        }
        lastX = newX;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        for(ScrollBackLayer sbl : backgrounds){
            batch.draw(sbl.spriteImg, sbl.position.x - getWidth()/2, sbl.position.y, getWidth(), sbl.height);
            batch.draw(sbl.spriteImg, sbl.position.x+ getWidth()/2, sbl.position.y, getWidth(), sbl.height);
        }
    }

    public void addLayer(Texture spriteImg, float speed, float height, float y)
    {
        backgrounds.add( new ScrollBackLayer(spriteImg, speed, height, y) );
    }

    private class ScrollBackLayer
    {
        private Texture spriteImg;
        private Vector2 position;
        private float speed;
        private float height;

        public ScrollBackLayer(Texture spriteImg, float speed, float height, float y)
        {
            this.spriteImg = spriteImg;
            position = new Vector2(0, y);
            // Stored as 1 minus the given value: a given speed of 1 stores 0, so the layer stays
            // put in the world and scrolls past at full rate, while 0 stores 1 and the layer moves
            // with the camera and looks still.
            this.speed = 1 - speed;
            this.height = height;
        }
    }
}
