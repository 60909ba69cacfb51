package com.priretec.ballingball;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Runs the real game in libGDX's headless backend, with GL mocked, and drives it on its thread. */
class GameHarness {
    static final String PREFS_DIR = ".prefs-ballingball-test/";

    static HeadlessApplication app;
    static BallingBall game;
    static volatile int adsShown;
    static volatile Music lastMusic;
    static CountDownLatch disposed;

    /** Starts the game from a fresh preferences file, as on a first launch. */
    static BallingBall start() {
        stop();
        new File(System.getProperty("user.home"), PREFS_DIR + "BallingPref").delete();
        // GL is mocked: every object it creates gets the name 1, and shaders compile and link.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(inv -> {
            Object[] args = inv.getArguments();
            if (args.length == 3 && (args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS)))
                ((IntBuffer) args[2]).put(0, 1);
            return inv.getMethod().getReturnType() == int.class ? 1 : RETURNS_DEFAULTS.answer(inv);
        }));
        adsShown = 0;
        game = new BallingBall(new IActivityRequestHandler() {
            @Override public String getDeviceId_2() { return "test-device"; }
            @Override public void showInterstitialAd() { adsShown++; }
        });
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFS_DIR;
        app = new HeadlessApplication(game, config);
        // Sounds and music are mocks, so that tests see what plays; the skin loads them after 1 s.
        Gdx.audio = mock(Audio.class, inv -> {
            Object made = mock(inv.getMethod().getReturnType());
            if (made instanceof Music) lastMusic = (Music) made;
            return made;
        });
        disposed = new CountDownLatch(1);
        app.addLifecycleListener(new LifecycleListener() {
            @Override public void pause() {}
            @Override public void resume() {}
            @Override public void dispose() { disposed.countDown(); }
        });
        return game;
    }

    /** Ends the game and waits until its loop has stopped. */
    static void stop() {
        if (app != null) {
            app.exit();
            app = null;
            try {
                disposed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a game the way the menu does, in a 1280x720 window. */
    static GameScreen play() {
        onGdx(() -> {
            ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME);
            game.resize(1280, 720);
        });
        return (GameScreen) game.getScreen();
    }

    /** Ends a run with the given points, as GameScreen does. */
    static GameOverScreen gameOver(int points) {
        onGdx(() -> ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME_OVER, points));
        return (GameOverScreen) game.getScreen();
    }

    static Preferences prefs() {
        return Gdx.app.getPreferences("BallingPref");
    }

    /** Renders the screen for the given number of frames of 1/60 s each. */
    static void frames(Screen screen, int count) {
        for (int i = 0; i < count; i++) screen.render(1 / 60f);
    }

    /** Reads a private field, for state that the game keeps to itself. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action on the game's thread between two frames and waits for it. */
    static void onGdx(Runnable action) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        try {
            if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("the game thread did not run the action");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
    }

    /** Waits until the game shows a screen of the given class. */
    static <T> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(game.getScreen()), "a " + type.getSimpleName());
        return type.cast(game.getScreen());
    }

    /** Waits until the stage shows a label or a text button with the given text. */
    static Actor waitForText(Stage stage, String text) {
        waitFor(() -> find(stage.getRoot(), text) != null, "the text " + text);
        return find(stage.getRoot(), text);
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited in vain for " + what);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The first label or text button in the group whose text is the given one, or null. */
    static Actor find(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return a;
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The image buttons of the group, in the order they were added. */
    static List<ImageButton> imageButtons(Group group) {
        List<ImageButton> found = new ArrayList<>();
        for (Actor a : group.getChildren()) {
            if (a instanceof ImageButton) found.add((ImageButton) a);
            else if (a instanceof Group) found.addAll(imageButtons((Group) a));
        }
        return found;
    }

    /** Presses and releases the pointer on the middle of the actor, through the stage's input. */
    static void click(Stage stage, Actor actor) {
        onGdx(() -> {
            stage.getViewport().update(1280, 720, true);
            stage.act(0);
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            stage.stageToScreenCoordinates(p);
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }
}
