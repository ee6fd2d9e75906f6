package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * This build's app has conditional content (CustomFunctionsManager.hasConditionalContent): App
 * Store text and links in share comments become Google Play ones, and on a Kindle Fire the known
 * iTunes links open their Amazon pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class ConditionalContentTest {

	@Test
	public void shareCommentNamesGooglePlayAndKindleOpensTheAmazonPageOfAnItunesLink() throws Exception {
		// With these two values the app treats the device as a Kindle Fire.
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		// Sharing runs with external storage mounted, 50000 of its 100000 blocks free, and a
		// Pictures folder present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		EditionActivity reader = ReaderPages.open();

		// page 2, 208: "Get the app in the App Store: <iTunes artist link>"
		ReaderPages.tap("104");
		// Lets the page change finish before a layer on the new page is tapped.
		ReaderPages.settle();
		ReaderPages.tap("208");
		// Gives the share step time to start its mail activity.
		AppRunner.run(2000);
		// This must be the first activity started since the reader opened.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Get the app in the Google Play Store: https://play.google.com/store/apps/developer?id=Sample+Publisher",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		// page 3, 313: the iTunes album-1 link in the in-app web view
		ReaderPages.tap("904");
		ReaderPages.settle();
		ReaderPages.tap("313");
		WebView web = reader.findViewById(R.id.main_web_view);
		assertEquals("http://www.amazon.com/Album-1/dp/B000000001/", shadowOf(web).getLastLoadedUrl());
	}
}
