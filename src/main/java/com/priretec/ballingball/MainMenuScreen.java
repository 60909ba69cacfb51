/*
 * Builds the main menu: a start label with sound, info and exit buttons clustered at the bottom
 * left, and the leaderboard panel in a column on the right. At construction it decides whether the
 * leaderboard needs the network and starts the looping menu music if enabled. It reads and writes
 * the shared "BallingPref" preferences for the first-time, audio and submit-error flags. The exit
 * button and the back key both open a quit confirmation, and dialogIsOpen stops the back key from
 * opening a second one.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainMenuScreen extends AbstractScreen {
    private Music music;
    private Table table;
    /**
     * Set when the quit dialog is shown, and cleared when either of its buttons is chosen.
     */
    private boolean dialogIsOpen = false;

    private Leaderboard leaderboard;

    public MainMenuScreen(boolean firstLaunch) {
        final Preferences prefs = Gdx.app.getPreferences("BallingPref");

        leaderboard = new Leaderboard(Constants.gSkin);

        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/menu.mp3"));
        music.setLooping(true);

        Label startBtn = new Label(MainBundle.get("start"), Constants.gSkin, "fontUiBigOutline", Color.WHITE);
        startBtn.setTouchable(Touchable.enabled);
        startBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // "firstTime" defaults to true, so until the instructions screen stores false,
                // start goes through the instructions with firstTime true.
                if (prefs.getBoolean("firstTime", true)) {
                    ScreenManager.getInstance().showScreen(Constants.ScreenEnum.INSTRUCTIONS, true);
                } else {
                    ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME);
                }
            }
        });

        ImageButton instrBtn = new ImageButton(Constants.gSkin.getImgBtnStyle("icon-info", null));
        instrBtn.setTouchable(Touchable.enabled);
        instrBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenManager.getInstance().showScreen(Constants.ScreenEnum.INSTRUCTIONS, false);
            }
        });

        final ImageButton soundBtn = new ImageButton(Constants.gSkin.getImgBtnStyle("icon-sound", "icon-sound-checked"));
        soundBtn.setTouchable(Touchable.enabled);
        soundBtn.setChecked(prefs.getBoolean("audioDisabled", false));
        soundBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Inverts the stored flag: false or missing becomes true, and true becomes false.
                // The new value is then persisted and mirrored in the button's checked state so
                // the icon matches.
                boolean audioDisabled = false;
                if (!prefs.getBoolean("audioDisabled", false)) {
                    audioDisabled = true;
                }
                prefs.putBoolean("audioDisabled", audioDisabled);
                prefs.flush();
                soundBtn.setChecked(audioDisabled);
                // The music follows the new state at once: it plays when sound is enabled and
                // stops when disabled.
                if (!audioDisabled) {
                    music.play();
                } else {
                    music.stop();
                }
            }
        });

        ImageButton exitBtn = new ImageButton(Constants.gSkin.getImgBtnStyle("icon-exit", null));
        exitBtn.setTouchable(Touchable.enabled);
        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                exitGame();
            }
        });

        Table innerTable = new Table();
        innerTable.bottom().pad(Utils.unit(20));
        // Start spans all three columns of its row. Below it, sound and info sit at the left, and
        // expandX on the exit cell pushes it to the right edge.
        innerTable.row().colspan(3);
        innerTable.add(startBtn).expandX().center().padBottom(Utils.unit(30)).padLeft(Utils.unit(30));
        innerTable.row();
        innerTable.add(soundBtn).left().size(Utils.unit(60), Utils.unit(60)).padRight(Utils.unit(20));
        innerTable.add(instrBtn).left().size(Utils.unit(60), Utils.unit(60)).padRight(Utils.unit(20));
        innerTable.add(exitBtn).right().expandX().size(Utils.unit(60), Utils.unit(60));

        table = new Table();
        table.setFillParent(true);
        table.top();
        // The menu cluster takes all the remaining width and hugs the bottom left, while the
        // leaderboard column is fixed at unit(295) and fills the height.
        table.add(innerTable).bottom().left().expand().fillX();
        table.add(leaderboard.getTable()).width(Utils.unit(295)).fillY();

        // The network is used only on first launch or after an earlier failure. A cached score
        // above 0 is resent: with score 1500 and submitError true this calls submitScore(1500).
        // With score 0 only the rank is fetched, and otherwise the cached rank is shown.
        if(firstLaunch || prefs.getBoolean("submitError", false)) {
            if (prefs.getInteger("score", 0) > 0) {
                leaderboard.submitScore(prefs.getInteger("score", 0));
            } else {
                leaderboard.update(true);
            }
        } else {
            leaderboard.showRank();
        }

        if (Utils.musicIsEnabled()) {
            music.play();
        }
    }

    @Override
    public void buildStage() {
        addActor(new BackgroundActor(Constants.gSkin.get("home-screen", Texture.class)));
        addActor(table);
    }

    @Override
    public boolean keyUp(int keycode) {
        // While the quit dialog is open, the back key does nothing here.
        if (!dialogIsOpen && keycode == Keys.BACK) {
            exitGame();
        }
        return false;
    }

    private void exitGame() {
        Dialog dialog = new Dialog("", Constants.gSkin, "dialog") {
            @Override
            public void result (Object object) {
                // object is the value passed to button(): true for yes and false for no, so only
                // yes exits the app.
                if (object.equals(true))
                    Gdx.app.exit();
                else
                    dialogIsOpen = false;

                dialogIsOpen = false;
            }
        };

        dialog.text(MainBundle.get("want_quit"));
        dialog.button(MainBundle.get("yes"), true);
        dialog.button(MainBundle.get("no"), false);
        dialog.show(this);

        // The flag is set after show, so the back key is ignored until result runs.
        dialogIsOpen = true;
    }

    @Override
    public void dispose() {
        // The music was created by this screen and is stopped and released here, after the base
        // teardown.
        super.dispose();
        music.stop();
        music.dispose();
    }
}
