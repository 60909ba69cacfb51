/*
 * Draws the heads-up display on its own stage and viewport, apart from the game camera, and runs
 * the checkpoint countdown. The countdown uses wall-clock time: act recomputes the remaining
 * milliseconds from startTime, resetTime restarts it, and addTime moves startTime forward to grant
 * extra time. At zero the time-up flag latches and the banner shows; nothing here clears it.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class HudStage extends Stage implements Disposable {

    private boolean timeUp;
    private Label labelTimeUp;
    private Label labelExtraTime;
    private Label scoreLabel;
    private Label countdownLabel;

    /**
     * Milliseconds from System.currentTimeMillis, so time keeps passing even between act calls.
     */
    private long startTime;
    private long timeCount;

    public HudStage(Skin gameSkin, I18NBundle mainBundle) {
        super(new FitViewport(Constants.REAL_SCREEN_WIDTH, Constants.REAL_SCREEN_HEIGHT,
                new OrthographicCamera(Constants.REAL_SCREEN_WIDTH,
                        Constants.REAL_SCREEN_HEIGHT)));

        countdownLabel = new Label("", gameSkin, "fontUiMedium", Color.WHITE);
        countdownLabel.setAlignment(Align.center);

        scoreLabel = new Label("0", gameSkin, "fontUiMedium", Color.WHITE);
        scoreLabel.setAlignment(Align.center);
        labelExtraTime = new Label("", gameSkin, "fontUiMedium", Color.WHITE);

        labelTimeUp = new Label(mainBundle.get("timeup"), gameSkin,
                "fontUiBigOutline", Color.valueOf("ffbf00"));

        GlyphLayout layout = new GlyphLayout();
        layout.setText(gameSkin.getFont("fontUiBigOutline"), mainBundle.get("timeup"));
        // 640 minus half the text width centres the banner on x = 640.
        labelTimeUp.setPosition(640f - layout.width / 2, 360);
        labelTimeUp.setVisible(false);

        Label metersLabel = new Label(mainBundle.get("meters"), gameSkin, "fontUiDefault", Color.WHITE);
        metersLabel.setAlignment(Align.left);

        Table table = new Table();
        table.setFillParent(true);
        table.padLeft(Utils.unit(30)).padRight(Utils.unit(30)).padTop(Utils.unit(5)).top();

        table.add(scoreLabel).width(Utils.unit(120));
        table.add(metersLabel).width(Utils.unit(120)).padTop(Utils.unit(5));
        table.add(countdownLabel).expandX().padRight(Utils.unit(240));

        addActor(table);
        addActor(labelTimeUp);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Example: with a budget of 10000 and 2500 ms elapsed, 7500 remains, shown as 7.5.
        timeCount = Constants.CHECKPOINT_TIME - (System.currentTimeMillis() - startTime);

        if (timeCount <= 0) {
            timeCount = 0;
            timeUp = true;
            labelTimeUp.setVisible(true);
        }

        // String.format uses the default locale, so the decimal separator may be a comma.
        countdownLabel.setText(String.format("%.1f", (double) timeCount / 1000));
    }

    public void addTime(long time) {
        // Moving the start forward adds to the remaining time, e.g. 3000 ms left plus
        // addTime(5000) gives 8000; the label shows whole seconds, so 2500 reads "+2 sec".
        startTime += time;
        labelExtraTime.setText("+" + (time / 1000) + " sec");
        // restore opacity left at zero by the previous fade out
        labelExtraTime.getColor().a = 1f;
        // Clearing stops a running fade so a quick second bonus restarts it; actions run in act,
        // so the position set below is where moveBy starts.
        labelExtraTime.clearActions();
        labelExtraTime.addAction(
                Actions.parallel(
                        Actions.moveBy(-Utils.unit(100), Utils.unit(100), 2),
                        Actions.fadeOut(2)));
        labelExtraTime.setPosition(426.66666f, 480);
        addActor(labelExtraTime);
        labelExtraTime.setVisible(true);

        // Hides the label after the same 2 s the fade takes, unless a later bonus restarted it.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!labelExtraTime.hasActions()) labelExtraTime.setVisible(false);
            }
        }, 2f);
    }

    public void showPoints(int points) {
        scoreLabel.setText(Utils.toMeters(points));
    }

    public void resetTime(){
        // Refills the countdown but leaves timeUp as it was.
        startTime = System.currentTimeMillis();
    }

    public boolean isTimeUp() {
        return timeUp;
    }
}
