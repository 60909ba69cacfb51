/*
 * Tests the game-over screen on the real game, started from a fresh preferences file before each
 * test and stopped after it, so every test begins on a first launch with the menu shown. Each test
 * reaches GameOverScreen through GameHarness.gameOver, which asks ScreenManager for it on the
 * game's thread. The tests then click its buttons or send the back key, and read the preferences
 * and the harness's count of interstitials.
 */
package com.priretec.ballingball;

import static com.priretec.ballingball.GameHarness.click;
import static com.priretec.ballingball.GameHarness.find;
import static com.priretec.ballingball.GameHarness.onGdx;
import static com.priretec.ballingball.GameHarness.prefs;
import static com.priretec.ballingball.GameHarness.waitForScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The game-over screen, its interstitial ads and its remove-ads button. */
class GameOverTest {

    @BeforeEach
    void start() {
        GameHarness.start();
        // Waiting for the menu first means the launch's own switch to the menu cannot replace a
        // screen that a test shows next.
        waitForScreen(MainMenuScreen.class);
    }

    @AfterEach
    void stop() {
        GameHarness.stop();
    }

    private static GameOverScreen gameOver() {
        return GameHarness.gameOver(500);
    }

    @Test
    void restartPlaysAgainWhileHomeAndBackReturnToTheMenu() {
        GameOverScreen over = gameOver();
        click(over, find(over.getRoot(), "RESTART"));
        waitForScreen(GameScreen.class);

        GameOverScreen again = gameOver();
        // imageButtons returns the buttons in the order they were added, so index 0 depends on the
        // layout order of GameOverScreen's buttons.
        click(again, GameHarness.imageButtons(again.getRoot()).get(0)); // home
        waitForScreen(MainMenuScreen.class);

        GameOverScreen third = gameOver();
        // keyUp runs inside onGdx so that the screen switch it starts happens on the game's
        // thread, between two frames.
        onGdx(() -> third.keyUp(Keys.BACK));
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    void theThirdGameOverShowsAnInterstitialAndTheNextComesThreeToFiveLater() {
        gameOver();
        gameOver();
        // The first two game-overs show no ad; the third is the first to show one.
        assertEquals(0, GameHarness.adsShown);
        gameOver();
        assertEquals(1, GameHarness.adsShown);

        // The test takes nmatch as the number of game-overs until the next ad. With nmatch 4, the
        // loop plays three, leaving adsShown at 1, and the fourth raises it to 2.
        int wait = prefs().getInteger("nmatch");
        assertTrue(wait >= 3 && wait <= 5);
        for (int i = 1; i < wait; i++) gameOver();
        assertEquals(1, GameHarness.adsShown);
        gameOver();
        assertEquals(2, GameHarness.adsShown);
    }

    @Test
    void removeAdsIsSkippedWithoutAStoreAndOnceNoAdsIsStoredItHidesAndNoInterstitialShows() {
        GameOverScreen over = gameOver();
        // The harness gives the game no store, so this click buys nothing: the button stays
        // visible and noads stays false.
        click(over, find(over.getRoot(), "Remove ads"));
        assertTrue(find(over.getRoot(), "Remove ads").isVisible());
        assertFalse(prefs().getBoolean("noads"));

        // With noads set, the next screen hides the button. Three game-overs in all, enough to
        // reach the first ad otherwise, then show none.
        prefs().putBoolean("noads", true);
        GameOverScreen paid = gameOver();
        assertFalse(find(paid.getRoot(), "Remove ads").isVisible());
        gameOver();
        gameOver();
        assertEquals(0, GameHarness.adsShown);
    }
}
