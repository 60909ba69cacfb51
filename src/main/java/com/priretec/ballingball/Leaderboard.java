/*
 * Builds a leaderboard panel and keeps it in step with a remote ranking service. submitScore posts
 * a score, while update only asks for the current rank. Both send the device token as a
 * DEVICE_TOKEN header, read rank, score and next_score from the JSON reply, cache them in the
 * "BallingPref" preferences through saveRank, and write them into the two labels when asked.
 * Whenever error text is put into the labels, the "submitError" preference is also set, and the
 * main menu reads it to decide whether to retry. showRank fills the labels from the cached values
 * alone, without any network request.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard {
    private I18NBundle MainBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/MainBundle"));
    /**
     * leaderLabel shows the rank and score or a status message; nextLeaderLabel shows the
     * next-place hint, error detail, or nothing.
     */
    private Label leaderLabel, nextLeaderLabel;
    private Preferences prefs;
    private String token;
    private Table leaderTable;

    public Leaderboard(GameSkin gSkin) {
        leaderLabel = new Label("", gSkin, "fontUiDefault", Color.WHITE);
        leaderLabel.setAlignment(Align.center);
        nextLeaderLabel = new Label("", gSkin,  "fontUiSmall", Color.WHITE);
        nextLeaderLabel.setAlignment(Align.center);
        prefs = Gdx.app.getPreferences("BallingPref");

        // The token is resolved once per instance here and reused for every request.
        token = getToken();

        Image imageLogo = new Image();
        // The logo is chosen once, from the cached rank: rank 1 gets the "first" icon. Later
        // responses change only the labels, not this image.
        imageLogo.setDrawable(gSkin.getDrawable(prefs.getInteger("rank", 0) == 1 ? "icon-leader-drawable-first" : "icon-leader-drawable"));
        imageLogo.setScaling(Scaling.fit);

        leaderTable = new Table();
        leaderTable.center();
        leaderTable.setWidth(Utils.unit(295));
        leaderTable.padTop(Utils.unit(25));
        leaderTable.background(gSkin.getDrawable("alpha-black"));

        // Title, logo, leader label and next label each take their own row. The last row's
        // expand() absorbs the leftover height, so the labels stay packed at the top.
        Label title = new Label(MainBundle.get("ranking_label"), gSkin, "fontUiDefault", Color.valueOf("ffc928"));
        leaderTable.add(title).padBottom(Utils.unit(40));
        leaderTable.row();
        leaderTable.add(imageLogo).width(Utils.unit(90)).height(Utils.unit(90)).expandX().padBottom(Utils.unit(30));
        leaderTable.row();
        leaderTable.add(leaderLabel).expandX().fill().top();
        leaderTable.row();
        leaderTable.add(nextLeaderLabel).expand().fill().top();
    }

    public void submitScore(int score) {
        // The loading text shows at once and is replaced by result or error text when the request
        // finishes.
        leaderLabel.setText(MainBundle.get("ranking_loading"));

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("score", String.valueOf(score));

        Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
        httpPost.setUrl("http://leaderboard.example/ballingball/save/");
        httpPost.setHeader("DEVICE_TOKEN", token);
        // convertHttpParameters form-encodes the map, so the body is "score=" followed by the
        // number, for example "score=1500".
        httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));
        // The timeout is given in milliseconds, so this is 30 seconds.
        httpPost.setTimeOut(30000);

        Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                    String status = httpResponse.getResultAsString();
                    JsonValue json = new JsonReader().parse(status);
                    // Missing keys default to 0. A reply without next_score therefore leaves the
                    // hint line blank.
                    int rank = json.getInt("rank", 0);
                    int score = json.getInt("score", 0);
                    int next_score = json.getInt("next_score", 0);
                    saveRank(rank, score, next_score);
                    leaderLabel.setText(MainBundle.format("ranking", rank, Utils.toMeters(score)));
                    if (next_score > 0) {
                        // next_score is shown against place rank - 1. With rank 5 and next_score
                        // 1200, the message gets toMeters(1200) and 4.
                        nextLeaderLabel.setText(MainBundle.format("ranking_next", Utils.toMeters(next_score), rank - 1));
                    } else {
                        nextLeaderLabel.setText("");
                    }
                    // A successful submit clears the flag, so on the next menu build the main menu
                    // shows the cached rank instead of resending.
                    prefs.putBoolean("submitError", false);
                } else {
                    leaderLabel.setText(MainBundle.get("ranking_error"));
                    nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                    prefs.putBoolean("submitError", true);
                }
            }

            @Override
            public void failed(Throwable t) {
                leaderLabel.setText(MainBundle.get("ranking_error"));
                nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                prefs.putBoolean("submitError", true);
            }

            @Override
            public void cancelled() {
                leaderLabel.setText(MainBundle.get("ranking_error"));
                nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                prefs.putBoolean("submitError", true);
            }
        });
    }

    /**
     * With printText false the call is silent. A 200 reply still updates the cached rank and
     * clears "submitError", but the labels stay as they are, and failures change neither the
     * labels nor the flag.
     */
    public void update(final boolean printText) {

        Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
        httpPost.setUrl("http://leaderboard.example/ballingball/rank/");
        httpPost.setHeader("DEVICE_TOKEN", token);
        httpPost.setTimeOut(30000);

        Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
                    String status = httpResponse.getResultAsString();
                    JsonValue json = new JsonReader().parse(status);
                    int rank = json.getInt("rank", 0);
                    int score = json.getInt("score", 0);
                    int next_score = json.getInt("next_score", 0);
                    saveRank(rank, score, next_score);
                    if (printText) {
                        leaderLabel.setText(MainBundle.format("ranking", rank, Utils.toMeters(score)));
                        if (next_score > 0) {
                            nextLeaderLabel.setText(MainBundle.format("ranking_next", Utils.toMeters(next_score), rank - 1));
                        } else {
                            nextLeaderLabel.setText("");
                        }
                    }
                    prefs.putBoolean("submitError", false);
                } else {
                    if (printText) {
                        leaderLabel.setText(MainBundle.get("ranking_error"));
                        nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                        prefs.putBoolean("submitError", true);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                if (printText) {
                    leaderLabel.setText(MainBundle.get("ranking_error"));
                    nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                    prefs.putBoolean("submitError", true);
                }
            }

            @Override
            public void cancelled() {
                if (printText) {
                    leaderLabel.setText(MainBundle.get("ranking_error"));
                    nextLeaderLabel.setText(MainBundle.get("ranking_error2"));
                    prefs.putBoolean("submitError", true);
                }
            }
        });
    }

    /**
     * Flushing writes the three values to storage so showRank can display them in a later session.
     */
    private void saveRank(int rank, int score, int next_score) {
        prefs.putInteger("rank", rank);
        prefs.putInteger("score", score);
        prefs.putInteger("next_score", next_score);
        prefs.flush();
    }

    // Device token is generated once and cached in preferences
    private String getToken() {
        // An empty stored string means no token has been created yet.
        String t = prefs.getString("token", "");
        if (t.equals("")) {
            // Falls back to a random string when the screen manager yields no device id, then
            // hashes with md5 in both cases, so the token stored here is always an md5 digest.
            t = ScreenManager.getInstance().getDeviceId_2();
            if (t == null) {
                t = Utils.getRandomString();
            }
            t = Utils.md5(t);
            // The token is saved and flushed so later launches reuse it and the server keeps
            // seeing the same device.
            prefs.putString("token", t);
            prefs.flush();
        }
        return t;
    }

    public void showRank() {
        // Reads the values cached by saveRank. With nothing cached yet, rank and score show as 0
        // and the hint line is blank.
        String s = MainBundle.format("ranking", prefs.getInteger("rank", 0), Utils.toMeters(prefs.getInteger("score", 0)));
        leaderLabel.setText(s);
        if (prefs.getInteger("next_score", 0) > 0) {
            nextLeaderLabel.setText(MainBundle.format("ranking_next", Utils.toMeters(prefs.getInteger("next_score", 0)), prefs.getInteger("rank", 0) - 1));
        } else {
            nextLeaderLabel.setText("");
        }
    }

    public Actor getTable() {
        return leaderTable;
    }

}
