package com.zalsarix.colormemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the device's part for colormemoView under Robolectric: its holder keeps the surface
 * callbacks and gives the game's thread a canvas on a bitmap, and start calls those callbacks
 * as a device does.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Gives the view a width x height surface: surfaceCreated, then surfaceChanged. */
	static Holder start(SurfaceView view, int width, int height) {
		Holder h = (Holder) view.getHolder();
		h.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceCreated(h);
		for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceChanged(h, 0, width, height);
		return h;
	}

	static class Holder extends FakeSurfaceHolder {
		private Bitmap screen;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		/** The last whole frame: the thread draws each frame while it holds this holder. */
		synchronized Bitmap picture() {
			return screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
