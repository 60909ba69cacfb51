/*
 * Plays real runs of GameScreen. Each test starts the game, waits for the menu and opens a game in
 * a 1280x720 window, then keeps the screen's ball and HUD for its checks. Everything that touches
 * the stage, the Box2D world or the HUD runs inside onGdx, on the game's thread, and frames()
 * advances it in steps of 1/60 s, so positions, speeds and the countdown follow exact frame
 * counts. Private state, such as state, nextCheckpointX and the obstacle groups, is read through
 * GameHarness.field, so these names must match the fields of GameScreen and HudStage.
 */
package com.priretec.ballingball;

import static com.priretec.ballingball.GameHarness.field;
import static com.priretec.ballingball.GameHarness.frames;
import static com.priretec.ballingball.GameHarness.onGdx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.priretec.ballingball.Constants.State;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A run of the game, rendered frame by frame with Box2D stepping for real. */
class GameTest {
    private GameScreen game;
    private Ball ball;
    private HudStage hud;

    @BeforeEach
    void start() {
        GameHarness.start();
        GameHarness.waitForScreen(MainMenuScreen.class);
        game = GameHarness.play();
        ball = field(game, "ball");
        hud = field(game, "hud");
    }

    @AfterEach
    void stop() {
        GameHarness.stop();
    }

    /**
     * Gives the ball's speed in units per second as the x gained in one frame of 1/60 s times 60;
     * a move of 0.0333 gives 2. It advances the game by one frame, so every call also moves the
     * run on.
     */
    private float speed() {
        float x = ball.getX();
        frames(game, 1);
        return (ball.getX() - x) * 60;
    }

    /**
     * Parses the seconds shown by the HUD's countdown label, so it throws if the label holds
     * anything but a number.
     */
    private float countdown() {
        return Float.parseFloat(((Label) field(hud, "countdownLabel")).getText().toString());
    }

    private World world() {
        return field(game, "world");
    }

    /**
     * Takes textures from the skin the game loaded, so that actors built here use the game's own
     * images.
     */
    private static Texture texture(String name) {
        return Constants.gSkin.get(name, Texture.class);
    }

    /** Lets the ball fall through the ground, obstacles and enemies, so that a run goes on. */
    private void passThroughEverything() {
        // Setting maskBits to 0 on the first fixture of the body whose user data is "Ball" makes
        // Box2D let it collide with nothing; all other bodies are left unchanged.
        Array<Body> bodies = new Array<>();
        world().getBodies(bodies);
        for (Body body : bodies) {
            if ("Ball".equals(body.getUserData())) body.getFixtureList().first().setFilterData(new Filter() {{ maskBits = 0; }});
        }
    }

    @Test
    void theBallRollsPressesSpeedUpOrBrakeTheHudCountsAndPauseStops() {
        onGdx(() -> {
            float startX = ball.getX();
            frames(game, 30);
            // Thirty frames at the base speed of 2 per second move the ball 2 x 30 / 60 = 1 unit.
            assertEquals(startX + 1f, ball.getX(), 0.1f);
            float meters = Float.parseFloat(((Label) field(hud, "scoreLabel")).getText().toString());
            // The score label shows the camera's x, so the distance in meters follows the camera.
            assertEquals(game.getCamera().position.x, meters, 0.1f);
            // Half a second into a countdown of 18 s, it reads between 17 and 18.
            assertTrue(countdown() > 17f && countdown() <= 18f);
            for (Actor obstacle : ((Group) field(game, "obstacles")).getChildren()) {
                // No obstacle starts within 4 units ahead of the ball.
                assertTrue(obstacle.getX() > ball.getX() + 4);
            }

            // Holding the left half for a second brakes the ball to below 1 per second.
            game.touchDown(100, 360, 0, 0); // left half
            frames(game, 60);
            assertTrue(speed() < 1f);
            game.touchUp(100, 360, 0, 0);
            // A second after the finger lifts, the ball is back at its base speed of 2.
            frames(game, 60);
            assertEquals(2f, speed(), 0.1f);
            game.touchDown(1200, 360, 0, 0); // right half
            frames(game, 30);
            // Half a second on the right half lifts the speed above 2.5.
            assertTrue(speed() > 2.5f);
            game.touchUp(1200, 360, 0, 0);

            // Pausing through the game object freezes the ball, so speed() measures 0; after
            // resume, it moves again.
            GameHarness.game.pause();
            assertEquals(0f, speed());
            GameHarness.game.resume();
            assertTrue(speed() > 0);
        });
    }

