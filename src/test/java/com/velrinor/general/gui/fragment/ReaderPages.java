package com.velrinor.general.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.entities.content_type.Layer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * For the transition and script tests: starts the app up to this build's edition reader, walks
 * to a page with the menu's next hotspot (904) and taps or drags the layers of the page shown.
 */
public final class ReaderPages {

	private static final long DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 50;

	private static final Map<View, Long> lastTaps = new WeakHashMap<View, Long>();

	private ReaderPages() {
	}

	/** Starts the app from the launcher, as StartChainTest does, and waits for the reader's page 1. */
	public static EditionActivity open() throws Exception {
		AppRunner.installExpansionFile();
		// The device's media decoder: every sound of page 3 opens as a 200 ms clip.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
		List<Activity> reached = AppRunner.follow(launcher, 2000);
		EditionActivity activity = (EditionActivity) reached.get(reached.size() - 1);
		for (int t = 0; t < 100 && (EditionActivity.pager == null || EditionActivity.pager.getContext() != activity); t++) {
			AppRunner.run(100);
		}
		settle();
		return activity;
	}

	/** Taps the menu's next hotspot until the page with this number (1 = first) is shown. */
	public static void goToPage(int number) {
		while (EditionActivity.pager.getCurrentItem() < number - 1) {
			tap("904");
			settle();
		}
	}

	public static PageFragment shownPage() {
		return (PageFragment) EditionActivity.pager.getAdapter().instantiateItem(EditionActivity.pager, EditionActivity.pager.getCurrentItem());
	}

	public static Layer layer(String id) {
		return shownPage().page.getLayerById(id);
	}

	/** True when the layer and its content are shown. */
	public static boolean isShown(String id) {
		Layer layer = layer(id);
		return layer.getView().getVisibility() == View.VISIBLE && layer.isVisible();
	}

	/**
	 * A finger tap on the layer's content view. A second tap on the same layer comes later than a
	 * double tap would.
	 */
	public static void tap(String id) {
		View view = layer(id).getContentView();
		Long last = lastTaps.get(view);
		if (last != null && SystemClock.uptimeMillis() - last < DOUBLE_TAP_TIMEOUT) {
			AppRunner.run(DOUBLE_TAP_TIMEOUT - (SystemClock.uptimeMillis() - last));
		}
		long time = SystemClock.uptimeMillis();
		lastTaps.put(view, time + 50);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A finger that takes the layer at its top-left corner, moves it by dx, dy and lifts. */
	public static void drag(String id, int dx, int dy) {
		View view = layer(id).getContentView();
		int x = layer(id).getView().getLeft();
		int y = layer(id).getView().getTop();
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
			AppRunner.run(50);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Waits until the page shown has its layers and its transitions and appear script have started. */
	public static void settle() {
		for (int t = 0; t < 100 && !(shownPage().isLoaded() && shownPage().page != null); t++) {
			AppRunner.run(100);
		}
		// the page's transitions and appear script start TRANSITION_IN_DELAY after it is shown
		AppRunner.run(PageFragment.TRANSITION_IN_DELAY + 1000);
	}
}
