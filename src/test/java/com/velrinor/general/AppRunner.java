package com.velrinor.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for tests and the launcher: puts the expansion file where Android would,
 * starts activities as Android does and lets the main looper and the background work run.
 */
public final class AppRunner {

	/**
	 * Named in Android's main.<version code>.<package>.obb form, and must match the file the build
	 * puts in target.
	 */
	public static final String EXPANSION_FILE = "main.42.com.velrinor.hp1112.obb";

	private AppRunner() {
	}

	/** Copies the built expansion file to external storage, Android/obb/com.velrinor.hp1112/. */
	public static File installExpansionFile() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.velrinor.hp1112");
		// The result is ignored, because a directory that already exists is fine.
		dir.mkdirs();
		File obb = new File(dir, EXPANSION_FILE);
		// REPLACE_EXISTING lets repeated runs overwrite the copy; a missing built file throws
		// NoSuchFileException.
		Files.copy(new File("target", EXPANSION_FILE).toPath(), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return obb;
	}

	/** Runs the main looper for the given time, step by step, giving background threads time to post. */
	public static void run(long millis) {
		// Works in 50 ms steps and rounds up, e.g. run(120) takes three steps, 150 ms.
		for (long t = 0; t < millis; t += 50) {
			// Moves the looper's clock forward and runs the tasks that are due by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The looper clock is not real time, so this short real sleep lets background
				// threads finish work and post it.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so callers can still see it; the loop carries on.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Starts the activity for the intent and returns it, created, started and resumed. */
	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		// Lets work posted during startup run before the activity is handed back.
		run(300);
		return controller.get();
	}

	/**
	 * Starts the first intent's activity and follows each activity that an activity starts, as
	 * Android does, until none starts within the given time. Returns the activities reached.
	 */
	@SuppressWarnings("unchecked")
	public static List<Activity> follow(Intent first, long quietMillis) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		List<Activity> reached = new ArrayList<>();
		Intent next = first;
		while (next != null) {
			// Each intent must name its component explicitly, or getComponent() returns null.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			reached.add(start(type, next));
			next = null;
			// Checks every 250 ms, e.g. 3000 ms allows up to 12 checks, counted from the start of
			// the latest activity.
			for (long t = 0; next == null && t < quietMillis; t += 250) {
				run(250);
				next = shadowOf(app).getNextStartedActivity();
			}
		}
		return reached;
	}

	/** The texts of the shown text views under the view, in layout order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// INVISIBLE and GONE views are both skipped, along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; children are visited in index order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
