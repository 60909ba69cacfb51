/*
 * Builds the game's single asset skin, registering textures, generated fonts, button and window
 * styles and sounds by name so screens fetch them with get. Constructor order matters: textures
 * first, then fonts, then button styles that use both, audio, and last the window style, which
 * reads the dialog button style and the alpha-black drawable registered earlier. Since the
 * resources live in the skin, disposing it releases them together. getImgBtnStyle builds round
 * image button styles on demand without registering them.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GameSkin extends Skin {
    public GameSkin() {
        loadTextures();
        loadFonts();
        loadButtons();
        loadAudio();
        loadWindowStyle();
    }

    private void loadWindowStyle() {
        // Registered as "dialog": the shared font plus the dim alpha-black drawable as the
        // backdrop behind a window.
        Window.WindowStyle ws = new Window.WindowStyle();
        ws.titleFont = getFont("fontUiDefault");
        ws.stageBackground = getDrawable("alpha-black");

        // The 15-pixel border on each side stays unstretched; setPadding takes left, right, top,
        // bottom.
        NinePatch patch = new NinePatch(get("dialog-background", Texture.class), 15, 15, 15, 15);
        patch.setPadding(Utils.unit(50), Utils.unit(50), Utils.unit(25), Utils.unit(40));
        ws.background = new NinePatchDrawable(patch);

        ws.titleFontColor = Color.WHITE;
        add("dialog", ws);

        // Default label style with black text, used by labels built without a style name.
        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = getFont("fontUiDefault");
        ls.fontColor = Color.BLACK;
        add("default", ls);


        // Reuses the dialog button style as the default TextButtonStyle, which is why this must
        // run after loadButtons.
        add("default", get("btnDefaultDialog", TextButton.TextButtonStyle.class));
    }

    private void loadAudio() {
        // Stored under Sound.class, so the game screen looks them up with get(name, Sound.class).
        add("sound_jump", Gdx.audio.newSound(Gdx.files.internal("sounds/jump.mp3")), Sound.class);
        add("sound_item", Gdx.audio.newSound(Gdx.files.internal("sounds/item.mp3")), Sound.class);
        add("sound_collision", Gdx.audio.newSound(Gdx.files.internal("sounds/collision.mp3")), Sound.class);
    }

    private void loadButtons() {
        NinePatch patch = new NinePatch(get("btn-default", Texture.class), 15, 15, 15, 15);
        patch.setPadding(Utils.unit(50), Utils.unit(50), Utils.unit(10), Utils.unit(10));
        NinePatch patchPressed = new NinePatch(get("btn-default-pressed", Texture.class), 15, 15, 15, 15);
        // The pressed patch has less vertical padding than the normal one, 5 instead of 10.
        patchPressed.setPadding(Utils.unit(50), Utils.unit(50), Utils.unit(5), Utils.unit(5));

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = new NinePatchDrawable(patch);
        textButtonStyle.down = new NinePatchDrawable(patchPressed);
        textButtonStyle.font = getFont("fontUiDefault");
        textButtonStyle.fontColor = Color.WHITE;
        add("btnDefault", textButtonStyle);

        // A NinePatchDrawable takes its minimum size from the patch when built, so the wider
        // middle shows in the dialog drawable made next.
        patch.setMiddleWidth(Utils.unit(200));

        // The copy constructor carries over down, font and colour; only up is swapped.
        textButtonStyle = new TextButton.TextButtonStyle(textButtonStyle);
        textButtonStyle.up = new NinePatchDrawable(patch);
        add("btnDefaultDialog", textButtonStyle);


        NinePatch orangePatch = new NinePatch(get("btn-orange", Texture.class), 15, 15, 15, 15);
        orangePatch.setPadding(Utils.unit(50), Utils.unit(50), Utils.unit(5), Utils.unit(5));
        NinePatch orangePatchPressed = new NinePatch(get("btn-orange-pressed", Texture.class), 15, 15, 15, 15);
        orangePatchPressed.setPadding(Utils.unit(50), Utils.unit(50), Utils.unit(5), Utils.unit(5));

        TextButton.TextButtonStyle textOrangeButtonStyle = new TextButton.TextButtonStyle();
        textOrangeButtonStyle.up = new NinePatchDrawable(orangePatch);
        textOrangeButtonStyle.down = new NinePatchDrawable(orangePatchPressed);
        // Text colour parsed from a hex string.
        textOrangeButtonStyle.fontColor = Color.valueOf("ee7c2d");
        textOrangeButtonStyle.font = getFont("fontUiDefault");
        add("btnOrangeSmall", textOrangeButtonStyle);
    }

    private void loadTextures() {
        // Added without a type, each is keyed as Texture and fetched with get(name,
        // Texture.class).
        add("ball",new Texture("img/ball.png"));
        add("ball-gold",new Texture("img/ball-gold.png"));
        add("obstacles", new Texture("img/obstacles.png"));
        add("checkpoint", new Texture("img/checkpoint.png"));
        add("bird", new Texture("img/bird.png"));
        add("obj-collide", new Texture("img/obj-collide.png"));
        add("enemy-01", new Texture("img/enemy-01.png"));

        // Round backgrounds shared by every style getImgBtnStyle builds.
        add("btn-round-orange-up", new Texture("img/buttons/btn-round-orange-up.png"));
        add("btn-round-orange-pressed", new Texture("img/buttons/btn-round-orange-pressed.png"));

        add("btn-default", new Texture("img/buttons/btn-default.9.png"));
        add("btn-default-pressed", new Texture("img/buttons/btn-default-pressed.9.png"));

        add("btn-orange", new Texture("img/buttons/btn-orange.9.png"));
        add("btn-orange-pressed", new Texture("img/buttons/btn-orange-pressed.9.png"));

        add("dialog-background", new Texture("img/buttons/dialog-background.png"));

        // Each texture behind a drawable is added too, so that dispose frees it.
        add("box-default", new Texture("img/buttons/box-default.png"));
        NinePatch patch = new NinePatch(get("box-default", Texture.class), 15, 15, 15, 15);
        // The same name holds both a Texture and a Drawable because the skin keys resources by
        // type.
        add("box-default", new NinePatchDrawable(patch), Drawable.class);

        add("home-screen", new Texture("img/background/home-screen.jpg"));
        add("gameover-screen", new Texture("img/background/gameover-screen.jpg"));
        add("instructions-screen", new Texture("img/background/instructions-screen.jpg"));

        add("icon-info", new Texture("img/buttons/icon-info.png"));
        add("icon-sound", new Texture("img/buttons/icon-sound.png"));
        add("icon-exit", new Texture("img/buttons/icon-exit.png"));
        add("icon-sound-checked", new Texture("img/buttons/icon-sound-checked.png"));
        add("icon-home", new Texture("img/buttons/icon-home.png"));
        add("icon-leader", new Texture("img/icon-leader.png"));
        add("icon-leader-first", new Texture("img/icon-leader-first.png"));
        // Drawable versions of the two leader icons, wrapping the textures registered just above.
        add("icon-leader-drawable", new TextureRegionDrawable(new TextureRegion(get("icon-leader", Texture.class))), Drawable.class);
        add("icon-leader-drawable-first", new TextureRegionDrawable(new TextureRegion(get("icon-leader-first", Texture.class))), Drawable.class);

        add("alpha-black", new Texture("img/alpha-black.png"));
        add("alpha-black", new TextureRegionDrawable(new TextureRegion(get("alpha-black", Texture.class))), Drawable.class);

        // Scroll layers and ground read by the game screen's background.
        add("background-01-0", new Texture("img/background/01/0.jpg"));
        add("background-01-1", new Texture("img/background/01/1.png"));
        add("background-01-2", new Texture("img/background/01/2.png"));
        add("background-01-ground", new Texture("img/background/01/ground.jpg"));
    }

    private void loadFonts() {
        // One generator yields every font from one TTF; the parameter object is reused and
        // mutated, so settings carry forward.
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Kalam-Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        fontParameter.size = Utils.unit(20);
        add("fontUiSmall", fontGenerator.generateFont(fontParameter));

        fontParameter.size = Utils.unit(30);
        add("fontUiDefault", fontGenerator.generateFont(fontParameter));

        fontParameter.size = Utils.unit(40);
        add("fontUiMedium", fontGenerator.generateFont(fontParameter));

        fontParameter.size = Utils.unit(60);
        add("fontUiBig", fontGenerator.generateFont(fontParameter));

        fontParameter.size = Utils.unit(50);
        // The border is set only here, after the other fonts exist, so they have none; a font
        // generated after this would inherit it.
        fontParameter.borderColor = Color.valueOf("4db0d4");
        fontParameter.borderWidth = Utils.unit(4);
        add("fontUiBigOutline", fontGenerator.generateFont(fontParameter));

        // Fonts already generated stay usable, since each generateFont call returns its own font.
        fontGenerator.dispose();
    }

    /**
     * Builds a fresh style each call; imgNameUp must name a registered texture, and a null
     * imgNameChecked leaves out the checked image.
     */
    public ImageButton.ImageButtonStyle getImgBtnStyle(String imgNameUp, String imgNameChecked) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(get("btn-round-orange-up", Texture.class)));
        style.down = new TextureRegionDrawable(new TextureRegion(get("btn-round-orange-pressed", Texture.class)));
        style.imageUp = new TextureRegionDrawable(new TextureRegion(get(imgNameUp, Texture.class)));
        if (imgNameChecked != null) {
            style.imageChecked = new TextureRegionDrawable(new TextureRegion(get(imgNameChecked, Texture.class)));
        }
        return style;
    }
}
