/*
 * Opens page 3 by tapping hotspot 103 on page 1, then taps its link hotspots. Results are checked
 * through Robolectric shadows: loaded URLs, started intents, toasts and dialogs. A shadow web view
 * loads nothing, so pageLoaded and explicit onPageFinished calls play the part of the engine. The
 * window's buttons and URL field are only checked after those calls. The first test serves a PDF
 * from a local server at localhost:8765 and stops it in finally.
 */
package com.velrinor.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.FeedServer;

/**
 * Page 3's link hotspots: 310 (10, in-app web view), 311 (20, browser dialog), 312 (25, app or store).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class LinksTest {

	private static EditionActivity openPage3() throws Exception {
		EditionActivity reader = ReaderPages.open();
		ReaderPages.tap("103");
		ReaderPages.settle();
		// Current page index 2, counted from zero, is page 3.
		assertEquals(2, reader.getCurrentPageIndex());
		return reader;
	}

	/** What the web engine does when a page has loaded: a history entry, then the client's callback. */
	private static void pageLoaded(WebView web, String url) {
		// The history entry is pushed before the callback, so the window sees the new entry when
		// it updates its buttons.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void inAppWebViewWindowGoesBackAndForwardClosesAndOpensADownloadOrSaysItFailed() throws Exception {
		byte[] pdf = "%PDF-1.4 guide".getBytes(StandardCharsets.UTF_8);
		// The server starts before the try, so the finally block only stops a server that exists.
		FeedServer server = FeedServer.start();
		server.serve("/files/guide.pdf", pdf);
		try {
			EditionActivity reader = openPage3();
			ReaderPages.tap("310");

			WebView web = reader.findViewById(R.id.main_web_view);
			assertTrue(web.isShown());
			assertEquals("http://www.velrinor.example/info.html", shadowOf(web).getLastLoadedUrl());
			View back = reader.findViewById(R.id.webview_window_btn_back);
			View forward = reader.findViewById(R.id.webview_window_btn_next);
			pageLoaded(web, "http://www.velrinor.example/info.html");
			// One history entry means there is nothing to go back to.
			assertFalse(back.isEnabled());
			assertEquals("http://www.velrinor.example/info.html", ((TextView) reader.findViewById(R.id.webview_window_url_field)).getText().toString());
			// a link in the page
			pageLoaded(web, "http://www.velrinor.example/more.html");
			assertTrue(back.isEnabled());
			back.performClick();
			// A click moves through history but fires no callback of its own. The test calls
			// onPageFinished so the buttons are updated.
			shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
			assertEquals("http://www.velrinor.example/info.html", web.getUrl());
			assertFalse(back.isEnabled());
			assertTrue(forward.isEnabled());
			forward.performClick();
			shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
			assertEquals("http://www.velrinor.example/more.html", web.getUrl());
			assertFalse(forward.isEnabled());

			// a download link in the page
			shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8765/files/guide.pdf", "", "attachment", "application/pdf", pdf.length);
			// Lets the download and its follow-up run before the started activity is read.
			AppRunner.run(2000);
			Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("application/pdf", open.getType());
			// The file behind the view intent holds the bytes the server sent.
			assertArrayEquals(pdf, Files.readAllBytes(new File(open.getData().getPath()).toPath()));
			// a link to a file the server does not have
			shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8765/files/old-guide.pdf", "", "attachment", "application/pdf", 0);
			AppRunner.run(2000);
			// The failed download starts no activity and shows the download_failure toast.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertEquals(reader.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
			// a file the page makes itself, which has no address to download it from
			int toasts = ShadowToast.shownToastCount();
			shadowOf(web).getDownloadListener().onDownloadStart("blob:http://www.velrinor.example/9f2c41", "", "attachment", "application/pdf", 0);
			AppRunner.run(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(toasts + 1, ShadowToast.shownToastCount());

			reader.findViewById(R.id.webview_window_btn_close).performClick();
			AppRunner.run(500);
			assertFalse(web.isShown());
			// Closing the window first loads about:blank, and the view is then removed and
			// destroyed.
			assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
			// the window and its web view are gone, not kept hidden behind the page
			assertNull(reader.findViewById(R.id.main_web_view));
			assertTrue(shadowOf(web).wasDestroyCalled());
		} finally {
			server.stop();
		}
	}

	@Test
	public void browserDialogOpensTheLinkAndAppLinkOpensTheAppOrItsStorePage() throws Exception {
		EditionActivity reader = openPage3();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		ReaderPages.tap("311");
		// Accepting the dialog yields a view intent for the link's address.
		Intent browser = ReaderPages.pressOkOnDialog();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.velrinor.example/", browser.getDataString());

		// com.velrinor.companion is not installed: its store page
		ReaderPages.tap("312");
		assertEquals(Uri.parse("market://details?id=com.velrinor.companion"), app.getNextStartedActivity().getData());

		// installed without a launcher activity: still its store page
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName companion = new ComponentName("com.velrinor.companion", "com.velrinor.companion.Main");
		// Registering the activity alone gives the package no launcher entry.
		shadowOf(pm).addActivityIfNotPresent(companion);
		ReaderPages.tap("312");
		assertEquals(Uri.parse("market://details?id=com.velrinor.companion"), app.getNextStartedActivity().getData());

		// with its launcher activity, the app itself
		shadowOf(pm).addIntentFilterForActivity(companion, launcherFilter());
		ReaderPages.tap("312");
		assertEquals(companion, app.getNextStartedActivity().getComponent());
	}

	private static android.content.IntentFilter launcherFilter() {
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		return filter;
	}
}
