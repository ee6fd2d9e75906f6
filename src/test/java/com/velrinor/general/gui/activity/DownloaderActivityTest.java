/*
 * Tests DownloaderActivity's response to download states with the intent SplashScreenActivity
 * builds for the Tom & Jerry free app. One test binds a real ExpansionsDownloaderManager and lets
 * it run to STATE_FAILED_UNLICENSED. The others install the expansion file and send
 * STATE_COMPLETED, so the file is validated and then either opens the reader or keeps the screen
 * open. The last one holds the validation task on a paused executor until the screen has been
 * destroyed.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ProgressBar;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.util.play_apk_expansion.ExpansionsDownloaderManager;
import com.velrinor.general.util.play_apk_expansion.downloader.IDownloaderClient;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class DownloaderActivityTest {

	/**
	 * Started activities and services are read from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** DownloaderActivity's intent as SplashScreenActivity builds it. */
	private Intent intent() {
		CustomerApp customerApp = CustomerApp.HP001112TomJerryFree;
		return new Intent(app, DownloaderActivity.class)
				.putExtra("extra_brand_id", customerApp.getBrandId())
				.putExtra("extra_customer_id", customerApp.getCustomerId())
				.putExtra("extra_app_id", customerApp.getAppId());
	}

	@Test
	public void missingExpansionFileStartsTheDownloadWhichEndsUnlicensed() {
		ServiceController<ExpansionsDownloaderManager> service = Robolectric.buildService(ExpansionsDownloaderManager.class).create();
		IBinder binder = service.get().onBind(new Intent());
		// Makes bindService for the manager's component hand back the binder of the service built
		// above, so the activity talks to that real service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExpansionsDownloaderManager.class), binder);

		DownloaderActivity activity = AppRunner.start(DownloaderActivity.class, intent());
		ProgressBar progressBar = activity.findViewById(R.id.progressBar);
		// The bar is indeterminate while no progress has been reported.
		assertTrue(progressBar.isIndeterminate());

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionsDownloaderManager.class.getName(), started.getComponent().getClassName());
		// The test passes the activity's start intent to the service, with flags 0 and start id 1.
		service.withIntent(started).startCommand(0, 1);
		AppRunner.run(300);

		// STATE_FAILED_UNLICENSED stops the bar: no download runs, and the reader isn't started.
		assertFalse(progressBar.isIndeterminate());
		assertEquals(0, progressBar.getProgress());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void completedDownloadWithAGoodFileOpensTheReader() throws Exception {
		DownloaderActivity activity = AppRunner.start(DownloaderActivity.class, intent());
		// The file is placed after the activity has started, so it is there only when
		// STATE_COMPLETED triggers the validation.
		AppRunner.installExpansionFile();

		activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		AppRunner.run(1000);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(EditionActivity.class.getName(), next.getComponent().getClassName());
		// After a good validation the activity starts the reader and finishes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void completedDownloadWithACorruptedFileStaysOnTheDownloadScreen() throws Exception {
		DownloaderActivity activity = AppRunner.start(DownloaderActivity.class, intent());
		File obb = AppRunner.installExpansionFile();
		// The file keeps its size, so only a check of its contents can reject it.
		corrupt(obb, "Chase through the kitchen");

		activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		AppRunner.run(1000);

		assertNull(shadowOf(app).getNextStartedActivity());
		// A failed validation starts no activity and leaves the download screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void downloadScreenClosedDuringTheValidationOpensNothing() throws Exception {
		ActivityController<DownloaderActivity> screen = Robolectric.buildActivity(DownloaderActivity.class, intent()).setup();
		AppRunner.installExpansionFile();
		PausedExecutorService validation = new PausedExecutorService();
		// Later AsyncTask work queues on this executor and does not run until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(validation);

		screen.get().onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		// The screen is destroyed while validation is still queued, and validation runs only
		// afterwards.
		screen.pause().stop().destroy();
		validation.runAll();
		AppRunner.run(1000);

		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Changes one byte of an entry's data where the text occurs, keeping the file's size. */
	private static void corrupt(File file, String text) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so the index found in the string is the
		// byte offset in the file; text at char 5000 is written at byte 5000.
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		int at = content.indexOf(text);
		// Fails the test if the text is missing, which would otherwise write at offset -1.
		assertTrue(at > 0);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(at);
			// Overwrites the text's first byte with 'X' without changing the length.
			raf.write('X');
		}
	}
}
