/*
 * Starts the game by trapping the back key, handing itself to the ScreenManager singleton and
 * opening the splash screen, and forwards ad and device-id requests to the platform handler given
 * at construction.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

public class BallingBall extends Game implements IActivityRequestHandler {
	
	private IActivityRequestHandler myRequestHandler;
	
	public BallingBall (IActivityRequestHandler handler) {
		myRequestHandler = handler;
	}
	
	@Override
	public void create() {
		Gdx.input.setCatchBackKey(true);
		ScreenManager.getInstance().initialize(this);
		ScreenManager.getInstance().showScreen(Constants.ScreenEnum.SPLASH);
	}
	
	@Override
	public void showInterstitialAd() {
		myRequestHandler.showInterstitialAd();
	}
	
	@Override
	public String getDeviceId_2() {
		return myRequestHandler.getDeviceId_2();
	}
	
	@Override
	public void dispose() {
		try {
			Constants.gSkin.dispose();
		} catch (Exception e) {}
	}

}
