/*
 * Tests the main menu and the instructions screen on a game started fresh before each test. The
 * tests click buttons through the stage's input and send the back key on the game's thread. Image
 * buttons are picked by their index in imageButtons, in the order they were added, so the tests
 * depend on the menu's layout. In these tests, 0 toggles sound, 1 opens the instructions and 2
 * asks to quit. The preferences firstTime and audioDisabled, with the mocked music and sounds,
 * show what each action stored or played.
 */
package com.priretec.ballingball;

import static com.priretec.ballingball.GameHarness.click;
import static com.priretec.ballingball.GameHarness.find;
import static com.priretec.ballingball.GameHarness.onGdx;
import static com.priretec.ballingball.GameHarness.prefs;
import static com.priretec.ballingball.GameHarness.waitFor;
import static com.priretec.ballingball.GameHarness.waitForScreen;
import static com.priretec.ballingball.GameHarness.waitForText;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main menu and the instructions. */
class MenuTest {
    private MainMenuScreen menu;

    @BeforeEach
    void start() {
        GameHarness.start();
        menu = waitForScreen(MainMenuScreen.class);
    }

    @AfterEach
    void stop() {
        GameHarness.stop();
    }

    @Test
    void startLeadsToTheInstructionsOnTheFirstRunAndLaterStraightIntoAGame() {
        click(menu, find(menu.getRoot(), "START"));
        // On a fresh preferences file, START opens the instructions, which show a Continue button.
        waitForText(waitForScreen(InstructionsScreen.class), "Continue");

        onGdx(() -> {
            // With firstTime cleared and the menu shown again, START goes straight into a game.
            prefs().putBoolean("firstTime", false);
            ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false);
        });
        MainMenuScreen later = waitForScreen(MainMenuScreen.class);
        click(later, find(later.getRoot(), "START"));
        waitForScreen(GameScreen.class);
    }

    @Test
    void continueStoresTheFirstRunAndPlaysWhileBackReturnsToTheMenu() {
        click(menu, find(menu.getRoot(), "START"));
        InstructionsScreen first = waitForScreen(InstructionsScreen.class);
        click(first, find(first.getRoot(), "Continue"));
        waitForScreen(GameScreen.class);
        // Continue stores firstTime as false; the default of true in this read makes a missing key
        // fail the check.
        assertFalse(prefs().getBoolean("firstTime", true));

        onGdx(() -> ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false));
        MainMenuScreen again = waitForScreen(MainMenuScreen.class);
        click(again, GameHarness.imageButtons(again.getRoot()).get(1)); // the info button
        InstructionsScreen info = waitForScreen(InstructionsScreen.class);
        onGdx(() -> { // only the dialog's buttons keep a wide middle
            TextButton dialogStyled = new TextButton("Back", Constants.gSkin, "btnDefaultDialog");
            // The instructions' Back button is narrower than the same text in the dialog style, so
            // it does not use that style.
            assertTrue(((TextButton) find(info.getRoot(), "Back")).getPrefWidth() < dialogStyled.getPrefWidth());
        });
        click(info, find(info.getRoot(), "Back"));
        MainMenuScreen back = waitForScreen(MainMenuScreen.class);

        click(back, GameHarness.imageButtons(back.getRoot()).get(1));
        InstructionsScreen info2 = waitForScreen(InstructionsScreen.class);
        // The back key also leads from the instructions to the menu.
        onGdx(() -> info2.keyUp(Keys.BACK));
        waitForScreen(MainMenuScreen.class);
    }

    @Test
    void soundToggleIsStoredStopsAndPlaysTheMusicAndSilencesTheGame() {
        // lastMusic is the latest Music that the mocked audio created, which is the menu's music
        // here.
        Music music = GameHarness.lastMusic;
        // verify's default demands exactly one play on launch.
        verify(music).play();
        ImageButton sound = GameHarness.imageButtons(menu.getRoot()).get(0);

        click(menu, sound);
        assertTrue(prefs().getBoolean("audioDisabled"));
        assertFalse(Utils.musicIsEnabled());
        assertTrue(sound.isChecked());
        // Turning sound off stores audioDisabled, checks the button and stops the music.
        verify(music).stop();

        // A game started now stays silent when the ball lands.
        GameScreen game = GameHarness.play();
        // Ninety frames give the ball time to land, which plays sound_jump when audio is on.
        onGdx(() -> GameHarness.frames(game, 90));
        verify(Constants.gSkin.get("sound_jump", Sound.class), never()).play();

        onGdx(() -> ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false));
        MainMenuScreen again = waitForScreen(MainMenuScreen.class);
        // The new menu gets its own music mock, which must not play while audio is off.
        Music againMusic = GameHarness.lastMusic;
        verify(againMusic, never()).play();
        click(again, GameHarness.imageButtons(again.getRoot()).get(0));
        assertFalse(prefs().getBoolean("audioDisabled"));
        // Turning sound back on plays that music exactly once.
        verify(againMusic, times(1)).play();
    }

    @Test
    void quitDialogClosesOnNoAndExitsOnYes() {
        List<ImageButton> buttons = GameHarness.imageButtons(menu.getRoot());
        click(menu, buttons.get(2)); // the exit button
        // No closes the dialog; waitFor polls until its question is gone from the stage.
        click(menu, waitForText(menu, "No"));
        waitFor(() -> find(menu.getRoot(), "Do you want to quit?") == null, "the dialog to close");

        // The back key on the menu brings up the quit dialog, whose Yes button is then clicked.
        onGdx(() -> menu.keyUp(Keys.BACK));
        click(menu, waitForText(menu, "Yes"));
        // Yes exits the app, which fires the harness's dispose listener and brings its latch down
        // to 0.
        waitFor(() -> GameHarness.disposed.getCount() == 0, "the game to exit");
    }
}
