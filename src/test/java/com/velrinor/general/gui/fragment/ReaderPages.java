package com.velrinor.general.gui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.DownloaderActivity;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.KioskEditionTabletActivity;
import com.velrinor.general.gui.activity.SplashScreenActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.content_type.Layer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the reader: starts the app up to this build's edition reader (from the launcher, or from
 * DownloaderActivity on), walks to a page with the menu's next hotspot (904), gives the layers of the pages and
 * taps or drags them.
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

	/**
	 * DownloaderActivity's intent as SplashScreenActivity builds it for the customer app (with the
	 * expansion file in place it opens the file and goes on to the reader or the kiosk).
	 */
	public static Intent downloaderIntent(CustomerApp customerApp, boolean hasKiosk) {
		return new Intent(RuntimeEnvironment.getApplication(), DownloaderActivity.class)
				.putExtra(DownloaderActivity.EXTRA_BRAND_ID, customerApp.getBrandId())
				.putExtra(DownloaderActivity.EXTRA_CUSTOMER_ID, customerApp.getCustomerId())
				.putExtra(DownloaderActivity.EXTRA_APP_ID, customerApp.getAppId())
				.putExtra(SplashScreenActivity.EXTRA_HAS_KIOSK, hasKiosk);
	}

	/** Opens this build's edition from DownloaderActivity on, and returns the reader. */
	public static EditionActivity openReader() throws Exception {
		List<Activity> reached = AppRunner.follow(downloaderIntent(CustomerAppConstants.CUSTOMER_APP, false), 1500);
		return (EditionActivity) reached.get(reached.size() - 1);
	}

	/** The edition kiosk of the second app, as DownloaderActivity opens it for the kiosk app type. */
	public static KioskEditionTabletActivity openKiosk() throws Exception {
		List<Activity> reached = AppRunner.follow(downloaderIntent(CustomerApp.LAC03335Zeg, true), 1500);
		return (KioskEditionTabletActivity) reached.get(reached.size() - 1);
	}

	/** Opens the kiosk's edition in the reader, as the kiosk does for a free edition, and returns the reader. */
	public static EditionActivity openEdition(KioskEditionTabletActivity kiosk, String editionId) throws Exception {
		kiosk.openMainActivity(KioskLoader.getInstance().getEditions().findEdition(editionId));
		return (EditionActivity) AppRunner.follow(shadowOf(kiosk).getNextStartedActivity(), 1500).get(0);
	}

	/** The page fragment the reader's pager holds at the position. */
	public static PageFragment fragment(int position) {
		return (PageFragment) EditionActivity.pager.getAdapter().instantiateItem(EditionActivity.pager, position);
	}

	/**
	 * Lets the main looper and the background work run until the condition holds, for up to 10 s
	 * (page content, images and fonts are read in the background).
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			AppRunner.run(50);
			Thread.sleep(50);
		}
	}

	/** The layer with the id on the page at the pager position, once the page is built. */
	public static Layer layer(final int position, final String id) throws InterruptedException {
		waitUntil(() -> fragment(position).page != null && fragment(position).page.getLayerById(id) != null);
		AppRunner.run(200);
		return fragment(position).page.getLayerById(id);
	}

	/** A finger down and up in the middle of the view, dispatched to it. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}
}
