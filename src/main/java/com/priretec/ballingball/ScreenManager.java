package com.priretec.ballingball;

import com.badlogic.gdx.Screen;

/**
 * Switches the game between the screens of Constants.ScreenEnum and hands the platform calls on
 * to the game it was given.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private BallingBall game;

    private ScreenManager() {}

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void initialize(BallingBall game) {
        this.game = game;
    }

    // The replaced screen is disposed, which also stops the music it plays.
    public void showScreen(Constants.ScreenEnum screenEnum, Object... params) {
        Screen currentScreen = game.getScreen();

        AbstractScreen newScreen = screenEnum.getScreen(params);
        newScreen.buildStage();
        game.setScreen(newScreen);

        if (currentScreen != null) {
            currentScreen.dispose();
        }
    }

    public String getDeviceId_2() {
        return game.getDeviceId_2();
    }

    public void showInterstitialAd() {
        game.showInterstitialAd();
    }
}
