/*
 * Builds the game-over screen: restart, remove-ads and home controls beside a leaderboard table,
 * with looping menu music. The constructor compares the points with the high score saved in
 * preferences, then either shows the rank or saves and submits the new score. It sets up in-app
 * purchase unless the no-ads flag is already saved. show() counts game-over screens to time
 * interstitial ads. Restart, home and the back key switch screens through ScreenManager.
 */
package com.priretec.ballingball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class GameOverScreen extends AbstractScreen {
	private String PRD_ADS = "noads";
	private Preferences prefs = Gdx.app.getPreferences("BallingPref");
	private Music music;
	private Table gameOverTable;
	private TextButton adsBtn;
	
	public GameOverScreen(int points) {
		Leaderboard leaderboard = new Leaderboard(Constants.gSkin);		
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/menu.mp3"));
		music.setLooping(true);
		
		// The screen takes input itself so keyUp can react to the back key.
		Gdx.input.setInputProcessor(this);
		
		Label restartBtn = new Label(MainBundle.get("restart"), Constants.gSkin, "fontUiBigOutline", Color.WHITE);
		restartBtn.setTouchable(Touchable.enabled);
		restartBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenManager.getInstance().showScreen(Constants.ScreenEnum.GAME);
				music.stop();
			}
		});
		
		adsBtn = new TextButton(MainBundle.get("removeAds"), Constants.gSkin, "btnOrangeSmall");
		adsBtn.setTouchable(Touchable.enabled);
		adsBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (PurchaseSystem.hasManager()) {
					PurchaseSystem.purchase(PRD_ADS);
				}
			}
		});

		ImageButton exitBtn = new ImageButton(Constants.gSkin.getImgBtnStyle("icon-home", null));
		exitBtn.setTouchable(Touchable.enabled);
		exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false);
				music.stop();
			}
		});
		
		Table innerTable = new Table();
		innerTable.bottom().pad(Utils.unit(20));
		innerTable.row().colspan(2);
		innerTable.add(restartBtn).expandX().center().padBottom(Utils.unit(45)).padLeft(Utils.unit(20));
		innerTable.row();
		innerTable.add(adsBtn).left().padRight(Utils.unit(40)).height(Utils.unit(60));
		innerTable.add(exitBtn).right().expandX().size(Utils.unit(60), Utils.unit(60));
		
		gameOverTable = new Table();
		gameOverTable.setFillParent(true);
		gameOverTable.top();
		
		gameOverTable.add(innerTable).bottom().left().expand().fillX();
		gameOverTable.add(leaderboard.getTable()).width(Utils.unit(295)).fillY();
		
		int highScore = prefs.getInteger("score", 0);
		
		// A saved score at least as high as points, with no submit error flagged, means no new
		// record: the rank is shown and the leaderboard refreshed every third such game. Otherwise
		// points is saved as the score and submitted.
		if (highScore >= points && !prefs.getBoolean("submitError", false)) {
			leaderboard.showRank();
			
			int matchcount = prefs.getInteger("matchcount", 1);
			// Defaults to 1 and is incremented after the check, so stored values run 1, 2, 3, then
			// the update fires and 0 + 1 = 1 is stored.
			if (matchcount == 3) {
				matchcount = 0;
				leaderboard.update(false);
			}
			
			matchcount++;
			
			prefs.putInteger("matchcount", matchcount);
			prefs.flush();			
		} else {
			prefs.putInteger("score", points);
			prefs.flush();
			
			leaderboard.submitScore(points);
		}
		
		// With the no-ads flag saved the button is hidden and purchase setup is skipped.
		if (!prefs.getBoolean(PRD_ADS, false)) {
			initPurchaseSystem();
		} else {
			adsBtn.setVisible(false);
		}
		
		if (Utils.musicIsEnabled()) {
			music.play();
		}
	}
	
	private void initPurchaseSystem() {
		//	setup purchase manager
		PurchaseSystem.onAppRestarted();
		
		if (PurchaseSystem.hasManager()) {
			PurchaseManagerConfig pmc = new PurchaseManagerConfig();
			// The only offer is the no-ads entitlement, under the same id used by the button and
			// the saved flag.
			pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(PRD_ADS));
			
			//	adding key, only necessary for google play store
			pmc.addStoreParam("GooglePlay", Constants.GOOGLEKEY);
			
			PurchaseSystem.install(new PurchaseObserver() {
			
				@Override
				public void handleInstall() {}
				
				@Override
				public void handleInstallError(Throwable e) {}
				
				@Override
				public void handleRestore(Transaction[] transactions) {
					// A restored no-ads transaction re-applies the entitlement from an earlier
					// purchase.
					for (Transaction t : transactions) {
						if (t.getIdentifier().equals(PRD_ADS)) {
							completePurchase();
						}
					}
				}
								
				@Override
				public void handleRestoreError(Throwable e) {}
				
				@Override
				public void handlePurchase(Transaction transaction) {
					if (transaction.isPurchased()) {
						completePurchase();
					}
				}
				
				@Override
				public void handlePurchaseError(Throwable e) {
					// An error whose cause message contains RESPONSE_CODE=7 past its first
					// character is also treated as a completed purchase.
					if (e.getCause().getMessage().indexOf("RESPONSE_CODE=7") > 0) {
						completePurchase();
					}
				}
				
				@Override
				public void handlePurchaseCanceled() {}
			}, pmc);
		}
	}
	
	private void completePurchase() {
		// Persisting the flag makes later game-over screens hide the button and skip purchase
		// setup.
		adsBtn.setVisible(false);
		prefs.putBoolean(PRD_ADS, true);
		prefs.flush();
	}
	
	@Override
	public void buildStage() {
		// Added first so the table draws over it.
		addActor(new BackgroundActor(Constants.gSkin.get("gameover-screen", Texture.class)));	
		addActor(gameOverTable);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
	}
	
	@Override
	public void show() {
		if (!prefs.getBoolean(PRD_ADS, false)) {
			// Starts at 3 and drops by one per screen; at 0 an ad is requested and a new count
			// comes from Utils.getRandInt(3, 5), so the first ad comes on the third screen.
			int nmatch = prefs.getInteger("nmatch", 3);
			nmatch--;
			
			if (nmatch <= 0) {
				nmatch = Utils.getRandInt(3, 5);
				ScreenManager.getInstance().showInterstitialAd();
			}
			
			prefs.putInteger("nmatch", nmatch);
			prefs.flush();			
		}
	}
	
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			ScreenManager.getInstance().showScreen(Constants.ScreenEnum.MAIN_MENU, false);			
		}
		
		return false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		music.stop();
		music.dispose();
	}
}
