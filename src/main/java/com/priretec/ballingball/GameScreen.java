/*
 * Runs one play session of a side-scrolling ball game on a Box2D world. Each render calls update,
 * which does four things in order: it checks bonus pickups, advances checkpoints, spawns obstacles
 * ahead of the camera and steps physics. The stage is then drawn, with the HUD on top. The state
 * field gates update, touch handling and the contact listener, moving from RUN to PAUSE and back,
 * or to GAMEOVER when the HUD countdown ends or the ball hits an obstacle or enemy. Touches set
 * the ball's acceleration, and the contact listener reacts to collisions during each world step.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.priretec.ballingball.Constants.Acceleration;
import com.priretec.ballingball.Constants.State;

public class GameScreen extends AbstractScreen {

    private World world;
    private HudStage hud;
    private Ball ball;

    /**
     * Separate groups keep checkpoints, obstacles and bonus objects in their own draw layers;
     * update scans only animobjects for pickups.
     */
    private Group checkpoints;
    private Group obstacles;
    private Group animobjects;

    /**
     * X of the next checkpoint to pass; it starts at 0, so the first update normally sets up the
     * first checkpoint at once. Being an int, adding a float distance truncates, e.g. 0 + 12.7
     * gives 12.
     */
    private int nextCheckpointX;
    /**
     * Position of the last obstacle placed; a new one is spawned whenever this falls behind the
     * right border computed in update.
     */
    private float nextObstacleX;
    /**
     * Number of fingers currently down; the ball returns to idle only when this drops back to
     * zero.
     */
    private int nTouch = 0;
    private int currentCheckpoint = 0;

    private boolean musicEnabled = true;

    private State state;

    /**
     * The last two block heights, older first; both start at 0.
     */
    private int[] obstaclesHeight = new int[2];

    public GameScreen() {
        setViewport(new FitViewport(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, new OrthographicCamera(1280, 1280)));
        // Registering this screen as input processor routes touches to touchDown and touchUp
        // below.
        Gdx.input.setInputProcessor(this);

        musicEnabled = Utils.musicIsEnabled();

        init();
    }

    private void init() {
        //Create new b2d world
        world = new World(new Vector2(0, -10), true);
        // Contact callbacks fire inside world.step, so they run in the middle of update.
        world.setContactListener(new ListenerClass());
        // The first obstacle is placed no earlier than one screen width along.
        nextObstacleX = Constants.SCREEN_WIDTH;
    }

    @Override
    public void buildStage() {
        // Layers are added back to front; the three scenery layers get small factors while the
        // ground uses 1f and sits at TERRAIN_Y.
        ScrollBackground background = new ScrollBackground();
        background.addLayer(Constants.gSkin.get("background-01-0", Texture.class), 0.01f, Constants.SCREEN_HEIGHT, 0);
        background.addLayer(Constants.gSkin.get("background-01-1", Texture.class), 0.05f, Constants.SCREEN_HEIGHT, 0);
        background.addLayer(Constants.gSkin.get("background-01-2", Texture.class), 0.15f, Constants.SCREEN_HEIGHT, 0);
        background.addLayer(Constants.gSkin.get("background-01-ground", Texture.class), 1f, Constants.TERRAIN_Y, 0);

        hud = new HudStage(Constants.gSkin, MainBundle);

        // A stored rank of 1 swaps in the gold ball texture; any other value, or no stored rank,
        // keeps the default ball.
        int rank = Gdx.app.getPreferences("BallingPref").getInteger("rank", 0);
        ball = new Ball(world, Constants.gSkin.get(rank == 1 ? "ball-gold" : "ball", Texture.class),
                Constants.gSkin.get("obj-collide", Texture.class));

        checkpoints = new Group();
        obstacles = new Group();
        animobjects = new Group();

        // Add order sets draw order: background first, ball last above the groups; enemies later
        // added straight to the stage draw above the ball.
        addActor(background);
        addActor(checkpoints);
        addActor(obstacles);
        addActor(animobjects);
        addActor(ball);

        // State is only set here, so update does nothing before buildStage has run.
        state = State.RUN;
    }

    private void update(float delta) {
        if (state == State.RUN) {
            if (hud.isTimeUp()) {
                gameOver();
            } else {
                // Every bonus object is tested each frame; a hit calls its collide, grants its
                // time to the HUD and plays the item sound.
                for (Actor ao : animobjects.getChildren()) {
                    if (ball.collide(((AnimObject) ao).getCircle())) {
                        ((AnimObject) ao).collide();
                        hud.addTime(((AnimObject) ao).getTime());
                        if (musicEnabled)
                            Constants.gSkin.get("sound_item", Sound.class).play();
                    }
                }

                // Passing the checkpoint refills the countdown, moves the target forward by the
                // distance for the new index, places a checkpoint there and a bird a quarter to
                // five sixths of that distance beyond it.
                if (nextCheckpointX < ball.getX()) {
                    hud.resetTime();
                    // The sound is skipped while the target is still 4 or less, which covers the
                    // initial pass from 0.
                    if (musicEnabled && nextCheckpointX > 4) {
                        Constants.gSkin.get("sound_item", Sound.class).play();
                    }

                    currentCheckpoint++;
                    float checkDistance = Utils.getCheckpointDistance(currentCheckpoint);
                    nextCheckpointX += checkDistance;
                    checkpoints.addActor(new Checkpoint(nextCheckpointX, Constants.gSkin.get("checkpoint", Texture.class)));

                    // Example: with checkDistance 12, the bird lands between 3 and 10 units past
                    // the new checkpoint.
                    float x = nextCheckpointX +
                            Utils.getRandF(checkDistance / 4, checkDistance / 1.2f);

                    animobjects.addActor(new Bird(0.5f, 0.5f, x,
                            Constants.gSkin.get("bird", Texture.class),
                            Constants.gSkin.get("obj-collide", Texture.class)));
                }

                // The camera position is the view's centre, so obstacles keep being spawned until
                // they reach one screen width past it, at most one per frame.
                float screenBorderX = getCamera().position.x + Constants.SCREEN_WIDTH;

                if (nextObstacleX < screenBorderX) {
                    // The gap picks the height range: below 2 draws getRandInt(1, 2), otherwise
                    // getRandInt(2, 3).
                    float gap = Utils.getRandF(1.5f, 4f);
                    nextObstacleX = getNextStatic(nextObstacleX + gap);

                    int blockHeight;
                    if (gap < 2f) {
                        blockHeight = Utils.getRandInt(1, 2);
                    } else {
                        blockHeight = Utils.getRandInt(2, 3);
                    }
                    //if the two previous heights are equal, the new one must differ from them
                    if (obstaclesHeight[0] == obstaclesHeight[1]) {
                        // Redraws from the same range until the height differs from the repeated
                        // one, so three equal heights never follow in a row; e.g. after 2 and 2,
                        // any 2 drawn is thrown away.
                        while (blockHeight == obstaclesHeight[0]) {
                            if (gap < 2f) {
                                blockHeight = Utils.getRandInt(1, 2);
                            } else {
                                blockHeight = Utils.getRandInt(2, 3);
                            }
                        }
                    }
                    //move heights and add the new one
                    obstaclesHeight[0] = obstaclesHeight[1];
                    obstaclesHeight[1] = blockHeight;

                    //Add specific enemy after certain distance and with a probability
                    if (gap > 3.5f && nextObstacleX > 17.06f && Utils.getRandInt(0,2) == 0){
                        // The enemy sits a third of the drawn gap before the obstacle, using that
                        // gap even when getNextStatic pushed the obstacle further.
                        addActor(new Enemy(world, (nextObstacleX - gap/3), Constants.gSkin.get("enemy-01", Texture.class)));
                    }

                    obstacles.addActor(new Obstacle(world, nextObstacleX, blockHeight,
                            Constants.gSkin.get("obstacles", Texture.class)));
                }

                // Physics advances by the fixed TIME_STEP each frame regardless of delta, while
                // the HUD uses delta.
                world.step(Constants.TIME_STEP, Constants.VELOCITY_ITERATIONS, Constants.POSITION_ITERATIONS);
                hud.act(delta);
                hud.showPoints(getPoints());
            }
        }
    }

    /**
     * Keeps obstacles off the next checkpoint: a proposal strictly within 2 units of it is
     * replaced by a point 2 to 3 units past it, e.g. checkpoint 20 and proposal 19.5 give a value
     * between 22 and 23.
     */
    private float getNextStatic(float proposta) {
        if (proposta > nextCheckpointX - 2 && proposta < nextCheckpointX + 2)
            return nextCheckpointX + Utils.getRandF(2f, 3f);
        return proposta;
    }

    /**
     * Score is camera X times 100, truncated, e.g. 12.345 gives 1234.
     */
    private int getPoints() {
        return (int) (getCamera().position.x * 100);
    }

    @Override
    public void render(float delta) {
        // Updating before drawing shows this frame's physics; the HUD is drawn last through its
        // own viewport so it stays on top.
        update(delta);
        super.render(delta);
        hud.draw();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Counted even outside RUN so the count stays paired with touchUp.
        nTouch++;
        if (state == State.RUN) {
            Vector2 v = screenToStageCoordinates(new Vector2(screenX, screenY));
            // Offset from the camera centre: a touch right of centre accelerates, at or left of
            // centre brakes.
            v.x -= getCamera().position.x;
            ball.setAcceleration(v.x > 0 ? Acceleration.ACCELERATE : Acceleration.BRAKE);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        nTouch--;
        // Lifting one of two fingers keeps the remaining finger's command; only the last lift
        // returns the ball to idle.
        if (state == State.RUN && nTouch == 0) {
            ball.setAcceleration(Acceleration.IDLE);
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Setting GAMEOVER first stops update and the contact listener at once; two seconds later a
     * timer task reads the score, switches to the game-over screen and disposes the world and HUD.
     */
    private void gameOver(){
        state = State.GAMEOVER;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME_OVER, getPoints());
                        world.dispose();
                        hud.dispose();
                    }
                }, 2f);
            }
        }).start();
    }

    @Override
    public void pause() {
        // Only a running game pauses, and only a paused one resumes, so GAMEOVER is kept; while
        // paused update skips physics and the HUD.
        if (state == State.RUN) {
            state = State.PAUSE;
        }
    }

    @Override
    public void resume() {
        if (state == State.PAUSE) {
            state = State.RUN;
        }
    }

    /**
     * Dispatches on body user data: the ball as fixture B ends the game against an obstacle, or
     * plays the jump sound and calls touchTerrain against the ground; an Enemy as fixture B ends
     * the game when A is the ball and otherwise reverses its speed.
     */
    private class ListenerClass implements ContactListener {
        @Override
        public void beginContact(Contact c) {
            // Once one contact has ended the run, the others in the same step are ignored.
            if (state != State.RUN) return;
            if (c.getFixtureB().getBody().getUserData().equals("Ball")) {
                if (c.getFixtureA().getBody().getUserData().equals("Obstacle")) {
                    ball.setCollided();
                    if (musicEnabled)
                        Constants.gSkin.get("sound_collision", Sound.class).play();

                    gameOver();
                } else if (c.getFixtureA().getBody().getUserData().equals("Ground")) {
                    if (musicEnabled)
                        Constants.gSkin.get("sound_jump", Sound.class).play();
                    ball.touchTerrain();
                }
            }else if(c.getFixtureB().getBody().getUserData() instanceof Enemy){
                if (c.getFixtureA().getBody().getUserData().equals("Ball")) {
                    ball.setCollided();
                    if (musicEnabled)
                        Constants.gSkin.get("sound_collision", Sound.class).play();
                    gameOver();
                }else{
                    ((Enemy) c.getFixtureB().getBody().getUserData()).reverseSpeed();
                }
            }
        }

        @Override public void endContact(Contact contact) {}
        @Override public void preSolve(Contact contact, Manifold oldManifold) { }
        @Override public void postSolve(Contact contact, ContactImpulse impulse) { }
    }
}
