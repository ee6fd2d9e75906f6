package com.velrinor.general.gui.scroll;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class SwipingTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.installExpansionFile();
		// Zeg's first page plays a background sound: the device's media player knows the audio.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@Test
	public void appWithoutSwipingIgnoresASwipe() throws Exception {
		// App 112 is one of CustomFunctionsManager's apps without swiping.
		EditionActivity reader = ReaderPages.openReader();

		swipeLeft(reader);

		assertEquals(0, EditionActivity.pager.getCurrentItem());
	}

	@Test
	public void appWithSwipingTurnsThePage() throws Exception {
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");

		swipeLeft(reader);

		assertEquals(1, EditionActivity.pager.getCurrentItem());
	}

	/** A finger drags from the right of the screen to the left, across the page's background. */
	private static void swipeLeft(Activity activity) {
		int width = activity.getWindow().getDecorView().getWidth();
		float y = activity.getWindow().getDecorView().getHeight() * 0.6f;
		long t = SystemClock.uptimeMillis();
		int steps = 10;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
		for (int i = 1; i <= steps; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, width * (0.9f - 0.7f * i / steps), y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 20, MotionEvent.ACTION_UP, width * 0.2f, y, 0));
		AppRunner.run(500);
	}
}
