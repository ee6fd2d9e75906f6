package com.velrinor.general.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.DownloaderActivity;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.KioskEditionTabletActivity;
import com.velrinor.general.gui.activity.SplashScreenActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.iap.PurchaseManager;
import com.velrinor.hp1112.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' helper for the reader and the kiosks: opens them as the app does, finds the shown
 * page's layers and their views, touches them or the screen as a finger does, and lets the main
 * looper and the background work run until a condition holds.
 */
public final class ReaderPages {

	private ReaderPages() {
	}

	/** Starts the app from the launcher, as a user does, and returns the reader on its first page. */
	public static EditionActivity open() throws Exception {
		AppRunner.installExpansionFile();
		return reader(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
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

	/** The edition kiosk of the kiosk app Zeg (3335), as DownloaderActivity opens it for that app. */
	public static KioskEditionTabletActivity openKiosk() throws Exception {
		AppRunner.installExpansionFile();
		List<Activity> reached = AppRunner.follow(downloaderIntent(CustomerApp.LAC03335Zeg, true), 1500);
		return (KioskEditionTabletActivity) reached.get(reached.size() - 1);
	}

	/** Opens the kiosk's edition in the reader, as the kiosk does for a free edition, and returns the reader on its first page. */
	public static EditionActivity openEdition(KioskEditionTabletActivity kiosk, String editionId) throws Exception {
		kiosk.openMainActivity(KioskLoader.getInstance().getEditions().findEdition(editionId));
		return reader(shadowOf(kiosk).getNextStartedActivity());
	}

	/**
	 * Follows the activities from the intent on to the reader and waits for its first page. The
	 * device's media player plays each sound and clip of the expansion file as ten minutes long
	 * (Robolectric's player spins when a looping sound wraps).
	 */
	private static EditionActivity reader(Intent first) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		List<Activity> reached = AppRunner.follow(first, 2000);
		EditionActivity reader = (EditionActivity) reached.get(reached.size() - 1);
		waitUntil(() -> EditionActivity.pager != null && EditionActivity.pager.getContext() == reader);
		settle();
		return reader;
	}

	/** What Android does with an activity that finishes: pauses, stops and destroys it. */
	public static void close(Activity activity) {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		activity.finish();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		host.callActivityOnDestroy(activity);
		AppRunner.run(500);
	}

	public static PageFragment shownPage() {
		return (PageFragment) EditionActivity.pager.getAdapter().instantiateItem(EditionActivity.pager, EditionActivity.pager.getCurrentItem());
	}

	/** Jumps to the page with this number (1 = first), as the page index does, and waits for it. */
	public static void goToPage(int number) {
		((EditionActivity) EditionActivity.pager.getContext()).jumpToPage(number - 1);
		settle();
		assertEquals(number - 1, EditionActivity.pager.getCurrentItem());
	}

	/** Waits until the page shown has its layers and its transitions and appear script have started. */
	public static void settle() {
		waitUntil(() -> shownPage().isLoaded() && shownPage().page != null);
		// the page's transitions and appear script start TRANSITION_IN_DELAY after it is shown
		AppRunner.run(PageFragment.TRANSITION_IN_DELAY + 1000);
	}

	/** The layer with this id on the page shown. */
	public static Layer layer(String id) {
		return shownPage().page.getLayerById(id);
	}

	/** True when the layer and its content are shown. */
	public static boolean isShown(String id) {
		Layer layer = layer(id);
		return layer.getView().getVisibility() == View.VISIBLE && layer.isVisible();
	}

	/** The first shown view of the page shown that carries the layer with this id, once the layer shows. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T layerView(String id) {
		waitUntil(() -> shownView(id) != null);
		View view = shownView(id);
		if (view == null) {
			throw new AssertionError("layer " + id + " is not shown on page " + (EditionActivity.pager.getCurrentItem() + 1));
		}
		return (T) view;
	}

	private static View shownView(String id) {
		for (View view : layerViews(shownPage().getPageViewer(), id)) {
			if (view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Every view under the root that carries the layer with this id (a layer's views carry its LayerJson), in drawing order. */
	public static List<View> layerViews(View root, String id) {
		List<View> found = new ArrayList<>();
		if (root.getTag() instanceof LayerJson && ((LayerJson) root.getTag()).getPageLayer().getId().equals(id)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(layerViews(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/** A finger's tap on the shown layer with this id. */
	public static void tap(String id) {
		tap(layerView(id));
	}

	/** A finger's tap at the middle of the view. */
	public static void tap(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/**
	 * A finger on the view: down at the first point, through the others and up at the last (x, y
	 * pairs in the view's coordinates; the window's decor view takes points on the screen), 20 ms
	 * apart; then a second for what follows.
	 */
	public static void touch(View view, float... points) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, points[i], points[i + 1], 0));
		}
		AppRunner.run(1000);
	}

	/** A finger's swipe across the screen from right to left, as for the next page. */
	public static void swipeLeft(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		float[] points = new float[24];
		for (int i = 0; i < points.length; i += 2) {
			points[i] = screen.getWidth() * (0.9f - 0.7f * i / (points.length - 2));
			points[i + 1] = screen.getHeight() * 0.6f;
		}
		touch(screen, points);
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

	/** A press of the back key. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRunner.run(500);
	}

	/** Presses OK on the dialog shown last and returns the activity intent it started, or null. */
	public static Intent pressOkOnDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog is shown");
		}
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		AppRunner.run(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Lets the main looper and the background work run until the condition holds, for up to 20 s
	 * (pages, images, fonts and feeds load in the background; scripts WAIT in real time).
	 */
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRunner.run(50);
		}
		return condition.getAsBoolean();
	}

	/** The kiosk singletons live as long as the test JVM: each kiosk test starts without loaded apps or a store. */
	public static void resetKioskState() throws Exception {
		KioskLoader.getInstance().resetKioskLoader(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
		PurchasingManager.setStoreForTest(Collections.<String, Item>emptyMap(), Collections.<Receipt>emptySet(), false);
	}

	/** The shown cover of the kiosk item titled so. */
	public static ImageView thumbnailOf(View view, String title) {
		if (view.getId() == R.id.title && view.isShown() && title.equals(((TextView) view).getText().toString())) {
			return (ImageView) ((View) view.getParent()).findViewById(R.id.thumbnail);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = thumbnailOf(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The edition that the activity opened in the reader. */
	public static VelriNorApp openedEdition(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditionActivity.class.getName(), next.getComponent().getClassName());
		return (VelriNorApp) next.getSerializableExtra("velrinor_app");
	}
}
