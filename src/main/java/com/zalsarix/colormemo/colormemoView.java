/*
 * Runs a four-tile color memory game on a SurfaceView. The nested thread loops by locking the
 * surface canvas, drawing, then advancing timers, all under the holder lock; touch and key
 * handlers on the UI thread change the same fields under that lock. Game state moves from 100
 * (loading) to 0 (main menu), 1 (play) and 2 (pause). During play, status steps through waiting,
 * playback, repeat, error flash and game over, while the sequence of tiles grows by one each
 * round. Settings, highscore and the saved game state go to the "colormemo" SharedPreferences, and
 * banner visibility is requested through a Handler message carrying "viz".
 */
package com.zalsarix.colormemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.HashMap;
import java.util.Random;

/**
 * SurfaceView hosting the color memory game. The game loop, drawing and input
 * handling run in colormemoThread; the view toggles the ad banners on request.
 */


public class colormemoView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Owns every piece of game state. The constructor loads art, dialogs, arrays, sounds and
	 * settings, and ends with initGameField, which needs the arrays InitializeVars allocates.
	 * Paints and the bitmap font exist only after setSurfaceSize has run. doDraw catches
	 * exceptions, so a frame drawn before then logs a warning instead of ending the loop.
	 */
	class colormemoThread extends Thread {
		
		
		/**
		 * 100 shows the loading screen, 0 the main menu, 1 the game and 2 the pause menu. saveData
		 * and doDraw also test the values 3, 4, 5, 7 and 9.
		 */
		private int gamestate;
		/**
		 * Stamped at the start of each update. The next doDraw reads it for the loading-screen
		 * timing, and checkFPS reads it as well.
		 */
		private long now;
		long zaehler;
		private Random generator;
		private SoundPool soundPool;
		/**
		 * Keys 1 to 5 map to SoundPool sample ids. Key 1 is the select click, and keys 2 to 5 are
		 * tiles 0 to 3, because playTileSound adds 2 to the tile index.
		 */
		private HashMap<Integer, Integer> soundPoolMap;
		private boolean mMusic;
		/**
		 * Gates every call to playSound and playTileSound. It is loaded from the "Sound"
		 * preference and toggled by the sound quadrant in the menus.
		 */
		private boolean mSound;
		int fps;
		long fpsLast;
		int fpsCounter;

		/** Message handler used by thread to toggle the ad banners */
	    Handler mHandler;

	    /** Handle to the surface manager object we interact with */
	    private SurfaceHolder mSurfaceHolder;
	    
	    //Bitmaps
	    private Bitmap mTitleImage;
	    private Bitmap mBackImage;
	    private Bitmap mBackgroundImage;
	    private Bitmap mButtonSoundImage;
	    private Bitmap mButtonWarningImage;
	    private Bitmap mMenuButtonImage;
	    /**
	     * Lit overlays indexed by tile. doDraw places them at the top-left, top-right, bottom-left
	     * and bottom-right of the board center.
	     */
	    private Bitmap[] mFrameImage;
	    
		//variables for time keeping
		private long mLastTime;
		
		boolean update;
		
		/**
		 * For each of the four tiles, 1 means lit and 0 means off. doDraw draws from it, and the
		 * repeat timer in update only runs while all four entries are 0.
		 */
		int[] spriteTile;
		long explosioncountdown;
		int[] fallingPills;
		
		int mLevel;
		int buttonPressed;
		long buttonPressedAt;
		
		Dialog hiscore;
		Dialog about;
		private SharedPreferences preferences;
		
		int status;
		//0=start
		//1=play sequence
		//2=players turn
		//3=wrong key
		//4=dead
		int[] queueReps;
		/**
		 * Length of the current sequence. playReps raises it by one each round, and doDraw shows
		 * it as the level.
		 */
		int numberReps;
		/**
		 * Countdown in seconds for the current playback step. It starts at 1.5 s, which gives a
		 * lead-in before the first tile.
		 */
		float timerPlayback;
		/**
		 * Index into queueReps. It is used for the tile being played back and, in status 2, for
		 * the next tile the player must press.
		 */
		int counterPlayback;
		int score;
		/**
		 * Seconds that have passed with no tile held since the last correct press. Each correct
		 * press scores (4 - timerScore) * 50, and more than 4 s ends in the error state.
		 */
		float timerScore;
		/**
		 * Blink timer for status 3. Every time it drops below zero it resets to 0.20 s.
		 */
		float errorTimer;
		int errorCounter;
		int lives;
		int level;
		/**
		 * Y of the score row, recomputed each frame. doTouchEvent uses the last drawn value to
		 * hit-test the menu button.
		 */
		float posTextScore;
		float offsetY;
		long points;
		boolean comeFromMenu;
		private int backx;
		private int infox;
		private int infoy;
		long oldPoints;
		private int menux;
		private int menuy1;
		private int menuy2;
		private int soundx;
		private int soundy;
		int oldLevel;
		private Bitmap mFontImage;
		int infoX1;
		int infoX2;
		int infoY1;
		int infoY2;
		int infoY3;
		int infoY4;
		int[] tileSoundID;
		/**
		 * Board center set by doDraw. doTouchEvent measures touches against the center of the last
		 * frame drawn.
		 */
		float spriteCenterPosX;
		float spriteCenterPosY;
		/**
		 * Bounds of the answer-time circle, set while drawing status 2. The popups from a correct
		 * press are positioned from these values.
		 */
		float circlePosX1;
		float circlePosY1;
		float radiusCircle;
		/**
		 * Ten fade-string slots share one index. A slot is active while spriteTimer, counting down
		 * in seconds, is above zero.
		 */
		float[] spriteTimerPosX;
		float[] spriteTimerPosY;
		float[] spriteTimerSize;
		String[] spriteTimerString;
		float[] spriteTimer;	
		float timerArcDegrees;

		private long mLastTimeShot;
		
		String messageText;
		long messageTimer;
		/**
		 * Time of the first loading frame. Zero means not yet recorded.
		 */
		long logoStart;
		private long mAnimationTimer;
		private int difficulty;
		private long mGameTimer;
		private long timeLimit;
		int highscore;
		
		private MediaPlayer mp0;
		private MediaPlayer mp1;
		private MediaPlayer mp2;
		private MediaPlayer mp3;
		
		//paints
		Paint mPaint1;
		Paint mPaint1Shadow;
		Paint mPaint2;
		Paint mPaint3;
		Paint mPaint3Shadow;
		Paint mPaint4;
		Paint mPaint5;
		Paint mPaint6;
		Paint mPaint7;
		Paint mPaint8;
		Paint mPaintWall;
		Paint mPaintPill;
		Paint mPaintPac;
		Paint mPaintGrey;
		Paint mPaintBackground;
		Paint mPaintGhost;

	    /** Whether the render loop keeps running */
	    private volatile boolean mRun = false;

		private int mousex;
		private int mousey;
		float playerRotation;
		bitmapFont emmett;
		Dialog settings;
		int menustate;
		private Bitmap BitmapScreenInfo;
		private Bitmap BitmapTop;
		private Canvas canvasScreenInfo;
		private Canvas canvasTop;
		int breite;
		int hoehe;
		/**
		 * The width and height start at 1 rather than 0, so paints sized as fractions of the width
		 * stay valid until setSurfaceSize supplies the real size.
		 */
		private int mCanvasHeight = 1;
		private int mCanvasWidth = 1;
		
		private View.OnClickListener mHiscoreListener = new View.OnClickListener() {
			public void onClick(View v) {
				hiscore.hide();
			}
		};
		
		/**
		 * Call order matters here. mContext must be set before InitializeDialogs reads it, and
		 * mHandler must be set before InitializeVars calls showAds. InitializeVars must allocate
		 * queueReps before initGameField fills it.
		 */
		public colormemoThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			
			
			// get handles to some important objects
			mSurfaceHolder = surfaceHolder;
			mHandler = handler;
			mContext = context;
			
			//load graphics
			InitializeGfx(context);
			
			//load Dialogs
			InitializeDialogs(context);

			//Read Variables
			InitializeVars();
			
			//load sounds
			InitializeSounds(context);
			
			//load settings
			loadSettings();
			
			initGameField();
			
		}
		
		private void InitializeVars() {
			
			showAds();
			generator = new Random();
			zaehler = System.currentTimeMillis();	
			spriteTile = new int[4];
			// Sized for 1000 entries, and initGameField marks each one with 999. numberReps
			// indexes into this array during playback.
			queueReps = new int[1000];
			tileSoundID = new int[4];
			spriteTimerPosX = new float[10];
			spriteTimerPosY = new float[10];
			spriteTimerSize = new float[10];
			spriteTimerString = new String[10];
			spriteTimer = new float[10];
			update = true;
			//start on the loading screen
			gamestate = 100;
		}

		/**
		 * Registers the glyphs of the font bitmap with bitmapFont. Any text passed to
		 * emmett.drawText can only use the characters registered here. setSurfaceSize scales the
		 * font bitmap to 400 x 490 before calling this, so the glyph values refer to that size.
		 */
		private void initializeFonts() {
			//font for game status info
			emmett = new bitmapFont();
			emmett.setBitmap(mFontImage);
			// Uses the canvas size, so this must run after setSurfaceSize has stored the new width
			// and height.
			emmett.setCanvasDimensions(mCanvasWidth, mCanvasHeight);
			
			// set the metrics of the font file
			emmett.addFont(" ", "0021", 0, 370, 440, 25, 20, 12, 0);	//	" "
			emmett.addFont("!", "0021", 0, 26, 0, 25, 61, 12, 0);	//	!
			emmett.addFont("#", "0023", 0, 81, 0, 37, 61, 24, 0);	//	#
			emmett.addFont("$", "0024", 0, 118, 0, 34, 61, 20, 0);	//	$
			emmett.addFont("%", "0025", 0, 152, 0, 49, 61, 36, 0);	//	%
			emmett.addFont("&", "0026", 0, 201, 0, 49, 61, 35, -2);	//	&
			//  skip 27 '
			emmett.addFont("(", "0028", 0, 271, 0, 25, 61, 11, 0);	//	(
			emmett.addFont(")", "0029", 0, 296, 0, 28, 61, 13, -2);	//	)
			emmett.addFont("*", "002A", 0, 324, 0, 28, 61, 15, 0);	//	*
			emmett.addFont(",", "002C", 0, 352, 0, 23, 61, 10, 0);	//	,
			emmett.addFont("-", "002D", 0, 0, 61, 28, 61, 15, 0);	//	-
			emmett.addFont(".", "002E", 0, 375, 0, 23, 61, 10, 0);	//	.
			emmett.addFont("/", "002F", 0, 28, 61, 29, 61, 15, -2);	//	/
			
			emmett.addFont("0", "0030", 0, 57, 61, 36, 61, 23, 0);	//	0
			emmett.addFont("1", "0031", 0, 93, 61, 32, 61, 19, 4);	//	1
			emmett.addFont("2", "0032", 0, 125, 61, 36, 61, 22, 0);	//	2
			emmett.addFont("3", "0033", 0, 161, 61, 36, 61, 22, 0);	//	3
			emmett.addFont("4", "0034", 0, 197, 61, 37, 61, 23, -2);	//	4
			emmett.addFont("5", "0035", 0, 234, 61, 36, 61, 23, 0);	//	5
			emmett.addFont("6", "0036", 0, 270, 61, 36, 61, 23, 0);	//	6
			emmett.addFont("7", "0037", 0, 306, 61, 35, 61, 22, 0);	//	7
			emmett.addFont("8", "0038", 0, 341, 61, 36, 61, 23, 0);	//	8
			emmett.addFont("9", "0039", 0, 28, 122, 36, 61, 23, 0);	//	9
			
			emmett.addFont(":", "003A", 0, 0, 122, 24, 61, 10, 0);	//	:
			emmett.addFont(";", "003B", 0, 0, 183, 23, 61, 10, 0);	//	;
			emmett.addFont("?", "003F", 0, 28, 183, 31, 61, 18, 0);	//	?
			
			emmett.addFont("A", "0041", 0, 64, 122, 42, 61, 28, 0);	//	A
			emmett.addFont("B", "0042", 0, 106, 122, 39, 61, 26, 0);	//	B
			emmett.addFont("C", "0043", 0, 145, 122, 38, 61, 25, 0);	//	C
			emmett.addFont("D", "0044", 0, 183, 122, 39, 61, 26, 0);	//	D
			emmett.addFont("E", "0045", 0, 28, 244, 35, 61, 21, 0);	//	E
			emmett.addFont("F", "0046", 0, 28, 305, 35, 61, 21, 0);	//	F
			emmett.addFont("G", "0047", 0, 222, 122, 39, 61, 26, 0);	//	G
			emmett.addFont("H", "0048", 0, 261, 122, 41, 61, 27, 0);	//	H
			emmett.addFont("I", "0049", 0, 0, 244, 25, 61, 12, 0);	//	I
			emmett.addFont("J", "004A", 0, 28, 366, 32, 61, 17, -2);	//	J
			emmett.addFont("K", "004B", 0, 302, 122, 38, 61, 24, 0);	//	K
			emmett.addFont("L", "004C", 0, 28, 427, 34, 61, 20, 0);	//	L
			emmett.addFont("M", "004D", 0, 340, 122, 46, 61, 32, 0);	//	M
			emmett.addFont("N", "004E", 0, 64, 183, 41, 61, 27, 0);	//	N
			emmett.addFont("O", "004F", 0, 64, 244, 41, 61, 28, 0);	//	O
			emmett.addFont("P", "0050", 0, 64, 305, 38, 61, 24, 0);	//	P
			emmett.addFont("Q", "0051", 0, 64, 366, 40, 61, 26, 0);	//	Q
			emmett.addFont("R", "0052", 0, 64, 427, 39, 61, 25, 0);	//	R
			emmett.addFont("S", "0053", 0, 105, 183, 37, 61, 24, 0);	//	S
			emmett.addFont("T", "0054", 0, 142, 183, 39, 61, 24, -2);	//	T
			emmett.addFont("U", "0055", 0, 181, 183, 40, 61, 26, 0);	//	U
			emmett.addFont("V", "0056", 0, 221, 183, 39, 61, 26, 0);	//	V
			emmett.addFont("W", "0057", 0, 260, 183, 48, 61, 35, 0);	//	W
			emmett.addFont("X", "0058", 0, 308, 183, 39, 61, 26, -2);	//	X
			emmett.addFont("Y", "0059", 0, 347, 183, 38, 61, 24, -2);	//	Y
			emmett.addFont("Z", "005A", 0, 142, 244, 38, 61, 25, -2);	//	Z
			
			emmett.addFont("[", "005B", 0, 0, 305, 24, 61, 11, 0);	//	[
			//  skip 5c \
			emmett.addFont("]", "005D", 0, 0, 427, 25, 61, 11, 0);	//	]
			emmett.addFont("^", "005E", 0, 105, 244, 26, 61, 12, 0);	//	^
			emmett.addFont("_", "005F", 0, 180, 244, 44, 61, 30, -2);	//	_
			emmett.addFont("`", "0060", 0, 105, 305, 23, 61, 9, 0);	//	`
			emmett.addFont("a", "0061", 0, 105, 366, 34, 61, 20, 0);	//	a
			emmett.addFont("b", "0062", 0, 105, 427, 34, 61, 21, 0);	//	b
			emmett.addFont("c", "0063", 0, 142, 305, 32, 61, 18, 0);	//	c
			emmett.addFont("d", "0064", 0, 142, 366, 36, 61, 22, 0);	//	d
			emmett.addFont("e", "0065", 0, 142, 427, 34, 61, 21, 0);	//	e
			emmett.addFont("f", "0066", 0, 224, 244, 28, 61, 14, -2);	//	f
			emmett.addFont("g", "0067", 0, 252, 244, 36, 61, 23, -2);	//	g
			emmett.addFont("h", "0068", 0, 288, 244, 35, 61, 21, 0);	//	h
			emmett.addFont("i", "0069", 0, 323, 244, 24, 61, 10, 0);	//	i
			emmett.addFont("j", "006A", 0, 347, 244, 29, 61, 13, -4);	//	j
			emmett.addFont("k", "006B", 0, 180, 305, 34, 61, 20, 0);	//	k
			emmett.addFont("l", "006C", 0, 376, 244, 23, 61, 10, 0);	//	l
			emmett.addFont("m", "006D", 0, 214, 305, 46, 61, 33, 0);	//	m
			emmett.addFont("n", "006E", 0, 214, 366, 35, 61, 22, 0);	//	n
			emmett.addFont("o", "006F", 0, 214, 427, 36, 61, 23, 0);	//	o
			emmett.addFont("p", "0070", 0, 180, 366, 34, 61, 21, 0);	//	p
			emmett.addFont("q", "0071", 0, 260, 305, 35, 61, 22, 0);	//	q
			emmett.addFont("r", "0072", 0, 180, 427, 30, 61, 16, 0);	//	r
			emmett.addFont("s", "0073", 0, 295, 305, 32, 61, 19, 0);	//	s
			emmett.addFont("t", "0074", 0, 327, 305, 28, 61, 14, -2);	//	t
			emmett.addFont("u", "0075", 0, 355, 305, 35, 61, 21, 0);	//	u
			emmett.addFont("v", "0076", 0, 260, 366, 34, 61, 21, 0);	//	v
			emmett.addFont("w", "0077", 0, 294, 366, 43, 61, 30, 0);	//	w
			emmett.addFont("x", "0078", 0, 260, 427, 34, 61, 20, 0);	//	x
			emmett.addFont("y", "0079", 0, 294, 427, 36, 61, 23, -2);	//	y
			emmett.addFont("z", "007A", 0, 337, 366, 31, 61, 17, 0);	//	z
			
			emmett.addFont("{", "007B", 0, 368, 366, 25, 61, 11, -2);	//	{
			//  skip 7C |
			emmett.addFont("}", "007D", 0, 337, 427, 26, 61, 13, -2);	//	}
			emmett.addFont("~", "007E", 0, 0, 0, 26, 61, 13, -2);	//	~
			
			
		}

		/**
		 * Loads all the graphics
		 * @param context
		 */
		private void InitializeGfx(Context context) {
			
			//get resources
			Resources res = context.getResources();
			// Later stretched to the full surface and wrapped by canvasTop.
			BitmapTop = BitmapFactory.decodeResource(res, R.drawable.app);
			mTitleImage = BitmapFactory.decodeResource(res, R.drawable.title);
			mBackImage = BitmapFactory.decodeResource(res, R.drawable.back2);
			mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background);
			mButtonSoundImage = BitmapFactory.decodeResource(res, R.drawable.buttonsound);
			mButtonWarningImage = BitmapFactory.decodeResource(res, R.drawable.buttonwarning);
			mMenuButtonImage = BitmapFactory.decodeResource(res, R.drawable.settings);
			
			mFrameImage = new Bitmap[4];
			mFrameImage[0] = BitmapFactory.decodeResource(res, R.drawable.frame1on);
			mFrameImage[1] = BitmapFactory.decodeResource(res, R.drawable.frame2on);
			mFrameImage[2] = BitmapFactory.decodeResource(res, R.drawable.frame3on);
			mFrameImage[3] = BitmapFactory.decodeResource(res, R.drawable.frame4on);
			
			//load font graphic
			mFontImage = BitmapFactory.decodeResource(res, R.drawable.font);
			
		}

		/**
		 * Initializes Paints
		 */
		private void InitializePaints() {
			mPaint1 = new Paint();
			mPaint1Shadow = new Paint();
			mPaint2 = new Paint();
			mPaint3 = new Paint();
			mPaint3Shadow = new Paint();
			mPaint4 = new Paint();
			mPaint5 = new Paint();
			mPaint6 = new Paint();
			mPaint7 = new Paint();
			mPaint8 = new Paint();
			mPaintWall = new Paint();
			mPaintPill = new Paint();
			mPaintPac = new Paint();
			mPaintGrey = new Paint();
			mPaintBackground = new Paint();
			mPaintGhost = new Paint();
			
			mPaint1.setAntiAlias(true);
			mPaint1.setTextSize(mCanvasWidth / 10);
			mPaint1.setTextAlign(Paint.Align.CENTER);
			mPaint1.setColor(0xFFFF4522);
			mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
			
			mPaint1Shadow.setAntiAlias(true);
			mPaint1Shadow.setTextSize(mCanvasWidth / 10);
			mPaint1Shadow.setTextAlign(Paint.Align.CENTER);
			mPaint1Shadow.setColor(0x90000000);
			mPaint1Shadow.setStyle(Paint.Style.FILL_AND_STROKE);
			
			mPaint2.setAntiAlias(true);
			mPaint2.setTextSize(mCanvasWidth / 16);
			mPaint2.setTextAlign(Paint.Align.LEFT);
			mPaint2.setColor(0x90000000);
			mPaint2.setStyle(Paint.Style.STROKE);
			
			mPaint3.setColor(0xffff0000);
			mPaint3.setAntiAlias(true);
			mPaint3.setTextSize(mCanvasWidth / 16);
			mPaint3.setTextAlign(Paint.Align.CENTER);
			
			mPaint3Shadow.setColor(0x90000000);
			mPaint3Shadow.setAntiAlias(true);
			mPaint3Shadow.setTextSize(mCanvasWidth / 16);
			mPaint3Shadow.setTextAlign(Paint.Align.CENTER);
			
			mPaint4.setAntiAlias(true);
			mPaint4.setTextSize(mCanvasWidth / 16);
			mPaint4.setTextAlign(Paint.Align.LEFT);
			mPaint4.setColor(0xFFFFFFFF);
			
			mPaint5.setAntiAlias(true);
			mPaint5.setTextSize(mCanvasWidth / 14);
			mPaint5.setTextAlign(Paint.Align.CENTER);
			mPaint5.setColor(0xFFFFFFFF);
			
			mPaint6.setAntiAlias(true);
			mPaint6.setTextSize(mCanvasWidth / 20);
			mPaint6.setTextAlign(Paint.Align.CENTER);
			mPaint6.setColor(0xFFFF4522);
			
			mPaint7.setAntiAlias(true);
			mPaint7.setTextSize(mCanvasWidth / 16);
			mPaint7.setTextAlign(Paint.Align.LEFT);
			mPaint7.setColor(0xB0FF0000);
		
			mPaint8.setAntiAlias(true);
			mPaint8.setTextSize(mCanvasWidth / 16);
			mPaint8.setTextAlign(Paint.Align.LEFT);
			mPaint8.setColor(0x30FFFFFF);
			
			mPaintBackground.setAntiAlias(true);
			mPaintBackground.setTextSize(mCanvasWidth / 16);
			mPaintBackground.setTextAlign(Paint.Align.LEFT);
			mPaintBackground.setColor(0xFF000000);
			mPaintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		
		/**
		 * Load Dialogs
		 * @param context
		 */
		private void InitializeDialogs(Context context) {
			
			//Entry for Highscore
			hiscore = new Dialog(context);
			hiscore.setContentView(R.layout.hiscore);
			hiscore.setTitle("New entry in hiscorelist!");
			Button button = hiscore.findViewById(R.id.go_button);
			button.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					EditText et  = hiscore.findViewById(R.id.Name);
					// The go button writes "saved" as false and returns the game to the menu.
					preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("saved", false);
					editor.commit();
					gamestate = 0;
					hiscore.hide();	
				}
			});
			
			//About Dialog
			about = new Dialog(context);
			about.setContentView(R.layout.about);
			about.setTitle("Color Flood HD");
			Button button2 = about.findViewById(R.id.go_button);
			button2.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					about.hide();
				}
			});
			
			//Settings
			preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
			
		}
		
		/**
		 * Loads all sounds to the Memory
		 * @param context
		 */
		private void InitializeSounds(Context context) {
			
			// Load the sounds
	        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	        soundPoolMap = new HashMap<Integer, Integer>();
	        soundPoolMap.put(1, soundPool.load(colormemoView.this.getContext(), R.raw.select2, 1));
	        soundPoolMap.put(2, soundPool.load(colormemoView.this.getContext(), R.raw.tile0, 1));
	        soundPoolMap.put(3, soundPool.load(colormemoView.this.getContext(), R.raw.tile1, 1));
	        soundPoolMap.put(4, soundPool.load(colormemoView.this.getContext(), R.raw.tile2, 1));
	        soundPoolMap.put(5, soundPool.load(colormemoView.this.getContext(), R.raw.tile3, 1));
	        
	        
		}
		
		/**
		 * Plays a sound
		 * @param sound
		 */
		public void playSound(int sound) {
		    // sound must be a key of soundPoolMap (1 to 5). The volume follows the device's music
		    // stream.
		    if (mSound == true) {
		    	AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
				float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				// SoundPool volume runs from 0 to 1, so the stream index is divided by the stream's
				// maximum. For example, index 15 of 15 plays at 1.
				streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, 0, 1f);
		    }
		}
		
		/**
		 * Plays the sound of a tile
		 * @param sound
		 */
		public void playTileSound(int sound) {
		    // Uses non-short-circuit &, so every operand is evaluated. The index check still
		    // limits playback to tiles 0 to 3. The stream id is kept so that stopTileSound can cut
		    // the sound when the tile is released.
		    if ((mSound == true) & (sound>=0) & (sound<4)) {
		    	AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
				float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				tileSoundID[sound] = soundPool.play(soundPoolMap.get(sound+2), streamVolume, streamVolume, 1, 0, 1f);
		    }
		}
		
		/**
		 * stops the sound of a tile
		 * @param sound
		 */
		public void stopTileSound(int sound) {
		    // sound is an array index, so it must be 0 to 3.
		    soundPool.stop(tileSoundID[sound]);
		}
		
		/**
		 * Saves the game state
		 */
		public void saveData() {
			// States 0, 5, 7 and 9 are not written: they clear the stored state, so loadData
			// falls back to 0 (the menu). Only other states are stored.
			if ((gamestate != 0) && (gamestate != 5) && (gamestate != 7) && (gamestate != 9)) {
				preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("saved", false);
				editor.putInt("gamestate", gamestate);
				editor.commit();
			} else {
				preferences.edit().remove("gamestate").commit();
			}
		}
		
		/**
		 * Loads the game state
		 */
		public void loadData() {
			preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
			gamestate = preferences.getInt("gamestate", 0);
			update = true;
		}
	
		/**
		 * Loads all settins from inner memory
		 */
		public void loadSettings() {
			preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
			mSound = preferences.getBoolean("Sound", true);
			mMusic = preferences.getBoolean("Music", true);
			highscore = preferences.getInt("Highscore", 0);
		}
		
		/**
		 * Saves Settins to inner memory
		 */
		public void saveSettings() {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("Sound", mSound);
			editor.putBoolean("Music", mMusic);
			editor.commit();
		}
		
		/**
		 * The empty synchronized block waits for any frame in progress. Then points, lives and
		 * level are reset. The sequence and score are reset separately by initGameField.
		 */
		public void doStart() {
			synchronized (mSurfaceHolder) {
			}
			initializeGamefield();
		}

		
		/**
		 * Only takes and releases the holder lock, so it returns once any frame in progress has
		 * finished.
		 */
		public void pause() {
			synchronized (mSurfaceHolder) {
			}
		}

		
		/**
		 * Rebuilds art, dialogs, arrays, sounds and settings. loadData runs last, so the saved
		 * game state replaces the 100 that InitializeVars sets.
		 */
		public synchronized void restoreState(Bundle savedState) {
			synchronized (mSurfaceHolder) {
				InitializeGfx(mContext);
				InitializeDialogs(mContext);
				InitializeVars();
				soundPool.release();
				InitializeSounds(mContext);
				loadSettings();
				initGameField();
				loadData();
			}
		}

		
		@Override
		public void run() {
			while (mRun) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas();
						synchronized (mSurfaceHolder) {
							doDraw(c);
							update();
						}
				
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		
		/**
		 * Returns the bundle unchanged. The game state is kept through saveData and loadData
		 * instead.
		 */
		public Bundle saveState(Bundle map) {
			synchronized (mSurfaceHolder) {
				return map;
			}
		}

		
		/**
		 * mRun is volatile, so the loop in run sees the change on its next check.
		 */
		public void setRunning(boolean b) {
				mRun=b;
		}

		
		public void initializeGamefield() {
			update = true;
			points=0;
			mGameTimer=0;
			lives = 2;
			mLevel=0;
		}

		/**
		 * Truncates the scaled size. A 201 px image scaled by 1.5 becomes 301 px.
		 */
		public Bitmap scaleBitmap(Bitmap mSprite,float scalex, float scaley){
			return Bitmap.createScaledBitmap(mSprite,(int)(mSprite.getWidth()* scalex), (int)(mSprite.getHeight()* scaley),true);
		}
		
		/**
		 * Art is scaled for a 480 px wide layout. On a 720 px surface the factor is 1.5, so a 200
		 * px frame becomes 300 px. The background and BitmapTop are stretched to the exact surface
		 * size whatever their aspect ratio.
		 */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				mCanvasWidth = width;
				mCanvasHeight = height;
				
				//load Paint objects
				InitializePaints();
				
				// the art is loaded again, so each size change scales it from its own size
				InitializeGfx(mContext);
				
				//initialize fonts
				mFontImage = Bitmap.createScaledBitmap(mFontImage, 400, 490,
							true);
				initializeFonts();
						
				//resize sprites to current parameters
				float scalefactor = (float)width/480;
				BitmapTop = Bitmap.createScaledBitmap(BitmapTop, width, height, true); 
				mTitleImage = scaleBitmap(mTitleImage,scalefactor, scalefactor);
				mBackImage = scaleBitmap(mBackImage,scalefactor, scalefactor);
				mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage,width, height, true);
				mButtonSoundImage = scaleBitmap(mButtonSoundImage,scalefactor, scalefactor);
				mButtonWarningImage = scaleBitmap(mButtonWarningImage,scalefactor, scalefactor);
				mMenuButtonImage = scaleBitmap(mMenuButtonImage,scalefactor, scalefactor);
				for (int i=0;i< mFrameImage.length; i++){
					mFrameImage[i] = scaleBitmap(mFrameImage[i],scalefactor, scalefactor);
				}
				// Drawing on canvasTop changes BitmapTop directly.
				canvasTop = new Canvas();  
				canvasTop.setBitmap(BitmapTop);
			}
		}

		
		/**
		 * Setting mLastTime 100 ms ahead gives the next update a negative delta. For example, 20
		 * ms later the delta is -0.08 s, which moves the timers back slightly.
		 */
		public void unpause() {
			// Move the real time clock up to now
			synchronized (mSurfaceHolder) {
				mLastTime = System.currentTimeMillis() + 100;
				
			}
		}

		
		/**
		 * A touch hits a tile when its distance from the board center lies between 0.15 and 0.45
		 * of the width. The quadrant is chosen by comparing against the center, and 100 means no
		 * tile. Example with width 480 and center (240, 600): a touch at (150, 500) is about 134.5
		 * px away, which is between 72 and 216, and it is above and left of the center, so it is
		 * tile 0. A point exactly on an axis matches no tile, because every comparison is strict.
		 */
		public boolean doTouchEvent(MotionEvent event) {
			
			mousex = (int)event.getX();
			mousey = (int)event.getY();
			float mouseRadius = (float) Math.sqrt(((spriteCenterPosX-mousex)*(spriteCenterPosX-mousex))+((spriteCenterPosY-mousey)* (spriteCenterPosY-mousey)));
			int frameTouched = 100;
			
			// the ring around the center is split into four quadrant tiles
			if ((mouseRadius< 0.45f*mCanvasWidth) & (mouseRadius > 0.15f*mCanvasWidth)){
			
				if ((mousex< spriteCenterPosX) & (mousey <spriteCenterPosY)){
					frameTouched = 0;
				}
				else if ((mousex> spriteCenterPosX) & (mousey < spriteCenterPosY)){
					frameTouched = 1;
				}
				else if ((mousex< spriteCenterPosX) & (mousey >spriteCenterPosY)){
					frameTouched = 2;
				}
				else if ((mousex> spriteCenterPosX) & (mousey >spriteCenterPosY)){
					frameTouched = 3;
				}						
			}
	        // In the menus, the release picks the quadrant's action. The quadrant numbers match
	        // the labels doDraw rotates into each quadrant.
	        if(event.getAction() == MotionEvent.ACTION_UP){
	        	if(gamestate == 0){
	        		if (frameTouched == 0){
	        			playSound(1);
	        			showAds();
	        			gamestate = 1;
	        			score=0;
	        		    timerScore=0;
	        		    status=0;
	        		    numberReps=0;
	        		    initGameField();
		        	}else if (frameTouched == 1){
	        			playSound(1);
	        			mSound = !mSound;
		        	}else if (frameTouched == 2){
	        			playSound(1);
	        			// Opens the games page with an ACTION_VIEW intent.
	        			Uri marketUri = Uri.parse("http://www.publisher.example/apps/android.php?ref=046");
	        			Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	        			mContext.startActivity(myIntent);
		        	}else if (frameTouched == 3){
	        			// The quit quadrant casts mContext to Activity, so this view must be
	        			// created with an Activity context.
	        			playSound(1);
	        			((Activity)mContext).finish();	
		        	}
	        	}else if (gamestate == 1){
	        		// counterPlayback equals numberReps only after every entry has been matched.
	        		// The next round therefore starts when the final correct tile is released.
	        		if (status == 2){
	        			showAds();
	        			if (counterPlayback == numberReps){
	        				playReps();
	        			}
	        		}
	        	}else if (gamestate == 2){
		        	// In the pause menu, tile 0 resumes, 1 toggles sound, 2 restarts at status 0
		        	// so that a tap is needed, and 3 goes back to the main menu.
		        	if (frameTouched == 0){
		        		gamestate = 1;
		        	}else if (frameTouched == 1){
	        			playSound(1);
	        			mSound = !mSound;
		        	}else if (frameTouched == 2){
		        		initGameField();
	        			gamestate = 1;
	        			playSound(1);
		        	}else if (frameTouched == 3){
	        			gamestate = 0;
	        			playSound(1);
		        	}	        	
	        	}
	        	// Every release turns all four tiles off, which also stops their sounds.
	        	tileOff(0);tileOff(1);tileOff(2);tileOff(3);
	        }else if(event.getAction() == MotionEvent.ACTION_DOWN){
        		// Pressing lights the touched tile only when status is neither 0 (waiting) nor 1
        		// (playback). This keeps the player from lighting tiles while the sequence is
        		// being shown.
        		if(frameTouched != 100){
        			if (status!= 0){
	        			if (status!= 1){
	        				tileOn(frameTouched);
	        			}
        			}
        		}
        		if (gamestate == 1){
        			// The hit box matches where doDraw puts the button. For example, with a 60 x
        			// 60 button and posTextScore 200, the box is x < 66 and 170 < y < 230. The
        			// touch is not consumed here, so the status checks below still run for the
        			// same press.
        			if(mousex < 1.1f*mMenuButtonImage.getWidth() & mousey > posTextScore - 0.5f*mMenuButtonImage.getHeight() & mousey < posTextScore + 0.5f*mMenuButtonImage.getHeight()) {//touched menu button
        				tileOff(0);tileOff(1);tileOff(2);tileOff(3);
        				gamestate = 2;
    	        	}
		        	
		        	if (status == 0){//touch screen to start
		        		playReps();
		        	}else if (status == 2){
		        		if (frameTouched != 100){
		        			// The press is compared with the next expected entry. The float points
		        			// are truncated when added to the int score. For example, answering
		        			// after 1.5 s adds (4 - 1.5) * 50 = 125. The highscore is written as
		        			// soon as it is beaten, not at game over.
		        			if (frameTouched == queueReps[counterPlayback]){
		        				playSound(1);
		        				tileOn(frameTouched);
		        				counterPlayback++;
		        				score += (4-timerScore)*50;
							    
							    //save the scoredata on a reg value!
							    preferences = mContext.getSharedPreferences("colormemo", Context.MODE_PRIVATE);
							    if(preferences.getInt("Highscore", 0) < score){
							    	SharedPreferences.Editor editor = preferences.edit();
							    	highscore = score;
									editor.putInt("Highscore", score);
									editor.commit();
								}
							    
		        				// One popup shows the points and one shows the time taken, such as
		        				// "1.50s". Both are placed from the circle bounds of the last
		        				// status 2 frame.
		        				newFadeString(circlePosX1+0.5f*radiusCircle, 
		    							posTextScore-0.08f* mCanvasWidth, 
		    							"_"+(int)((4-timerScore)*50), 0.5f,0.3f);
		        				newFadeString(circlePosX1+0.5f*radiusCircle, 
		    							circlePosY1+0.5f*radiusCircle, 
		    							String.format("%.2fs", timerScore), 0.5f,0.3f);
		        				timerScore = 0;
		        			}else{
		        				// A wrong tile starts the error flash of the expected tile.
		        				// errorTimer keeps the value it had before.
		        				status = 3;
		        				errorCounter=0;
		        			}
		        		}
		        	}else if (status == 4){
		        		// After game over, a tap restarts with a new sequence. initGameField sets
		        		// the length to 0, and playReps raises it to 1.
		        		initGameField();
		        		playReps();
		        	}
        		}	        	
	        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
				// The frameTouched == 100 test comes first with ||, so spriteTile is never indexed
				// with 100. All tiles go dark when the finger leaves the ring or slides onto an
				// unlit tile.
				if ((frameTouched == 100) || (spriteTile[frameTouched]==0) ){
					tileOff(0);tileOff(1);tileOff(2);tileOff(3);
				}
	        }

			return true;
		}
		
		boolean doKeyDown(int keyCode, KeyEvent msg) {
			synchronized (mSurfaceHolder) {
				if(gamestate == 1){
					// In play, Menu and Back open the pause menu. Outside the main menu the view
					// keeps these two keys; all other keys, and Back in the main menu, go on to the
					// system.
					if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {//pause game
						tileOff(0);tileOff(1);tileOff(2);tileOff(3);
						gamestate = 2;
						playSound(1);
    				}
				}else if(gamestate == 3 || gamestate == 4){
					
				}
				// For example, Back in the main menu returns false, so the default key handling
				// runs.
				return (gamestate != 0 && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK));
			}
		}

		/**
		 * Key-up handler; handles no key, so the system gets each release.
		 */
		boolean doKeyUp(int keyCode, KeyEvent msg) {
			synchronized (mSurfaceHolder) {}

			return false;
		}

		/**
		 * Consumes every trackball event without acting on it.
		 */
		boolean doTrackballEvent(MotionEvent event) {
			return true;
		}

		/**
		 * Takes a width and height rather than a right and bottom, and fills with mPaint1.
		 */
		private void drawRect(Canvas canvas, int x, int y, int w, int h) {
			canvas.drawRect(x, y, x + w, y + h, mPaint1);
		}

		/**
		 * Alpha 144 out of 255 covers the screen with about 56 percent black.
		 */
		public void drawTransBackground(Canvas canvas) {
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.FILL);
			p.setAlpha(144);
			canvas.drawPaint(p);
		}

		/**
		 * Averages over five-second windows. For example, 150 frames in 5 s gives fps 30. The
		 * first call only seeds fpsLast from now.
		 */
		private void checkFPS() {
			if (fpsLast == 0)fpsLast = now;
			if ((fpsLast + 5000)<now){
				fps = fpsCounter/5;
				fpsCounter=0;
				fpsLast=now;
			}
			fpsCounter++;
		}
		
		/* Draws the board, the menus and the game state texts */
		private void doDraw(Canvas canvas) {
			try {
				
				//Background
				canvas.drawBitmap(mBackgroundImage, 0, 0, null);
				
				spriteCenterPosX = 0.5f*mCanvasWidth;
				spriteCenterPosY = mCanvasHeight - 0.55f * mBackImage.getHeight();
				
				canvas.drawBitmap(mBackImage,spriteCenterPosX - 0.5f*mBackImage.getWidth() , spriteCenterPosY-0.5f*mBackImage.getHeight(), null);
				
				if (spriteTile[0]==1) 
					canvas.drawBitmap(mFrameImage[0], spriteCenterPosX-mFrameImage[0].getWidth() , spriteCenterPosY-mFrameImage[0].getHeight(), null);// top left
				if (spriteTile[1]==1) 
					canvas.drawBitmap(mFrameImage[1], spriteCenterPosX , spriteCenterPosY-mFrameImage[1].getHeight(), null);//top right
				if (spriteTile[2]==1) 
					canvas.drawBitmap(mFrameImage[2], spriteCenterPosX-mFrameImage[2].getWidth() , spriteCenterPosY, null);//bottom left
				if (spriteTile[3]==1) 
					canvas.drawBitmap(mFrameImage[3], spriteCenterPosX , spriteCenterPosY, null);//bottom right
				
				//Scores
				posTextScore = spriteCenterPosY - 0.5f*mBackImage.getHeight() - ((spriteCenterPosY -0.5f*mBackImage.getHeight() - 0.1f*mCanvasHeight - mTitleImage.getHeight()) / 2);
				float posTitleY = posTextScore - 0.5f*mMenuButtonImage.getHeight()-1.3f*mTitleImage.getHeight();
				if (posTitleY < (0.1f*mTitleImage.getHeight())){
					posTitleY = (0.1f*mTitleImage.getHeight());
				}
				canvas.drawBitmap(mTitleImage,0.5f* mCanvasWidth - 0.5f * mTitleImage.getWidth(), posTitleY, null);
				
				// The menu texts sit at 0.21 of the board size from the center, one per quadrant.
				// Each is rotated about its own anchor, so the labels run along the ring. The
				// top-right quadrant shows the sound button, with the warning overlay when sound
				// is off.
				if (gamestate ==0 ){//Gamestate Menu
					emmett.drawText(canvas, "Highscore:", spriteCenterPosX, spriteCenterPosY - mCanvasWidth*0.02f, 0.25f, 1, mPaint3);
					emmett.drawText(canvas, ""+highscore, spriteCenterPosX, spriteCenterPosY + mCanvasWidth*0.035f, 0.3f, 1, mPaint3);
					
					canvas.drawBitmap(mButtonSoundImage,spriteCenterPosX+ 0.21f*mBackImage.getWidth()-0.5f*mButtonSoundImage.getWidth() , spriteCenterPosY-0.21f*mBackImage.getHeight()- 0.5f*mButtonSoundImage.getWidth(), null);
					if (mSound== false) canvas.drawBitmap(mButtonWarningImage,spriteCenterPosX + 0.21f*mBackImage.getWidth()-0.5f*mButtonWarningImage.getWidth() , spriteCenterPosY-0.21f*mBackImage.getHeight() - 0.5f*mButtonWarningImage.getWidth(), null);
					
					//game menu Texts
					float angle = -45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY-0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "New game", spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY-0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
			        
			        angle = 45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "Other games!", spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
			        
			        angle = -45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX+ 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "Quit game", spriteCenterPosX+ 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
					
				}else{//when game is running
					//Score Text
					posTextScore = spriteCenterPosY - 0.5f*mBackImage.getHeight() - ((spriteCenterPosY -0.5f*mBackImage.getHeight() - 0.1f*mCanvasHeight - mTitleImage.getHeight()) / 2);
					if(gamestate == 1){
						if(status == 0){
							emmett.drawText(canvas, "Tap screen to start!", (0.5f*mCanvasWidth), (0.5f*mCanvasHeight), 0.4f, 1, mPaint3);
						}
						if(status == 1){
							emmett.drawText(canvas, "Watch!", (0.5f*mCanvasWidth), (posTextScore + mCanvasWidth*0.10f), 0.55f, 1, mPaint3);
						}
						if(status == 2){
							emmett.drawText(canvas, "Repeat!", (0.5f*mCanvasWidth), (posTextScore + mCanvasWidth*0.10f), 0.55f, 1, mPaint3);
						}
						if(status == 4){
							emmett.drawText(canvas, "Game over", (0.5f*mCanvasWidth), (0.4f*mCanvasHeight - mCanvasWidth*0.05f), 0.4f, 1, mPaint3);
							emmett.drawText(canvas, "Tap screen to start!", (0.5f*mCanvasWidth), (0.4f*mCanvasHeight), 0.4f, 1, mPaint3);
						}
					}	
					canvas.drawBitmap(mMenuButtonImage,mMenuButtonImage.getWidth()*0.1f, posTextScore - 0.5f*mMenuButtonImage.getHeight(), null);
					emmett.drawText(canvas, "Score:"+score, 0.97f*mCanvasWidth, posTextScore, 0.4f, 2, mPaint3);
					
					emmett.drawText(canvas, "Level:", spriteCenterPosX, spriteCenterPosY - mCanvasWidth*0.02f, 0.4f, 1, mPaint3);
					emmett.drawText(canvas, ""+numberReps, spriteCenterPosX, spriteCenterPosY + mCanvasWidth*0.035f, 0.4f, 1, mPaint3);
					
					// 360/4 is integer division, giving 90 degrees per second. At timerScore 1 the
					// arc covers 270 degrees, drawn counter-clockwise from the top. It shrinks to
					// nothing at 4 s, when update switches to the error state.
					if(status == 2){
						Paint p = new Paint();
				   		p.setARGB(192,192,192,192);
				   		radiusCircle = 0.15f*mCanvasWidth;
				   		circlePosX1 = 0.90f*mCanvasWidth-0.5f*radiusCircle;
				   		circlePosY1 = posTextScore+0.3f*radiusCircle;
				   	    timerArcDegrees = 360/4*(4-timerScore);
	
				   		// drawing the arc of the remaining answer time
				   	    canvas.drawArc(new RectF(circlePosX1, circlePosY1, circlePosX1+radiusCircle, circlePosY1+radiusCircle), 270, -timerArcDegrees, true, p);
						
					}
	
					showFadeStrings(canvas);
				}
				
				// Drawn after the game layer, so the pause labels appear on top of the board,
				// score and level.
				if (gamestate == 2){//pause
					
					canvas.drawBitmap(mButtonSoundImage,spriteCenterPosX+ 0.21f*mBackImage.getWidth()-0.5f*mButtonSoundImage.getWidth() , spriteCenterPosY-0.21f*mBackImage.getHeight()- 0.5f*mButtonSoundImage.getWidth(), null);
					if (mSound== false) canvas.drawBitmap(mButtonWarningImage,spriteCenterPosX + 0.21f*mBackImage.getWidth()-0.5f*mButtonWarningImage.getWidth() , spriteCenterPosY-0.21f*mBackImage.getHeight() - 0.5f*mButtonWarningImage.getWidth(), null);
					
					//game menu Texts
					float angle = -45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY-0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "Continue game", spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY-0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
			        
			        angle = 45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "Restart game", spriteCenterPosX- 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
			        
			        angle = -45;
					canvas.save();
			        canvas.rotate(angle, spriteCenterPosX+ 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight());
			        emmett.drawText(canvas, "Main menu", spriteCenterPosX+ 0.21f*mBackImage.getWidth(), spriteCenterPosY+0.21f*mBackImage.getHeight(), 0.4f, 1, mPaint3);
			        canvas.restore();
				}
				
				long fader;
				
				// fader repeats from 0 to 255 every 1280 ms, because it divides the time by 5 ms.
				// mPaint3 leaves this block at alpha 255.
				if (gamestate == 5 || gamestate == 4 ||
					gamestate == 0 || gamestate == 7 ||
					gamestate == 9){
					mPaint3.setTextAlign(Paint.Align.CENTER);
			    	fader = System.currentTimeMillis()/5 % 256;
			    	if (fader < 128){
			    		mPaint3.setAlpha((int)(255-fader));
			    	}else{
			    		mPaint3.setAlpha((int)fader);
			    	}
			    	mPaint3.setAlpha(255);
				}
				
				// The white fill is drawn last, so it covers the whole frame. The menu replaces it
				// once now has moved past the value first recorded in logoStart.
				if (gamestate == 100){// Loading Logo Screen
					if (logoStart == 0){
						logoStart = now;
					}
					if(now-logoStart>0){
						showAds();
						gamestate = 0;
					}
					Paint p = new Paint();
					p.setARGB(255, 255, 255, 255);
					p.setStyle(Paint.Style.FILL);
			   		
					canvas.drawPaint(p);
				}
			} catch (Exception e) {
				Log.w("dodraw", "Exception: "+e);
			}
			
		}

		/**
		 * Advances the fade string timers and the playback, input and error
		 * states based on the passage of realtime.
		 */
		private void update() {
			this.now = System.currentTimeMillis();
			
			if (now - mLastTime > 50) {
				mLastTime = now - 50;
			}
			
			float delta = (now - mLastTime) / 1000f;
			
			//sprite fade strings
			for (int i=0;i<10;i++){
				// Timers stop once they are no longer positive, so a slot may hold a small
				// negative value. newFadeString treats that as free.
				if (spriteTimer[i]>0){
					spriteTimer[i] = spriteTimer[i] -delta;
				}
			}
			
			if (gamestate == 1){//Normal game operation
				
				if (status == 1){
					timerPlayback = timerPlayback - delta;
					// The time each tile stays lit shrinks with the sequence length and is floored
					// at 0.20 s. For example, 5 entries give 0.30 s, and 20 entries give 0.15 s,
					// which is raised to 0.20 s.
					float timerDelta = 0.35f-(numberReps/100f);
					if (timerDelta<0.20)timerDelta=0.20f;
					// The entry is chosen the first time playback reaches it. nextFloat()*4
					// truncates to a tile from 0 to 3.
					if (queueReps[counterPlayback] == 999){
						queueReps[counterPlayback] = (int)(generator.nextFloat()*4);
					}
					
					// A tile is lit while the countdown is between 0 and timerDelta and unlit once
					// it goes negative. The next step starts below -0.6 × timerDelta. For example,
					// with 5 entries each tile shows for 0.30 s with a 0.18 s gap.
					if ((timerPlayback>0) & (timerPlayback<timerDelta)){
						tileOn(queueReps[counterPlayback]);
					}else if (timerPlayback<0){
						tileOff(queueReps[counterPlayback]);
						// After the last entry goes dark, the player's turn begins. Since delta is
						// at most 0.05 s and the gap threshold is at least 0.12 s, the step
						// advance below cannot also fire in this frame and move counterPlayback
						// off 0.
						if (counterPlayback==numberReps-1){
							status=2;
							counterPlayback=0;
						}
					}
					if (timerPlayback < (-timerDelta*0.6f)){
						timerPlayback = timerDelta;
						counterPlayback++;
					}
				}else if (status == 2){// user interaction to recreat
					// The answer time only runs while no tile is held, so holding a tile does not
					// cost points.
					if ((spriteTile[0]+spriteTile[1]+spriteTile[2]+spriteTile[3])==0){
						timerScore = timerScore+(delta);
						if (timerScore>4){
							status=3;
							errorCounter=0;
						}
					}
				}else if (status == 3){// wrong!
						// The expected tile blinks 0.1 s on and 0.1 s off. errorCounter is checked
						// each time the tile turns off. It passes 5 after the sixth flash, and
						// then the game is over.
						errorTimer = errorTimer-(delta);
						if(errorTimer<0){
							errorTimer = 0.20f;
							tileOn(queueReps[counterPlayback]);
							errorCounter++;
						}else if(errorTimer<0.1f){
							tileOff(queueReps[counterPlayback]);
							if (errorCounter>5){
								status=4;
							}
						}
				}
			}
			
			// Saved at the end, so the next update measures the time since this one.
			mLastTime = now;
		}
		
		/**
		 * Takes the first free of the ten slots. If all ten are busy, the text is not shown.
		 */
		void newFadeString(float x, float y, String text, float timer, float size){
			int i=0;
			while(i<10){
				if (spriteTimer[i]<=0){
					spriteTimerPosX[i] = x;
					spriteTimerPosY[i] = y;
					spriteTimerString[i] = text;
					spriteTimer[i]=timer;
					spriteTimerSize[i] = size;
					break;
				}
				i++;
			}
			
		}
		
		/**
		 * Draws each active slot centered, at its stored size, with mPaint3.
		 */
		void showFadeStrings(Canvas canvas){
			for (int i=0;i<10;i++){
				if (spriteTimer[i]>0){
					emmett.drawText(canvas, spriteTimerString[i]+"", spriteTimerPosX[i], spriteTimerPosY[i], spriteTimerSize[i], 1,mPaint3);
				}
			}
		}
		
		
		/**
		 * The status guard keeps a second call during playback from adding another entry. The
		 * countdown starts at 1.5 s, so the first tile lights only when it falls below timerDelta.
		 */
		void playReps(){
			if (status != 1){
				status =1;
				numberReps++;
				timerPlayback = 1.5f;
				counterPlayback=0;
			}
		}
		
		/**
		 * Sound plays only on the change from off to on during play, so repeated presses or moves
		 * on a lit tile do not restart it.
		 */
		void tileOn(int tileNr){
			if (gamestate==1 && spriteTile[tileNr] == 0) {
				playTileSound(tileNr);
			}
			spriteTile[tileNr] = 1;
		}
		/**
		 * Stops the tile's last stream even when the tile is already off.
		 */
		void tileOff(int tileNr){
			stopTileSound(tileNr);
			spriteTile[tileNr] = 0;
		}
		
		/**
		 * Starts a new sequence: every entry is marked unchosen, and status 0 waits for a tap.
		 * Lives, points and level are reset separately by initializeGamefield.
		 */
		void initGameField(){
			Log.w("InitGamefield","1");
			numberReps = 0;
			score = 0;
			timerScore = 0;
			for (int i=0;i<1000;i++){
				queueReps[i] = 999;
			}
			status = 0;
		}

		/**
		 * The Handler was created in the view's constructor, so its handleMessage runs on that
		 * thread's looper and not on the game thread. showAds and hideAds differ only in the "viz"
		 * value they send.
		 */
		void showAds(){
			Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("viz", View.VISIBLE);
            msg.setData(b);
            mHandler.sendMessage(msg);
		}
		
		void hideAds(){
			Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("viz", View.INVISIBLE);
            msg.setData(b);
            mHandler.sendMessage(msg);
		}
	}

	/**
	 * The context of the application that owns this SurfaceView
	 */
	private Context mContext;

	/**
	 * Replaced by a fresh thread in surfaceCreated once the previous one has been started.
	 */
	private colormemoThread thread;
	private Random generator;
	/**
	 * All three banner views are set through the setters below. handleMessage calls setVisibility
	 * on each of them, so all three must be set before the first message is handled.
	 */
	private AdView mAd;
	private com.facebook.ads.AdView mAdFacebook;
	public int addProvider;
	BannerView smaato_bannerview;
	
	/**
	 * Read by handleMessage to choose which banner to show. setSmaatoView's listener sets
	 * smaatoAdLoaded.
	 */
	boolean admobAdLoaded;
	boolean facebookAdLoaded;
	boolean mdotmAdLoaded;
	boolean smaatoAdLoaded;
	
	/**
	 * Standard SurfaceView init function. When using this SurfaceView in a layout resource
	 * this version of the contructor is used.
	 * @param context
	 * @param attrs
	 */
	public colormemoView(Context context, AttributeSet attrs) {
		// Registering the callback makes the surface events reach this view. The handler defined
		// below is built here, on the constructing thread.
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		generator = new Random();
		// create thread only; it's started in surfaceCreated()
		thread = new colormemoThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {
				
				int vis = m.getData().getInt("viz");
				Log.w("showAds","vis:"+vis+" admob:"+admobAdLoaded+" smaato:"+smaatoAdLoaded+" facebook:"+facebookAdLoaded);
				
				// All three banners are hidden first, so at most one is visible after each
				// message.
				mAdFacebook.setVisibility(View.GONE);
				mAd.setVisibility(View.GONE);
				smaato_bannerview.setVisibility(View.GONE);
				
				// show only the first loaded banner: facebook, then smaato, then admob
				if (facebookAdLoaded){
					if(vis==View.VISIBLE){
						mAdFacebook.setVisibility(View.VISIBLE);
					}else{
						mAdFacebook.setVisibility(View.GONE);
					}
				}else if (smaatoAdLoaded){		
					if(vis==View.VISIBLE){
						smaato_bannerview.setVisibility(View.VISIBLE);
					}else{
						smaato_bannerview.setVisibility(View.GONE);
					}
				}else if (admobAdLoaded){
					if(vis==View.VISIBLE){
						mAd.setVisibility(View.VISIBLE);
					}else{
						mAd.setVisibility(View.GONE);
					}
				}
			}
		});

		// Without focus, onKeyDown and onKeyUp would not be called.
		setFocusable(true); // make sure we get key events
	}

	/**
	 * Fetches the animation thread corresponding to this view.
	 * 
	 * @return the animation thread
	 */
	public colormemoThread getThread() {
		return thread;
	}

	/**
	 * Callback invoked when the Surface has been created and is ready to be used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		// Thread.start may be called only once on a thread object. After the surface was
		// destroyed, a new thread takes over and, as restoreState does, returns to the saved state.
		if (thread.getState() != Thread.State.NEW) {
			// The new thread reuses the old handler and then takes its game state from the
			// preferences.
			thread = new colormemoThread(holder, getContext(), thread.mHandler);
			thread.loadData();
		}
		// mRun must be set before start, or run would leave its loop at once.
		thread.setRunning(true);
		thread.start();
		
		
	}

	/**
	 * Callback invoked when the Surface has been destroyed and must no longer be touched.
	 * Stops the render loop and releases the thread's sounds.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing mRun lets run() leave its loop after the current frame, which is waited for.
		thread.setRunning(false);
		try {
			// Waits until run has left its loop, so the canvas is no longer used. An interrupt
			// ends the wait early.
			thread.join();
		} catch (InterruptedException e) {
		}
		// Released after the join, so no frame can play a sound from a released pool.
		thread.soundPool.release();
		thread.pause();
	}

		
	/* Callback invoked when the Surface size has changed. */
	public void surfaceChanged(SurfaceHolder surface, int format, int width,
			int height) {
		// Each size change rebuilds the paints, reloads and rescales the art, and rebuilds the
		// font.
		thread.setSurfaceSize(width, height);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// under the lock that the thread's loop updates the game with, as doKeyDown does
		synchronized (getHolder()) {
			return thread.doTouchEvent(event);
		}
	}
	
	
	/**
	 * Standard override for key-down; handled by the game thread.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// doKeyDown takes the holder lock itself before changing the game state.
		return thread.doKeyDown(keyCode, msg);
	}
	
	/**
	 * Standard override for key-up; handled by the game thread.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return thread.doKeyUp(keyCode, msg);
	}

	/**
	 * Standard trackball-event handler; handled by the game thread.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return thread.doTrackballEvent(event);
	}

	/**
	 * Standard window-focus override. Notice focus lost so we can pause on focus lost. 
	 * e.g. user switches to take a call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// On losing focus, pause only waits until the current frame is finished.
		if (!hasWindowFocus) thread.pause();
	}
	
	/**
	 * Sets the AdMob banner view
	 * @param textView
	 */
	public void setAdmobView(TextView textView, AdView admob) {
		// The banner used when neither of the other two has loaded.
		mAd = admob;
	}
	
	public void setAdBool(boolean addProvider) {
	}
	
	/**
	 * Sets the Facebook banner view
	 * @param textView
	 */
	public void setFacebookView(TextView textView, com.facebook.ads.AdView facebook) {
		mAdFacebook = facebook;
	}

	public void setSmaatoView(TextView textView, BannerView bannerView) {
		smaato_bannerview = bannerView;
        // A received banner with a status other than ERROR marks this network as loaded. The
        // change takes effect at the next showAds or hideAds message. On ERROR, the error code is
        // logged as the tag and the message as the text.
        smaato_bannerview.addAdListener(new AdListenerInterface() {
                public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface)
                {
                        if (receivedBannerInterface.getStatus()==BannerStatus.ERROR) {
                                Log.w(""+receivedBannerInterface.getErrorCode(),""+receivedBannerInterface.getErrorMessage());
                        } else {
                                Log.w("smaato","AdLoaded!");
                                smaatoAdLoaded = true;
                        }
                        
                }
        });
}

	
}
