package com.velrinor.general.gui.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class ScrollPagingTest {

	@Test
	public void swipeUpOnAPagingTextLayerSnapsToItsNextPage() throws Exception {
		EditionActivity reader = ReaderPages.open();
		ReaderPages.goToPage(2);
		View screen = reader.getWindow().getDecorView();

		// Page 2's layer 206: scrolling text with scroll_paging.
		OverscrollView text = (OverscrollView) ReaderPages.layer("206").getContentView();
		int pageHeight = text.getHeight();
		// The furthest the text can scroll is its content height minus one page; it must be
		// positive, or there is no next page to snap to.
		int lastScroll = text.getChildAt(0).getHeight() - pageHeight;
		assertTrue(lastScroll > 0);

		// A short drag springs back; one past a fifth of the page goes on to the next page (here
		// the last one, which ends with the text).
		swipeUp(text, 0.6f, 0.5f);
		// Checked before any frame is drawn, so this shows that the drag itself moved the text.
		assertTrue(text.getScrollY() > 0);
		// About 63 frames of 16 ms, enough for the spring-back to finish.
		drawFrames(screen, 1000);
		assertEquals(0, text.getScrollY());

		// This drags up three tenths of the height, past a fifth, so the view should snap forward.
		// The minimum allows for a last page that stops where the text ends.
		swipeUp(text, 0.7f, 0.4f);
		assertTrue(text.getScrollY() < Math.min(pageHeight, lastScroll));
		drawFrames(screen, 1000);
		assertEquals(Math.min(pageHeight, lastScroll), text.getScrollY());
	}

	/** A finger drags up from one height of the view to another (fractions of its height), then lifts. */
	private static void swipeUp(View view, float fromY, float toY) {
		// Every event shares down time t and is 30 ms after the one before: ten moves over 300 ms,
		// then the lift at 330 ms.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		int steps = 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() * fromY, 0));
		for (int i = 1; i <= steps; i++) {
			float y = view.getHeight() * (fromY + (toY - fromY) * i / steps);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 30 + 30, MotionEvent.ACTION_UP, x, view.getHeight() * toY, 0));
	}

	/**
	 * Draws the screen frame by frame, as the display does: scroll animations advance only when
	 * their view is drawn (View.computeScroll).
	 */
	private static void drawFrames(View screen, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			// The looper is idled before each draw, so posted work and animation time move on
			// before computeScroll reads them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
	}
}
