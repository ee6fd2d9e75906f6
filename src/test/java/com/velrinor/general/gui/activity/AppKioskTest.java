/*
 * Tests the app kiosk in tablet mode: it lists the apps on one page, opens an app's edition kiosk,
 * reloads, and shows the apps already loaded when it starts again. Kiosk state is reset before and
 * after each test, because KioskLoader is a singleton whose loaded apps live on between
 * activities. The expansion file is installed directly, since nothing in the chain runs before
 * this kiosk.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.hp1112.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProgressDialog;

/**
 * The app kiosk on a tablet, started as StartupActivity.startKioskWithOutLogin starts it for the
 * Handy Publisher app type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class AppKioskTest {

	/**
	 * The brand and customer ids come from CustomerApp.VelriNor. The phone-kiosk flag is false to
	 * match the tablet qualifier.
	 */
	private static Intent handyPublisherKiosk() {
		return new Intent(RuntimeEnvironment.getApplication(), KioskActivity.class)
				.putExtra("extra_brand_id", CustomerApp.VelriNor.getBrandId())
				.putExtra("extra_customer_id", CustomerApp.VelriNor.getCustomerId())
				.putExtra("extra_is_customer_kiosk", true).putExtra("extra_phone_kiosk", false);
	}

	@Before
	public void setUp() throws Exception {
		// Clears what earlier tests left in the shared kiosk state before this test loads
		// anything.
		ReaderPages.resetKioskState();
		// No splash screen or downloader runs before this kiosk to open the expansion file.
		LocalFile.EXPANSION_FILE = null;
		AppRunner.installExpansionFile();
	}

	@After
	public void tearDown() throws Exception {
		// Resets the state again so this test's loaded apps do not carry into later tests.
		ReaderPages.resetKioskState();
	}

	@Test
	public void showsTheAppsOnOnePageAndOpensAnAppsEditionKiosk() throws Exception {
		KioskActivity kiosk = AppRunner.start(KioskActivity.class, handyPublisherKiosk());
		View apps = kiosk.findViewById(R.id.listApps);
		// Waits until the Zeg thumbnail exists and its image has loaded; the Tom & Jerry thumbnail
		// is only checked after this wait.
		ReaderPages.waitUntil(() -> ReaderPages.thumbnailOf(apps, "Zeg") != null && ReaderPages.thumbnailOf(apps, "Zeg").getDrawable() != null);

		assertEquals("[Tom & Jerry Free, Zeg]", AppRunner.shownTexts(apps).toString());
		// Both paging buttons are invisible, so the two apps fit on one page.
		assertEquals(View.INVISIBLE, kiosk.findViewById(R.id.btnLess).getVisibility());
		assertEquals(View.INVISIBLE, kiosk.findViewById(R.id.btnMore).getVisibility());
		assertNotNull(ReaderPages.thumbnailOf(apps, "Tom & Jerry Free").getDrawable());

		ReaderPages.thumbnailOf(apps, "Zeg").performClick();
		// Clicking the thumbnail only records the next activity; the test reads that intent and
		// starts the edition kiosk itself.
		Intent next = shadowOf(kiosk).getNextStartedActivity();
		assertEquals(KioskEditionTabletActivity.class.getName(), next.getComponent().getClassName());
		// Zeg has app id 3335, passed in extra_app_id, with 0 as the fallback if the extra is
		// missing.
		assertEquals(3335, next.getIntExtra("extra_app_id", 0));
		KioskEditionTabletActivity editionKiosk = AppRunner.start(KioskEditionTabletActivity.class, next);
		View freeRow = editionKiosk.findViewById(R.id.free_editions_container);
		ReaderPages.waitUntil(() -> !AppRunner.shownTexts(freeRow).isEmpty());
		assertEquals("[Zeg 1 (free)]", AppRunner.shownTexts(freeRow).toString());

		kiosk.findViewById(R.id.btnReload).performClick();
		// Reload shows a progress dialog right away, and the list is checked only after the dialog
		// is gone.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		ReaderPages.waitUntil(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		AppRunner.run(500);
		assertEquals("[Tom & Jerry Free, Zeg]", AppRunner.shownTexts(kiosk.findViewById(R.id.listApps)).toString());
	}

	@Test
	public void aKioskStartedAgainShowsTheAppsAlreadyLoaded() throws Exception {
		KioskActivity first = AppRunner.start(KioskActivity.class, handyPublisherKiosk());
		// Waits until the singleton holds the loaded apps before the first kiosk is finished.
		ReaderPages.waitUntil(() -> !KioskLoader.getInstance().getApps().isEmpty());
		first.finish();

		KioskActivity again = AppRunner.start(KioskActivity.class, handyPublisherKiosk());
		// The second kiosk gets only 500 of run time, so the list comes from the apps KioskLoader
		// already holds.
		AppRunner.run(500);

		assertEquals("[Tom & Jerry Free, Zeg]", AppRunner.shownTexts(again.findViewById(R.id.listApps)).toString());
	}
}
