/*
 * Each test starts the activity through Player, whose surface shadow gives the view's own thread a
 * bitmap to draw on, then drives it with taps, key events and lifecycle calls as a device would,
 * and reads the result from the thread's fields, the activity or the drawn pixels. gamestate 0 is
 * the main menu, 1 the game and 2 the pause menu; status 1 is playback, 2 "Repeat!", 3 blinking
 * and 4 game over. A test must call start before any tap, and every thread it starts is ended
 * after it, including those of a second start or a return.
 */
package com.zalsarix.colormemo;

import static com.zalsarix.colormemo.Player.QUADRANT;
import static com.zalsarix.colormemo.Player.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test a job, through the activity and the view's own running thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class colormemoTest {
	/**
	 * Holds the controller, view, thread and holder of the latest start; a new start replaces them
	 * but Player keeps each older thread so that stop can end it too.
	 */
	private final Player player = new Player();

	/**
	 * Runs after every test, also a failed one, so no game loop outlives its test.
	 */
	@After
	public void stopThreads() throws InterruptedException {
		player.stop();
	}

	@Test
	public void startShowsMenuAndOnlyTheFacebookBanner() {
		player.start(null);
		colormemo activity = player.controller.get();
		assertEquals(0, player.gamestate());
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bannerView).getVisibility());
		// The banner under test is the layout's fifth child, found by position and checked by
		// class.
		View facebook = ((ViewGroup) activity.findViewById(R.id.rellayout)).getChildAt(4);
		assertEquals(com.facebook.ads.AdView.class, facebook.getClass());
		assertEquals(View.VISIBLE, facebook.getVisibility());
		// each size change scales the art from its own size: the board, 440 px, to 880
		for (int i = 0; i < 2; i++) player.view.surfaceChanged(player.holder, 0, 960, 1600);
		assertEquals(880, ((Bitmap) player.get("mBackImage")).getWidth());
	}

	@Test
	public void newGameWaitsForATap() {
		// In the main menu, quadrant 0 starts a game that waits: no playback and no reps until the
		// next tap.
		player.start(null).tap(QUADRANT[0]);
		assertEquals(1, player.gamestate());
		assertEquals(0, player.thread.status);
		assertEquals(0, player.thread.numberReps);
	}

	@Test
	public void soundSwitchShowsTheWarningAndIsKeptForTheNextStart() {
		// Quadrant 1 in the main menu switches the sound off.
		player.start(null).tap(QUADRANT[1]);
		assertFalse(player.sound());
		// the warning mark (yellow) covers the sound button (teal) while sound is off
		await(() -> player.holder.picture().getPixel(332, 470) == 0xFFFBC02D);
		// Pausing before the second start lets the setting be stored, so the fresh activity reads
		// it back as off.
		player.controller.pause();
		assertFalse(player.start(null).sound());
	}

	@Test
	public void otherGamesOpensTheStorePage() {
		// Quadrant 2 in the main menu starts an activity, recorded by the shadow instead of being
		// opened.
		player.start(null).tap(QUADRANT[2]);
		Intent intent = shadowOf(player.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}

	@Test
	public void quitFinishesTheActivity() {
		// Quadrant 3 in the main menu finishes the activity.
		player.start(null).tap(QUADRANT[3]);
		assertTrue(player.controller.get().isFinishing());
	}

	@Test
	public void rightTilesScoreAndReleasingTheLastStartsALongerRound() {
		player.start(null).playUntilRepeat();
		colormemoView.colormemoThread thread = player.thread;
		assertEquals(1, thread.numberReps);
		// Only the press, not the release, is sent here, to show the score and its timer sprite
		// come on the press: a right tile scores between 1 and 200.
		player.touch(MotionEvent.ACTION_DOWN, QUADRANT[thread.queueReps[0]]);
		assertTrue(thread.score > 0 && thread.score <= 200);
		assertTrue(thread.spriteTimer[0] > 0);
		// The release of the last tile of the sequence starts playback again with one more rep.
		player.touch(MotionEvent.ACTION_UP, QUADRANT[thread.queueReps[0]]);
		assertEquals(1, thread.status);
		assertEquals(2, thread.numberReps);
		await(() -> thread.status == 2);
	}

	@Test
	public void mistakeOrTimeoutBlinksSixTimesThenGameOver() {
		player.start(null).playUntilRepeat();
		colormemoView.colormemoThread thread = player.thread;
		// Adding 1 modulo 4 always picks a tile other than the expected one, e.g. expected 3 gives
		// 0.
		player.tap(QUADRANT[(thread.queueReps[0] + 1) % 4]);
		assertEquals(3, thread.status);
		await(() -> thread.status == 4);
		assertEquals(6, thread.errorCounter);
		// In game over a tap restarts with a one-rep sequence.
		player.tap(QUADRANT[0]);
		assertEquals(1, thread.numberReps);
		await(() -> thread.status == 2);
		// no answer: after 4 s the expected tile blinks six times (0.2 s each), as after a wrong one
		await(() -> thread.status == 3);
		long blinking = System.currentTimeMillis();
		await(() -> thread.status == 4);
		// Six blinks of 0.2 s take 1.2 s; the wall-clock check only asks for more than half of
		// that.
		assertTrue(System.currentTimeMillis() - blinking > 600);
	}

	@Test
	public void highscoreIsSavedOnARightTapAndShownAfterANewStart() {
		player.start(null).playUntilRepeat();
		player.tap(QUADRANT[player.thread.queueReps[0]]);
		int score = player.thread.score;
		assertTrue(score > 0);
		// The score is stored at the tap itself, before any pause or game over.
		assertEquals(score, player.controller.get().getSharedPreferences("colormemo", Context.MODE_PRIVATE).getInt("Highscore", 0));
		assertEquals(score, player.start(null).thread.highscore);
	}

	@Test
	public void menuButtonAndMenuAndBackKeysPause() {
		player.start(null).tap(QUADRANT[0]);
		// The menu button pauses; in the pause menu quadrant 0 continues, which each pass of the
		// loop uses before sending its key.
		player.tap(Player.MENU_BUTTON);
		assertEquals(2, player.gamestate());
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
			player.tap(QUADRANT[0]);
			assertEquals(1, player.gamestate());
			player.controller.get().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			assertEquals(2, player.gamestate());
		}
		// in the main menu the keys are the system's: the volume keys, and Back, which leaves
		player.tap(QUADRANT[3]);
		colormemo activity = player.controller.get();
		// false means the activity leaves the volume key to the system.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leftOrRecreatedActivityReturnsToTheGameWithAFreshField() {
		player.start(null).playUntilRepeat();
		// Losing and regaining the surface keeps the game screen but not the sequence.
		player.leaveAndReturn();
		assertEquals(1, player.gamestate());
		assertEquals(0, player.thread.numberReps);
		player.tap(QUADRANT[0]);
		await(() -> player.thread.status == 2);
		// Pause and stop come before saving the state, in the order the platform uses when it
		// recreates an activity.
		player.controller.pause().stop();
		Bundle saved = new Bundle();
		player.controller.saveInstanceState(saved);
		colormemoView.colormemoThread thread = player.start(saved).thread;
		assertEquals(1, player.gamestate());
		assertEquals(0, thread.numberReps);
		// A fresh field holds 999 in the first queue slot.
		assertEquals(999, thread.queueReps[0]);
		// back in the main menu, no earlier game is restored
		player.tap(Player.MENU_BUTTON);
		player.tap(QUADRANT[3]);
		// Once back in the main menu, leaving and returning stays there.
		assertEquals(0, player.leaveAndReturn().gamestate());
	}

	@Test
	public void fontDrawsLeftCentredOrRightOfXAndTextLengthMeasuresIt() throws InterruptedException {
		bitmapFont font = player.start(null).thread.emmett;
		// The loop is stopped so the font is used only by the calls below.
		player.stopLoop();
		String text = "Score:125";
		int length = font.textLength(text, 0.4f);
		List<Rect> glyphs = new ArrayList<>();
		// Records where each glyph is drawn; glyphs.size() modulo the text length maps the k-th
		// glyph of any of the three passes back to its character, e.g. glyph 10 is 'c', and the
		// check that its bitmap is that letter's image shows one drawBitmap per character.
		Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				assertEquals(font.mLetterImage[text.charAt(glyphs.size() % text.length())], bitmap);
				glyphs.add(new Rect(dst));
			}
		};
		// Justify 0, 1 and 2 draw left of, centred on and right of x 300; pass j starts at glyph j
		// times 9.
		for (int justify = 0; justify < 3; justify++) font.drawText(canvas, text, 300, 100, 0.4f, justify, new Paint());
		assertEquals(300, glyphs.get(0).left);
		assertEquals(300 - length / 2, glyphs.get(text.length()).left);
		assertEquals(300 - length, glyphs.get(2 * text.length()).left);
	}
}
