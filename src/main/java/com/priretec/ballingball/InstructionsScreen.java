/*
 * Shows the how-to-play screen: a centred checkpoint hint above two side-by-side labels for the
 * left and right controls, split by a drawn white line, with one button below. The firstTime flag
 * decides where the button leads. On the first run it records in the "BallingPref" preferences
 * that the instructions were seen and starts the game; otherwise it returns to the main menu. The
 * table is built in the constructor and only attached to the stage in buildStage.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class InstructionsScreen extends AbstractScreen {
    private Table table;

    /**
     * firstTime is unboxed when the button text is picked and again in the click handler, so a
     * null value throws NullPointerException.
     */
    public InstructionsScreen(final Boolean firstTime) {

        Label checkLabel = new Label(MainBundle.get("passCheckpoint"), Constants.gSkin, "fontUiDefault", Color.WHITE);
        Label leftLabel = new Label(MainBundle.get("pressLeft"), Constants.gSkin, "fontUiDefault", Color.WHITE);
        Label rightLabel = new Label(MainBundle.get("pressRight"), Constants.gSkin, "fontUiDefault", Color.WHITE);
        leftLabel.setAlignment(Align.center);
        rightLabel.setAlignment(Align.center);
        checkLabel.setAlignment(Align.center);

        String buttonText = firstTime ? MainBundle.get("continue") : MainBundle.get("back");
        TextButton startBtn = new TextButton(buttonText, Constants.gSkin, "btnDefault");
        startBtn.setTouchable(Touchable.enabled);
        startBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (firstTime) {
                    // Storing "firstTime" as false and flushing before the screen switch makes the
                    // main menu's start button go straight to the game from then on, instead of
                    // coming back here.
                    Preferences prefs = Gdx.app.getPreferences("BallingPref");
                    prefs.putBoolean("firstTime", false);
                    prefs.flush();

                    ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME);
                } else {
                    ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false);
                }
            }
        });

        table = new Table();
        table.setFillParent(true);
        // Row one holds the checkpoint label across both columns, row two the left and right
        // labels, and row three the button across both columns. uniform() gives the two label
        // cells the same size, so the right cell also takes the unit(400) width.
        table.row().colspan(2);
        table.add(checkLabel);
        table.row().padTop(Utils.unit(55));
        table.add(leftLabel).width(Utils.unit(400)).fillY().uniform();
        table.add(rightLabel).uniform();
        table.row().colspan(2).padTop(Utils.unit(55));
        table.add(startBtn).height(Utils.unit(70));
    }

    @Override
    public void buildStage() {
        // Actors draw in insertion order, so the background goes first and the divider last, on
        // top of the table.
        addActor(new BackgroundActor(Constants.gSkin.get("instructions-screen", Texture.class)));
        addActor(table);
        addActor(new verticalLine());
    }

    @Override
    public boolean keyUp(int keycode) {
        // Returning false leaves the key event unconsumed.
        if (keycode == Keys.BACK) {
            ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false);
        }
        return false;
    }

    // White divider drawn between the left and right instruction labels
    private class verticalLine extends Actor{
        ShapeRenderer shapeRenderer = new ShapeRenderer();

        // The screen's dispose clears the stage, which frees the renderer here.
        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            // This also runs when the actor is detached with remove(), because a Group sets a
            // removed child's stage to null.
            if (stage == null) shapeRenderer.dispose();
        }

        @Override
        public void draw (Batch batch, float alpha) {
            // The sprite batch must be ended before the shape renderer begins, and restarted
            // afterwards so later actors can keep drawing with it.
            batch.end();
            shapeRenderer.setProjectionMatrix(getCamera().combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.WHITE);
            // The x value subtracts the rect's own width, so its right edge sits at 640. The rect
            // starts at unit(160) and is 720 - unit(330) tall, which puts its top edge at 720 -
            // unit(170).
            shapeRenderer.rect(640 - Utils.unit(2), Utils.unit(160), Utils.unit(2), 720 - Utils.unit(330));
            shapeRenderer.end();
            batch.begin();
        }
    }
}
