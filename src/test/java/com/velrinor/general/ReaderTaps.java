package com.velrinor.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.hp1112.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/**
 * For the reader's link, share and feed tests: opens the reader from the launcher, taps layers as
 * a finger does, and answers dialogs.
 */
final class ReaderTaps {

	private ReaderTaps() {
	}

	/** Starts the app from the launcher on the installed expansion file and returns the reader it reaches. */
	static EditionActivity openReader() throws Exception {
		AppRunner.installExpansionFile();
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
		List<Activity> reached = AppRunner.follow(launcher, 3000);
		return (EditionActivity) reached.get(reached.size() - 1);
	}

	/** Closes the activity as Android does after finish(): pause, stop, destroy. */
	static void close(Activity activity) {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		activity.finish();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		host.callActivityOnDestroy(activity);
		AppRunner.run(500);
	}

	/** The shown view of the layer with the given id (a view tagged with the layer), or null. */
	static View layerView(View root, String layerId) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		Object tag = root.getTag();
		if (tag instanceof LayerJson && layerId.equals(((LayerJson) tag).getPageLayer().getId()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = layerView(group.getChildAt(i), layerId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown layer with the given id and lets its work run. */
	static void tapLayer(Activity activity, String layerId, long settleMillis) {
		View view = layerView(activity.getWindow().getDecorView(), layerId);
		if (view == null) {
			throw new AssertionError("layer " + layerId + " is not shown");
		}
		tap(view);
		AppRunner.run(settleMillis);
	}

	/** Dispatches ACTION_DOWN then ACTION_UP in the middle of the view. */
	static void tap(View view) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses OK on the dialog shown last and returns the activity intent it started, or null. */
	static Intent pressOkOnDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog is shown");
		}
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		AppRunner.run(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the shown texts hold the text, for at most the given time. */
	static boolean waitForText(Activity activity, String text, long maxMillis) {
		for (long t = 0; t < maxMillis; t += 500) {
			if (AppRunner.shownTexts(activity.getWindow().getDecorView()).contains(text)) {
				return true;
			}
			AppRunner.run(500);
		}
		return AppRunner.shownTexts(activity.getWindow().getDecorView()).contains(text);
	}
}
