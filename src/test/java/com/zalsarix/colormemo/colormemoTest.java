package com.zalsarix.colormemo;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
	private final Player player = new Player();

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
		View rellayout = activity.findViewById(R.id.rellayout);
		View facebook = ((android.view.ViewGroup) rellayout).getChildAt(4);
		assertEquals(com.facebook.ads.AdView.class, facebook.getClass());
		assertEquals(View.VISIBLE, facebook.getVisibility());
	}
}
