package com.velrinor.general;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.velrinor.general.gui.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts the app as a user does, under Robolectric: run with
 * {@code mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 * Prints each activity reached with the text it shows and saves the last screen as
 * target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * Robolectric qualifiers for a landscape extra-large screen of 1024 by 768 dp; at mdpi that is
	 * 1024 by 768 pixels.
	 */
	public static final String TABLET = "w1024dp-h768dp-xlarge-land-mdpi";

	@Test
	public void launch() throws Exception {
		// Must come before the launch, because the app's content is read from this file.
		AppRunner.installExpansionFile();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
		// The chain ends once no new activity starts within 3000 ms of the last one.
		List<Activity> reached = AppRunner.follow(launcher, 3000);
		for (Activity activity : reached) {
			System.out.println("Reached " + activity.getClass().getSimpleName() + ": "
					+ AppRunner.shownTexts(activity.getWindow().getDecorView()));
		}
		// follow always adds the first activity, so the list is never empty.
		View screen = reached.get(reached.size() - 1).getWindow().getDecorView();
		// The loop below draws 41 frames 100 ms apart on the looper clock, about 4.1 s of
		// animation before the picture is saved.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Robolectric draws nothing by itself: frames are drawn here at the clock's time, as the
		// device's screen would, so that the animations that start when a view is first drawn run.
		for (int frame = 0; frame <= 40; frame++) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			screen.draw(new Canvas(bitmap));
			AppRunner.run(100);
		}
		// The path is relative to the working directory, which under Maven is the module folder.
		try (OutputStream out = new FileOutputStream("target/last-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/last-screen.png");
	}
}