    @Test
    void theRunEndsWhenTheCountdownReachesZeroAndTheGameOverScreenGetsTheScore() {
        int[] points = new int[1];
        onGdx(() -> {
            frames(game, 1);
            hud.addTime(-18000); // as if 18 s went by
            frames(game, 2);
            // Within two frames of the countdown reaching zero, labelTimeUp shows and state turns
            // GAMEOVER.
            assertTrue(((Label) field(hud, "labelTimeUp")).isVisible());
            assertEquals(State.GAMEOVER, field(game, "state"));
            // A pause and resume in the 2 s before the game-over screen leaves the run over.
            GameHarness.game.pause();
            GameHarness.game.resume();
            assertEquals(State.GAMEOVER, field(game, "state"));
            // The expected points are the camera's x times 100, truncated by the int cast; an x of
            // 2.345 gives 234.
            points[0] = (int) (game.getCamera().position.x * 100);
            // Time up stays up whatever time is added afterwards.
            hud.resetTime();
            hud.addTime(5000);
            // act(0) lets the HUD apply the reset and the added time without advancing the clock.
            hud.act(0);
            assertTrue(hud.isTimeUp());
        });
        // The game switches to the game-over screen later, on its own thread, so the test waits
        // outside onGdx.
        GameHarness.waitForScreen(GameOverScreen.class);
        assertEquals(points[0], GameHarness.prefs().getInteger("score"));
    }

    @Test
    void checkpointsResetTheCountdownAndObstaclesKeepClearOfThemNeverThreeOfOneHeight() {
        List<Actor> obstacles = new ArrayList<>();
        List<Float> checkpoints = new ArrayList<>();
        onGdx(() -> {
            // With collisions off, the ball rolls on to x 105 without a game over, past the
            // checkpoints at 50 and 100.
            passThroughEverything();
            Group obstacleGroup = field(game, "obstacles");
            Group checkpointGroup = field(game, "checkpoints");
            while (ball.getX() < 105) {
                int next = field(game, "nextCheckpointX");
                // Just before a checkpoint, taking 8 s off lowers the countdown, so a reading
                // above 17.5 after the crossing can only come from its reset. The guard
                // countdown() > 12 keeps the frames after a cut from cutting again.
                if (next > 0 && ball.getX() > next - 0.1f && countdown() > 12) hud.addTime(-8000);
                frames(game, 1);
                // nextCheckpointX changes on the frame the ball crosses, and on that frame the
                // countdown must already be reset.
                if ((int) field(game, "nextCheckpointX") != next && next > 0) {
                    assertTrue(countdown() > 17.5f, "the crossing resets the countdown");
                }
                // Actors are gathered in the order first seen, across all frames, for the spacing
                // and height checks after the run.
                for (Actor a : obstacleGroup.getChildren()) if (!obstacles.contains(a)) obstacles.add(a);
                for (Actor c : checkpointGroup.getChildren()) if (!checkpoints.contains(c.getX())) checkpoints.add(c.getX());
            }
            assertFalse(hud.isTimeUp());
        });
        // Truncated to whole units: 50.02 and 50.04 after checkpoints 1 and 2.
        assertEquals(List.of(50f, 100f, 150f), checkpoints);
        for (int i = 0; i < obstacles.size(); i++) {
            float x = obstacles.get(i).getX();
            // No obstacle may lie within 2 units of a checkpoint. For checkpoint 50, an obstacle
            // at x 48.5 fails, and one at 52 passes, since 52 is not below 52.
            for (float c : checkpoints) assertFalse(x > c - 2 && x < c + 2, "obstacle at " + x);
            // From the third obstacle on, its height must not equal both of the two before it, so
            // at most two in a row share a height.
            if (i >= 2) {
                float h = obstacles.get(i).getHeight();
                assertFalse(h == obstacles.get(i - 1).getHeight() && h == obstacles.get(i - 2).getHeight());
            }
        }
    }

