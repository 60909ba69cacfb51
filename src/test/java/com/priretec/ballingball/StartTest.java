/*
 * Boots the game through GameHarness and checks that it reaches the splash screen, then the main
 * menu, with the shared skin set and START and RANKING found in the menu's actor tree.
 */
package com.priretec.ballingball;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {

    /**
     * Stops the harness after every test, whether it passed or failed.
     */
    @AfterEach
    void stop() {
        GameHarness.stop();
    }

    @Test
    void splashThenMainMenuWithLeaderboardPanel() {
        GameHarness.start();
        SplashScreen splash = GameHarness.waitForScreen(SplashScreen.class);
        // The "loading" text and the ball.
        assertEquals(2, splash.getActors().size);

        MainMenuScreen menu = GameHarness.waitForScreen(MainMenuScreen.class);
        assertNotNull(Constants.gSkin);
        assertNotNull(GameHarness.find(menu.getRoot(), "START"));
        assertNotNull(GameHarness.find(menu.getRoot(), "RANKING"));
    }
}
