/*
 * Checks that the reader's menu bookmarks the page shown and that the bookmark is kept after the
 * reader closes, under Robolectric in the tablet configuration. The test opens the kiosk and
 * edition "3336" and moves to the second page with the share row shown. It then clicks add, remove
 * and add again, reading each confirmation dialog and checking that the other button takes over.
 * It closes that reader and opens the same edition again from the same kiosk, where the remove
 * button shows and the add button is gone.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.KioskEditionTabletActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class BookmarkTest {

	/** Clicks the button and answers the dialog it shows; returns the dialog's message. */
	private static String clickAndReadDialog(View button) {
		button.performClick();
		// Gives the click time to post the dialog before the latest one is fetched.
		AppRunner.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The texts are read while the dialog is still shown, before OK dismisses it.
		List<String> texts = AppRunner.shownTexts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		AppRunner.run(300);
		// The message is the second shown text, so the dialog must show at least two texts or get
		// throws.
		return texts.get(1);
	}

	/** On the second page, with the menu and its share row shown. */
	private static void toSecondPageWithTheShareRow(EditionActivity reader) {
		ReaderPages.tap("1104"); // 360: the menu
		ReaderPages.tap("1105"); // 35: next page
		// Pager items count from zero, so item 1 is the second page.
		assertEquals(1, EditionActivity.pager.getCurrentItem());
		reader.findViewById(R.id.btnAction).performClick();
	}

	@Test
	public void theMenuAddsAndRemovesTheBookmarkOfThePageAndItOutlastsTheReader() throws Exception {
		KioskEditionTabletActivity kiosk = ReaderPages.openKiosk();
		EditionActivity reader = ReaderPages.openEdition(kiosk, "3336");
		toSecondPageWithTheShareRow(reader);
		View add = reader.findViewById(R.id.btnBookmark);
		View remove = reader.findViewById(R.id.btnBookmarkRemove);

		assertEquals("The bookmark has been added.", clickAndReadDialog(add));
		assertEquals(View.VISIBLE, remove.getVisibility());
		assertEquals("The bookmark has been removed.", clickAndReadDialog(remove));
		assertEquals(View.VISIBLE, add.getVisibility());
		// The last click adds the bookmark again, so one is set when the reader closes.
		assertEquals("The bookmark has been added.", clickAndReadDialog(add));
		reader.findViewById(R.id.btnClose).performClick();
		assertTrue(reader.isFinishing());
		ReaderPages.close(reader);

		// Reopened from the same kiosk activity, so the bookmark can only have come from what the
		// first reader left.
		reader = ReaderPages.openEdition(kiosk, "3336");
		toSecondPageWithTheShareRow(reader);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btnBookmarkRemove).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.btnBookmark).getVisibility());
	}
}