    @Test
    void aBirdCaughtAddsASecond() {
        onGdx(() -> {
            frames(game, 1); // the first checkpoint crossing resets the countdown
            // The bird sits at the ball's x, so the next frame catches it.
            Bird bird = new Bird(0.5f, 0.5f, ball.getX(), texture("bird"), texture("obj-collide"));
            ((Group) field(game, "animobjects")).addActor(bird);
            frames(game, 1);
            // The caught bird's circle is null.
            assertNull(bird.getCircle());
            // Above 18.5 means the countdown of 18 from the crossing, plus the second the bird
            // added.
            assertTrue(countdown() > 18.5f);
            assertEquals("+1 sec", ((Label) field(hud, "labelExtraTime")).getText().toString());
            // The skin's sound is a mock, and verify's default demands exactly one play.
            verify(Constants.gSkin.get("sound_item", Sound.class)).play();
        });
    }

    @Test
    void theBallSpeedStaysBetweenItsLimitsAndGoesBackToBaseWhenTheLastFingerLifts() {
        onGdx(() -> {
            passThroughEverything();
            game.touchDown(1200, 360, 0, 0);
            // A second finger, with pointer 1, also holds the right half.
            game.touchDown(1100, 360, 1, 0);
            frames(game, 180);
            // Three seconds of pressing reach the top speed of 4, and the speed goes no higher.
            assertEquals(4f, speed(), 0.1f);
            game.touchUp(1100, 360, 1, 0); // one finger still down
            frames(game, 60);
            // While any finger stays down, the speed holds at 4.
            assertEquals(4f, speed(), 0.1f);
            game.touchUp(1200, 360, 0, 0);
            frames(game, 120);
            // Once the last finger lifts, the speed falls back to the base of 2.
            assertEquals(2f, speed(), 0.1f);
            game.touchDown(100, 360, 0, 0);
            frames(game, 120);
            // A held brake bottoms out at 0.8 per second.
            assertEquals(0.8f, speed(), 0.1f);
        });
    }

    @Test
    void theGroundBouncesTheBallWhileAnObstacleEndsTheRun() {
        Sound jump = Constants.gSkin.get("sound_jump", Sound.class);
        onGdx(() -> {
            // Frames run until the jump sound's mock records a play, which marks the landing, for
            // 120 frames at most.
            for (int i = 0; i < 120 && mockingDetails(jump).getInvocations().isEmpty(); i++) frames(game, 1);
            frames(game, 2);
            // Two frames after the landing, the ball's height is below 0.32.
            assertTrue(ball.getHeight() < 0.32f, "the ball is pressed on landing");
            assertEquals(State.RUN, field(game, "state"));

            // Two obstacles hit in the same step end the run once.
            game.addActor(new Obstacle(world(), ball.getX(), 6, texture("obstacles")));
            game.addActor(new Obstacle(world(), ball.getX(), 6, texture("obstacles")));
            frames(game, 2);
            assertEquals(State.GAMEOVER, field(game, "state"));
            // verify demands exactly one collision sound, which shows that the double hit ended
            // the run once.
            verify(Constants.gSkin.get("sound_collision", Sound.class)).play();
            // Twenty more frames let the collision animation finish, which takes the ball off the
            // stage.
            frames(game, 20);
            assertNull(ball.getStage(), "the ball is gone after its collision animation");
        });
        GameHarness.waitForScreen(GameOverScreen.class);
    }

    @Test
    void anEnemyTurnsOnContactAndEndsTheRunOnTheBall() {
        onGdx(() -> {
            // Three units ahead of the ball, the enemy's first contact is the ground, not the
            // ball.
            Enemy enemy = new Enemy(world(), ball.getX() + 3, texture("enemy-01"));
            game.addActor(enemy);
            Body body = null;
            Array<Body> bodies = new Array<>();
            world().getBodies(bodies);
            // The enemy's body is found by its user data, which is the Enemy actor itself.
            for (Body b : bodies) if (b.getUserData() == enemy) body = b;
            float before = body.getLinearVelocity().x;
            frames(game, 1); // it starts on the ground
            // Touching the ground flips the sign of the x velocity, so -1 becomes 1.
            assertEquals(-before, body.getLinearVelocity().x, 0.01f);

            while (ball.getY() > 1.1f) frames(game, 1);
            game.addActor(new Enemy(world(), ball.getX(), texture("enemy-01")));
            frames(game, 2);
            assertEquals(State.GAMEOVER, field(game, "state"));
        });
        GameHarness.waitForScreen(GameOverScreen.class);
    }
}
