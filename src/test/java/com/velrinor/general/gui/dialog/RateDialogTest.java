/*
 * Checks on a tablet-sized screen that the reader asks for a rating on its fifth start and not
 * before, and that a no is kept. The reader's intent is the one DownloaderActivity starts, so the
 * reader gets the app's own start extras. Each later start is made by cycling the same activity
 * controller through pause, stop, restart and resume. A brand-new activity from that intent is
 * built at the end.
 */
package com.velrinor.general.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.DownloaderActivity;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.CustomerAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class RateDialogTest {

	@Test
	public void readerAsksForARatingOnItsFifthStartAndANoIsKept() throws Exception {
		AppRunner.installExpansionFile();
		// With hasKiosk false DownloaderActivity goes on to the reader, whose intent is read off
		// the shadow instead of being launched.
		Activity downloader = AppRunner.start(DownloaderActivity.class, ReaderPages.downloaderIntent(CustomerAppConstants.CUSTOMER_APP, false));
		Intent readerIntent = shadowOf(downloader).getNextStartedActivity();

		ActivityController<EditionActivity> reader = Robolectric.buildActivity(EditionActivity.class, readerIntent).setup();
		// Each start is followed by 2.5 s of looper time so anything the reader posts on starting
		// has run before the dialog is checked.
		AppRunner.run(2500);
		// The user leaves the app and comes back three times: no question yet.
		for (int start = 2; start <= 4; start++) {
			reader.pause().stop().restart().resume(); // restart() starts it too
			AppRunner.run(2500);
		}
		assertNull(ShadowDialog.getLatestDialog());

		// The fifth start, the one expected to bring up the dialog.
		reader.pause().stop().restart().resume();
		AppRunner.run(2500);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Tom and Jerry", shadowOf(dialog).getTitle().toString());
		// The negative button answers no and must dismiss the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.run(100);
		assertFalse(dialog.isShowing());

		// Started again later, the reader doesn't ask again.
		ShadowDialog.reset();
		// Destroying the controller and building a new activity from the same intent is a fresh
		// start. Only an answer that outlived the old activity can keep the dialog away.
		reader.pause().stop().destroy();
		Robolectric.buildActivity(EditionActivity.class, readerIntent).setup();
		AppRunner.run(2500);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
