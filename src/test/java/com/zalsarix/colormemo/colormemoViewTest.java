/*
 * The loop stopped at the main menu in setup, so game time moves only when a test calls step, each
 * one update of 50 ms, while taps still reach the view's touch handler. stepUntil is the shared
 * driver: it steps until a status is reached and counts how often a tile lights, which the blink
 * and timeout checks rely on. The tests cover where a tap hits the board ring, the order and
 * length of playback, scoring by answer time, the error blinks, the pause menu and the ten
 * fade-string slots.
 */
package com.zalsarix.colormemo;

import static com.zalsarix.colormemo.Player.MENU_BUTTON;
import static com.zalsarix.colormemo.Player.QUADRANT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the jobs rest on: the thread's loop stops at the main menu, and each step is 50 ms. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class colormemoViewTest {
	private final Player player = new Player();
	/**
	 * The thread of the start in setup; after stopLoop it runs no loop, only the updates step
	 * calls.
	 */
	private colormemoView.colormemoThread thread;

	@Before
	public void startAtTheMainMenu() throws InterruptedException {
		thread = player.start(null).thread;
		// Without this, the loop's own updates would run between and alongside the test's steps.
		player.stopLoop();
	}

	@After
	public void stopThreads() throws InterruptedException {
		player.stop();
	}

	/** Steps until the status is reached, and counts how often the tile lights meanwhile. */
	private int stepUntil(int status, int tile) {
		int lit = 0;
		// The 1000-step cap is 50 s of game time; if the status is still not reached the assert
		// below fails instead of the loop hanging.
		for (int i = 0; i < 1000 && thread.status != status; i++) {
			int before = thread.spriteTile[tile];
			player.step();
			// Only a rise of exactly one, as from dark to lit, counts as a new light.
			lit += thread.spriteTile[tile] - before == 1 ? 1 : 0;
		}
		assertEquals(status, thread.status);
		return lit;
	}

	@Test
	public void ringPicksAQuadrantOnlyInsideItAndOffTheCentreLines() {
		// The points below are taken from the thread's board centre, not from fixed screen
		// positions.
		int x = (int) thread.spriteCenterPosX, y = (int) thread.spriteCenterPosY;
		// inside the inner circle, outside the ring, on the vertical and on the horizontal line
		for (int[] point : new int[][] {{x + 30, y - 30}, {x + 160, y - 160}, {x, y - 100}, {x + 100, y}}) {
			player.tap(point);
			assertTrue(player.sound());
		}
		// About 141 px out, up and right, is inside quadrant 1, the sound switch.
		player.tap(new int[] {x + 100, y - 100});
		assertFalse(player.sound());
	}

	@Test
	public void playbackLightsTheSequenceInOrderForAtLeastTheFloorOf020Seconds() {
		player.tap(QUADRANT[0]);
		thread.numberReps = 29;
		// The second tap starts playback and adds one rep to the 29, giving 30.
		player.tap(QUADRANT[0]);
		// 30 reps: 0.35 - 0.30 would give 0.05 s a tile, the floor gives 0.20 s (3 or 4 steps)
		List<Integer> order = new ArrayList<>();
		int litSteps = 0, shown = -1;
		for (int i = 0; i < 1000 && thread.status == 1; i++) {
			player.step();
			int on = -1;
			for (int t = 0; t < 4; t++) if (thread.spriteTile[t] == 1) on = t;
			if (on >= 0) litSteps++;
			// A tile is counted once as it lights after a dark step, so a tile shown twice in a
			// row needs a dark step between.
			if (on >= 0 && shown < 0) order.add(on);
			shown = on;
		}
		assertEquals(2, thread.status);
		assertEquals(0, thread.counterPlayback);
		assertEquals(30, order.size());
		for (int i = 0; i < 30; i++) assertEquals(thread.queueReps[i], (int) order.get(i));
		// 30 tiles for at least 3 steps each give at least 90 lit steps.
		assertTrue(litSteps >= 90);
	}

	@Test
	public void aRightAnswerScoresByItsTime() {
		player.tap(QUADRANT[0]);
		player.tap(QUADRANT[0]);
		stepUntil(2, 0);
		// A set answer time of 1.5 s gives a known score: 125, shown with the time as two fade
		// strings.
		thread.timerScore = 1.5f;
		player.tap(QUADRANT[thread.queueReps[0]]);
		assertEquals(125, thread.score);
		assertEquals(0, thread.timerScore, 0);
		assertEquals("_125", thread.spriteTimerString[0]);
		assertEquals("1.50s", thread.spriteTimerString[1]);
	}

	@Test
	public void wrongTileOrTimeoutBlinksSixTimesThenGameOverAndATapRestarts() {
		player.tap(QUADRANT[0]);
		player.tap(QUADRANT[0]);
		stepUntil(2, 0);
		int expected = thread.queueReps[0];
		// The wrong tile already counts on the press, with no release.
		player.touch(MotionEvent.ACTION_DOWN, QUADRANT[(expected + 1) % 4]);
		assertEquals(3, thread.status);
		// The expected tile, not the pressed one, blinks six times.
		assertEquals(6, stepUntil(4, expected));
		player.tap(QUADRANT[0]);
		assertEquals(1, thread.status);
		assertEquals(1, thread.numberReps);
		assertEquals(0, thread.score);
		stepUntil(2, 0);
		expected = thread.queueReps[0];
		// no answer for 4 s, 80 steps
		stepUntil(3, expected);
		assertEquals(6, stepUntil(4, expected));
	}

	@Test
	public void pauseMenuContinuesTogglesSoundRestartsOrGoesToTheMainMenu() {
		player.tap(QUADRANT[0]);
		player.tap(QUADRANT[0]);
		// Each menu-button tap opens the pause menu; quadrants 0 to 3 are continue, sound, restart
		// and main menu.
		player.tap(MENU_BUTTON);
		player.tap(QUADRANT[1]);
		assertFalse(player.sound());
		assertEquals(2, player.gamestate());
		player.tap(QUADRANT[0]);
		assertEquals(1, player.gamestate());
		assertEquals(1, thread.status);
		assertEquals(1, thread.numberReps);
		player.tap(MENU_BUTTON);
		player.tap(QUADRANT[2]);
		assertEquals(1, player.gamestate());
		// Restart stays in the game but clears the sequence, waiting like a new game.
		assertEquals(0, thread.status);
		assertEquals(0, thread.numberReps);
		player.tap(MENU_BUTTON);
		player.tap(QUADRANT[3]);
		assertEquals(0, player.gamestate());
	}

	@Test
	public void fadeStringsDropNewTextsWhileAllTenSlotsAreBusy() {
		thread.newFadeString(0, 0, "first", 0.04f, 0.3f);
		// Slot 0 already holds "first", so these ten fill the other nine and the tenth is dropped.
		for (int i = 1; i <= 10; i++) thread.newFadeString(0, 0, "" + i, 0.5f, 0.3f);
		assertFalse(Arrays.asList(thread.spriteTimerString).contains("10"));
		// One step ends only "first", given 0.04 and not 0.5, freeing slot 0 for the next text.
		player.step();
		thread.newFadeString(0, 0, "again", 0.5f, 0.3f);
		assertEquals("again", thread.spriteTimerString[0]);
	}
}
