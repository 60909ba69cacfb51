/*
 * Shows a loading text with a ball image beside it, then after one second builds the shared game
 * skin and switches to the main menu. buildStage must run first, since both inner actors read the
 * font and texture fields it assigns. dispose releases those same two resources.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

public class SplashScreen extends AbstractScreen{
    
    private Texture spriteImg;
    private BitmapFont font;
    
    public SplashScreen() {}

    @Override
    public void buildStage() {

        spriteImg = new Texture("img/ball.png");

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Kalam-Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = Utils.unit(30);
        // The generator can be disposed as soon as the font exists; the font itself is freed later
        // in dispose.
        font = generator.generateFont(parameter);
        generator.dispose();        
        
        LoadingStr l = new LoadingStr();
        addActor(l);
        // The ball's position depends on the text's measured width, so the label has to be built
        // first.
        addActor(new BouncingBall(l.getWidth()));
    }
    
    @Override
    public void show() {

        // The thread only schedules a one-second delay. The task then fills Constants.gSkin before
        // asking ScreenManager for the main menu, so the skin exists by the time that screen is
        // shown.
        new Thread(new Runnable() {
            
            @Override
            public void run() {

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Constants.gSkin = new GameSkin();
                        ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, true);
                    }
                    
                }, 1.0f);  
            }
        }).start(); 
    }    
    
    @Override
    public void dispose() {
        spriteImg.dispose();
        font.dispose();
    }
    
    private class LoadingStr extends Actor {
        
        public LoadingStr() {
            
            GlyphLayout layout = new GlyphLayout();                
            layout.setText(font, MainBundle.get("loading"));
            setSize(layout.width, layout.height);
            // The text is centered on x 640 and then shifted right by unit(50), which leaves room
            // for the ball on its left.
            setPosition( 640 - getWidth()/2 + Utils.unit(50), 360 + layout.height/2);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            font.draw(batch,  MainBundle.get("loading"), getX(), getY());
        }
        
    }

    private class BouncingBall extends Actor {
        
        public BouncingBall(float stringWidth) {
            
            setSize(Utils.unit(40), Utils.unit(40));
            // 640 minus half the text width is where centered text would start; subtracting the
            // ball's half width and adding unit(10) puts the ball next to the label's left side.
            setPosition( 640 - stringWidth/2 - getWidth()/2 + Utils.unit(10), 360 - Utils.unit(15));
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(spriteImg, getX(), getY(), getWidth(), getHeight());
        }
        
    }
    
}
