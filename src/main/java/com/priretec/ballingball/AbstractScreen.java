package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Base of every screen: a Stage laid out in 1280x720 pixels that is also a libGDX Screen.
 * ScreenManager calls buildStage once the screen is created, before it is shown.
 */
public abstract class AbstractScreen extends Stage implements Screen {

    protected I18NBundle MainBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/MainBundle"));

    protected AbstractScreen() {
        super(new FitViewport(Constants.REAL_SCREEN_WIDTH, Constants.REAL_SCREEN_HEIGHT));
    }

    public abstract void buildStage();

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        act(delta);
        draw();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void resize(int width, int height) {
        getViewport().update(width, height, true);
    }

    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void hide() {}
}
