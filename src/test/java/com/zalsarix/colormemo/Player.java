package com.zalsarix.colormemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays colormemo as a device and a player do: starts the activity with a 480 x 800 surface,
 * touches the view and waits on its thread. Centre of the board: (240, 558).
 */
class Player {
	static final int[][] QUADRANT = {{138, 456}, {342, 456}, {138, 660}, {342, 660}};
	static final int[] MENU_BUTTON = {38, 249};

	private final List<colormemoView.colormemoThread> started = new ArrayList<>();
	ActivityController<colormemo> controller;
	colormemoView view;
	colormemoView.colormemoThread thread;
	DeviceSurface.Holder holder;

	/** Starts the activity (restored from saved when it isn't null) and gives it its surface. */
	Player start(Bundle saved) {
		controller = Robolectric.buildActivity(colormemo.class);
		controller = saved == null ? controller.setup() : controller.setup(saved);
		view = controller.get().findViewById(R.id.colormemo);
		return surface();
	}

	/** Leaves the app and returns to it, as the Home key and the launcher do. */
	Player leaveAndReturn() {
		controller.pause();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
		controller.stop().restart().resume();
		return surface();
	}

	/** Gives the view its surface and waits until its thread has drawn on it past the loading screen. */
	private Player surface() {
		holder = DeviceSurface.start(view, 480, 800);
		thread = view.getThread();
		started.add(thread);
		await(() -> gamestate() != 100 && thread.spriteCenterPosX == 240);
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** Ends every thread that was started, and waits for it. */
	void stop() throws InterruptedException {
		for (colormemoView.colormemoThread t : started) {
			t.setRunning(false);
			t.join(5000);
		}
	}

	void touch(int action, int[] point) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
	}

	void tap(int[] point) {
		touch(MotionEvent.ACTION_DOWN, point);
		touch(MotionEvent.ACTION_UP, point);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 15 s, ending as soon as the condition holds. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Starts a game from the main menu and waits for "Repeat!". */
	void playUntilRepeat() {
		tap(QUADRANT[0]);
		tap(QUADRANT[0]);
		await(() -> thread.status == 2);
	}

	int gamestate() {
		return (Integer) get("gamestate");
	}

	boolean sound() {
		return (Boolean) get("mSound");
	}

	Object get(String name) {
		try {
			Field f = colormemoView.colormemoThread.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(thread);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Stops the thread's loop and runs its update by hand, 50 ms of game time a step. */
	void stopLoop() throws InterruptedException {
		thread.setRunning(false);
		thread.join(5000);
	}

	void step() {
		try {
			Field last = colormemoView.colormemoThread.class.getDeclaredField("mLastTime");
			last.setAccessible(true);
			last.setLong(thread, 0);
			Method update = colormemoView.colormemoThread.class.getDeclaredMethod("update");
			update.setAccessible(true);
			update.invoke(thread);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
