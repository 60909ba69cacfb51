/*
 * Desktop start of the game. There is no ad network on the desktop: showInterstitialAd is a
 * stand-in that only logs that an interstitial would show.
 */
package com.priretec.ballingball.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.priretec.ballingball.BallingBall;
import com.priretec.ballingball.IActivityRequestHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DesktopLauncher implements IActivityRequestHandler {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Balling Ball");
        config.setWindowedMode(1280, 720);
        // The game steps its physics by 1/60 s a frame, so frames are held to 60 a second.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new BallingBall(new DesktopLauncher()), config);
    }

    // The machine's host name; null lets the game fall back to its own token.
    @Override
    public String getDeviceId_2() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public void showInterstitialAd() {
        Gdx.app.log("Ads", "an interstitial ad would show here");
    }
}
