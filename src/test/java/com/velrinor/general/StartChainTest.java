/*
 * Follows the launch path from StartupActivity through the splash screen and the downloader to the
 * reader, depending on the expansion file. AppRunner places the expansion file and follows the
 * chain of started activities. A file of the size the build expects leads to the reader's first
 * page. A file one byte longer stops at DownloaderActivity, which starts the download service.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrinor.general.gui.activity.DownloaderActivity;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.SplashScreenActivity;
import com.velrinor.general.gui.activity.StartupActivity;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.util.play_apk_expansion.ExpansionsDownloaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class StartChainTest {

	/**
	 * An explicit intent to StartupActivity, as the launcher would send it.
	 */
	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
	}

	/**
	 * Keeps only the class of each reached activity, in order, so the whole chain can be compared
	 * in one assertion.
	 */
	private static List<Class<?>> classes(List<Activity> activities) {
		List<Class<?>> classes = new ArrayList<>();
		for (Activity activity : activities) {
			classes.add(activity.getClass());
		}
		return classes;
	}

	@Test
	public void expansionFileSizeIsTheOneTheBuildExpects() {
		// The expansion file built into target must have the size xAPKS[0] declares, since the
		// tests below pick the reader or the download based on that size.
		assertEquals(CustomerAppConstants.xAPKS[0].mFileSize, new File("target", AppRunner.EXPANSION_FILE).length());
	}

	@Test
	public void launcherReachesTheFirstPageOfTheEditionWithItsLayersShown() throws Exception {
		AppRunner.installExpansionFile();

		List<Activity> reached = AppRunner.follow(launcherIntent(), 3000);

		assertEquals(List.of(StartupActivity.class, SplashScreenActivity.class, DownloaderActivity.class, EditionActivity.class), classes(reached));
		View screen = reached.get(3).getWindow().getDecorView();
		List<String> texts = AppRunner.shownTexts(screen);
		// The title and subtitle of the first page appear together in one text, separated by a
		// newline.
		assertTrue(texts.toString(), texts.contains("Tom & Jerry\nChase through the kitchen"));
		ArrayList<View> found = new ArrayList<>();
		screen.findViewsWithText(found, "Chase through the kitchen", View.FIND_VIEWS_WITH_TEXT);
		// A nonzero width and height show that the subtitle view was laid out, not just created.
		assertTrue(found.get(0).getWidth() > 0 && found.get(0).getHeight() > 0);
	}

	@Test
	public void expansionFileOfAnotherSizeStartsTheDownloadInsteadOfTheReader() throws Exception {
		File obb = AppRunner.installExpansionFile();
		// Appending one byte in append mode makes the file exactly one byte longer than xAPKS[0]
		// allows.
		try (FileOutputStream out = new FileOutputStream(obb, true)) {
			out.write(0);
		}

		List<Activity> reached = AppRunner.follow(launcherIntent(), 3000);

		assertEquals(DownloaderActivity.class, reached.get(reached.size() - 1).getClass());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The only started service checked is the expansion download manager.
		assertEquals(ExpansionsDownloaderManager.class.getName(), service.getComponent().getClassName());
	}
}
