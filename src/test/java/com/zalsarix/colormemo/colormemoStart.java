package com.zalsarix.colormemo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host, Robolectric, and plays the device's part: a surface of
 * -Dsize=WxH (480x800 unless given), the touches of -Dtouches="x,y x,y ..." each pressed and
 * released, and a picture of the screen under target/ at the start and after each touch.
 * Not part of the test run: mvn -B test -Dtest=colormemoStart -Dtouches="138,456 240,400"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class colormemoStart {
	@Test
	public void start() throws Exception {
		String[] size = System.getProperty("size", "480x800").split("x");
		colormemo activity = Robolectric.buildActivity(colormemo.class).setup().get();
		colormemoView view = activity.findViewById(R.id.colormemo);
		DeviceSurface.Holder holder = DeviceSurface.start(view, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		int shot = 0;
		save(holder, shot++);
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (touch.isEmpty()) continue;
			String[] xy = touch.split(",");
			long now = SystemClock.uptimeMillis();
			view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			save(holder, shot++);
		}
		view.getThread().setRunning(false);
		view.getThread().join(5000);
	}

	/** Lets the game run for 1.3 s, long enough for the menu or a playback, then saves the screen. */
	private static void save(DeviceSurface.Holder holder, int shot) throws Exception {
		for (long end = System.currentTimeMillis() + 1300; System.currentTimeMillis() < end; SystemClock.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		File file = new File("target/colormemo-" + shot + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			holder.picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
