package com.priretec.ballingball;

public class Constants {
	//	google play license key
	static final String GOOGLEKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	
	//	acceleration enum value
	public static enum Acceleration {
		IDLE, ACCELERATE, BRAKE
	};
	
	//	state enum value
	public static enum State {
		PAUSE, RUN, GAMEOVER
	};
	
	public static enum ScreenEnum {
					
		SPLASH() {
			public AbstractScreen getScreen(Object... params){
				return new SplashScreen();
			}
		},
		MAIN_MENU() {
			public AbstractScreen getScreen(Object... params){
				return new MainMenuScreen((Boolean)params[0]);
			}
		},
		GAME() {
			public AbstractScreen getScreen(Object... params){
				return new GameScreen();
			}
		},
		GAME_OVER() {
			public AbstractScreen getScreen(Object... params){
				return new GameOverScreen((Integer)params[0]);
			}
		},
		INSTRUCTIONS() {
			public AbstractScreen getScreen(Object... params){
				return new InstructionsScreen((Boolean)params[0]);
			}
		};
					
		public abstract AbstractScreen getScreen(Object... params);
	}
	
	//	variable value
	
	static final int REAL_SCREEN_WIDTH = 1280;
	static final int REAL_SCREEN_HEIGHT = 720;
	//	screen width
	static final float SCREEN_WIDTH = 8.53f;
	//	screen height
	static final float SCREEN_HEIGHT = 4.8f;
	//	terrain Y position
	static final float TERRAIN_Y = 0.8f;
	//	ball starting Y position
	static final float BALL_MAX_Y = 3.5555556f;
	//	number of times to iterate velocity during each physics step
	static final int VELOCITY_ITERATIONS = 8;
	//	number of times to iterate position during each physics step
	static final int POSITION_ITERATIONS = 2;
	//	clock (calculate by second) per frame
	static final float TIME_STEP = 1f / 60f;
	//	value to accelerate actor velocity
	static final int SPEED_ACCEL_FACTOR = 120;
	//	base speed, speed when neither accelerating nor braking
	static final float SPEED_BASE = 2f;
	//	mininum speed, speed when braking
	static final float SPEED_MIN = 0.8f;
	//	maxinum speed, speed when accelerate
	static final float SPEED_MAX = 4f;
	//	distance between each checkpoint
	static final float CHECKPOINT_DISTANCE = 50f;
	//	time attribute for checkpoint
	static final long CHECKPOINT_TIME = 18000L;
	
	public static GameSkin gSkin; // global skin object
}
