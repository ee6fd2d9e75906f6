package com.velrinor.general;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.zipfile.APKExpansionSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the edition reader as the splash screen and the kiosk do, and touches its pages' layers
 * as a finger does. Helper of the reader's navigation, index, search, bookmark and menu tests.
 */
public final class ReaderRunner {

	private ReaderRunner() {
	}

	/**
	 * Puts the expansion file in place and opens it as SplashScreenActivity does; the device's
	 * media player plays whatever sound or film it is given, as ten minutes long (Robolectric's
	 * player spins when a looping sound wraps).
	 */
	public static void openExpansionFile() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		AppRunner.installExpansionFile();
		LocalFile.EXPANSION_FILE = APKExpansionSupport.getAPKExpansionZipFile(RuntimeEnvironment.getApplication(), 42, 0);
	}

	/** The intent SplashScreenActivity.startMainApp and the kiosks' startMainApp build. */
	public static Intent readerIntent(VelriNorApp app) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(EditionActivity.INTENT_EXTRA_VELRINOR_APP, app);
		intent.putExtra(EditionActivity.INTENT_EXTRA_IS_PORTRAIT, false);
		return intent;
	}

	/** Starts the reader and lets its first page load and lay out. */
	public static EditionActivity openReader(VelriNorApp app) {
		return openReaderController(app).get();
	}

	/** Starts the reader as openReader does; the controller lets the test end it as Android does. */
	public static ActivityController<EditionActivity> openReaderController(VelriNorApp app) {
		ActivityController<EditionActivity> controller = Robolectric.buildActivity(EditionActivity.class, readerIntent(app)).setup();
		AppRunner.run(2300);
		return controller;
	}

	/** What Android does with a reader that finished: pauses, stops and destroys it. */
	public static void closeReader(ActivityController<EditionActivity> controller) {
		controller.pause().stop().destroy();
		AppRunner.run(300);
	}

	/** The page the pager shows now. */
	public static View currentPage() {
		int current = EditionActivity.pager.getCurrentItem();
		PageFragment fragment = (PageFragment) EditionActivity.pager.getAdapter().instantiateItem(EditionActivity.pager, current);
		return fragment.getPageViewer();
	}

	/** The view of the shown page that carries the layer with this id (hotspots, colours and text boxes carry their layer). */
	public static View layerView(String layerId) {
		List<View> found = layerViews(layerId);
		if (found.isEmpty()) {
			throw new AssertionError("no layer " + layerId + " on page " + EditionActivity.pager.getCurrentItem());
		}
		return found.get(found.size() - 1);
	}

	/** Every view of the shown page that carries the layer with this id, in drawing order. */
	public static List<View> layerViews(String layerId) {
		List<View> found = new ArrayList<>();
		find(currentPage(), layerId, found);
		return found;
	}

	private static void find(View view, String layerId, List<View> found) {
		if (view.getTag() instanceof LayerJson && ((LayerJson) view.getTag()).getPageLayer().getId().equals(layerId)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), layerId, found);
			}
		}
	}

	/** A finger's tap on the view: down and up at its middle, then time for what follows. */
	public static void tap(View view) {
		ReaderPages.tap(view);
		AppRunner.run(1000);
	}

	/** A finger's swipe across the screen from right to left, at mid height, as for the next page. */
	public static void swipeLeft(View screen) {
		long now = SystemClock.uptimeMillis();
		float y = screen.getHeight() / 2f;
		float from = screen.getWidth() * 0.9f;
		float to = screen.getWidth() * 0.1f;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 10; step++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, to, y, 0));
		AppRunner.run(1000);
	}

	/** Two fingers' tap on the screen at these two points: down, second down, second up, up. */
	public static void twoFingerTap(View screen, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[0].id = 0;
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1;
		coords[0].y = y1;
		coords[1].x = x2;
		coords[1].y = y2;
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, secondDown, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, secondUp, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		AppRunner.run(1000);
	}

	/** A finger's tap on the screen at the middle of the view, wherever the window sends it. */
	public static void tapOnScreen(Activity activity, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		tapOnScreen(activity, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
	}

	/** A finger's tap on the screen at this point, wherever the window sends it. */
	public static void tapOnScreen(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		View screen = activity.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRunner.run(1000);
	}

	/** A press of the back key. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRunner.run(500);
	}

	/** Taps the layer with this id on the shown page. */
	public static void tapLayer(String layerId) {
		tap(layerView(layerId));
	}
}
