/*
 * Static helpers shared across the game: random numbers, solid-color drawables, sprite-sheet
 * animations, width scaling, checkpoint distance, distance formatting, MD5 hashing and the audio
 * preference. unit and perc read Constants.REAL_SCREEN_WIDTH, so their results follow the device
 * width.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {
    
    
    public static int getRandInt(int min, int max) {
        Random rand=new Random();
        // Both bounds are inclusive: min 2 and max 5 give nextInt(4), which is 0 to 3, plus 2. If
        // max is below min the bound is not positive, and Random throws an exception.
        return rand.nextInt((max-min)+1)+min;
    }
    
    public static float getRandF(float min, float max) {
        // The result lies in [min, max), because nextFloat never returns 1.
        return new Random().nextFloat() * (max - min) + min;
    }
    
    public static Drawable getDrawableColor(int color) {
        Pixmap labelColor = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        labelColor.setColor(color);
        labelColor.fill();
        Texture texture = new Texture(labelColor);
        // The pixmap is no longer needed once the texture is built from it; the texture is not
        // disposed here.
        labelColor.dispose();
        return new Image(texture).getDrawable();         
    }
    
    public static Animation<TextureRegion> getAnimation(Texture animation, float duration, int FRAME_COLS, int FRAME_ROWS) {

        // Frame size uses integer division, so a 512x256 sheet split 4 by 2 gives 128x128 frames
        // and ignores any leftover pixels.
        TextureRegion[][] tmp = TextureRegion.split(animation,
                animation.getWidth() / FRAME_COLS, animation.getHeight() / FRAME_ROWS);

        TextureRegion[] walkFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                // Frames are taken row by row, so playback runs left to right and then top to
                // bottom.
                walkFrames[index++] = tmp[i][j];
            }
        }
        return new Animation<TextureRegion>(duration, walkFrames);        
    }
    
    public static void showMemory() {
        Gdx.app.log("myTag", Gdx.app.getJavaHeap() + " " + Gdx.app.getNativeHeap());
    }  
    
    public static int unit(int n) {
        // Scales n from an 800-wide layout, multiplying first to keep integer precision: unit(30)
        // on a 1280-wide screen is 30*1280/800 = 48.
        return (n * Constants.REAL_SCREEN_WIDTH / 800);
    }    
    
    public static float perc(float n) {
        // n is a percent of the real width: perc(50) on a 1280-wide screen is 640.
        return (Constants.REAL_SCREEN_WIDTH * n / 100.0f);
    }

    public static String getRandomString() {
        String base64EncodedPublicKey = "YOUR_SECRET_KEY";
        byte[] bytes = base64EncodedPublicKey.getBytes();
        // swap the case of every ASCII letter
        for (int i=0; i<bytes.length; i++) {
            if (bytes[i] >= 'A' && bytes[i] <= 'Z') {
                bytes[i] = (byte) (bytes[i] - 'A' + 'a');
            } else
                if (bytes[i] >= 'a' && bytes[i] <= 'z') {
                    bytes[i] = (byte) (bytes[i] - 'a' + 'A');
                }
        }        
        base64EncodedPublicKey = new String(bytes);
        return base64EncodedPublicKey;
    }

    public static float getCheckpointDistance(int currentCheckpoint) {
        // Adds 0.02 per checkpoint and stops at 10 checkpoints: checkpoint 5 adds 0.1, and
        // checkpoint 15 adds the same 0.2 as checkpoint 10.
        return Constants.CHECKPOINT_DISTANCE + (0.2f * (currentCheckpoint > 10 ? 10 : currentCheckpoint) / 10.0f);
    }

    public static String toMeters(int m) {
        // Treats m as hundredths: 1234 becomes 12.34, and the default locale picks the decimal
        // separator.
        return String.format("%.2f", m/100.0);
    }
    
    public static String md5(String input) {
        String md5 = null;
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");
            
            //Hash the bytes of the input string
            byte[] md5sum = digest.digest(input.getBytes());

            //Converts message digest value in base 16 (hex) 
            md5 = String.format("%032X", new BigInteger(1, md5sum));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when MD5 is unavailable. Otherwise it returns 32 uppercase hex digits, and
        // the width padding restores leading zeros that BigInteger drops.
        return md5;
    }    
    
    public static boolean musicIsEnabled() {
        Preferences prefs = Gdx.app.getPreferences("BallingPref");
        // Audio counts as enabled unless audioDisabled was stored as true, so music is on when the
        // preference has never been set.
        return !prefs.getBoolean("audioDisabled", false);
    }
    
}
