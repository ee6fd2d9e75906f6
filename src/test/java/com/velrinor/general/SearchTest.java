/*
 * Drives the reader's search in two ways: through the search box, whose result list shows bookmark
 * markers and jumps to a page on a tap, and through a search script started by tapping a page
 * layer. Both tests type into an EditText, give the app time to react, and then read the pager's
 * zero-based index and the list or dialog texts.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrinor.general.gui.activity.EditionActivity;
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
public class SearchTest {

	/**
	 * Sets the whole text at once instead of typing each key, then lets AppRunner run for 500 so
	 * the search can react before the caller checks anything.
	 */
	private static void type(EditText box, String text) {
		box.setText(text);
		AppRunner.run(500);
	}

	/** Whether the result row shows the bookmark marker. */
	private static boolean marked(View row) {
		// The row has the marker only while its bookmark ImageView holds a drawable; a null
		// drawable counts as unmarked.
		return ((ImageView) row.findViewById(R.id.bookmark)).getDrawable() != null;
	}

	@Test
	public void theSearchBoxListsThePagesHoldingTheWordInAnyCaseWithTheirBookmarksAndATapJumpsThere() throws Exception {
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");
		// a bookmark on the first page, Zeg cover
		reader.findViewById(R.id.btnAction).performClick();
		reader.findViewById(R.id.btnBookmark).performClick();
		AppRunner.run(300);
		// Confirms the bookmark dialog before the search box is opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		reader.findViewById(R.id.btnSearch).performClick();
		AppRunner.run(500);
		EditText box = reader.findViewById(R.id.txtSearchBox);
		ListView results = reader.findViewById(R.id.searchViewer);

		type(box, "h");
		// A one-letter query keeps the result list hidden.
		assertEquals(View.GONE, results.getVisibility());
		type(box, "Harbour");
		assertEquals(List.of("Zeg cover", "Zeg start"), AppRunner.shownTexts(results));
		// The marker drawable can arrive after the row text, so this step waits for it rather than
		// checking once.
		assertTrue(ReaderPages.waitUntil(() -> marked(results.getChildAt(0))));
		assertFalse(marked(results.getChildAt(1)));
		// "START" in upper case still finds "Zeg start", so the match ignores case.
		type(box, "START");
		assertEquals(List.of("Zeg start"), AppRunner.shownTexts(results));
		AppRunner.run(500);
		// Row 0 now holds the unbookmarked "Zeg start", so a marker left over from the earlier
		// "Zeg cover" row would fail this check.
		assertFalse(marked(results.getChildAt(0)));

		View first = results.getChildAt(0);
		// The touch starts and ends at the middle of the first row, so it acts as a tap, not a
		// drag.
		float y = first.getTop() + first.getHeight() / 2f;
		ReaderPages.touch(results, first.getWidth() / 2f, y, first.getWidth() / 2f, y);
		assertEquals(1, EditionActivity.pager.getCurrentItem());
		// After the jump to page index 1, the search box is hidden.
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void aSearchScriptJumpsToTheFirstHitOrSaysNoneWasFound() throws Exception {
		EditionActivity reader = ReaderPages.open();
		ReaderPages.tap("903");
		ReaderPages.tap(((ViewGroup) reader.findViewById(R.id.list)).getChildAt(4));
		// Tapping the fifth entry of the list, child index 4, shows page index 4, where the search
		// script's layers are.
		assertEquals(4, EditionActivity.pager.getCurrentItem());

		type((EditText) ReaderPages.layerView("502"), "zebra");
		ReaderPages.tap("504");
		// A word with no hits leaves the page unchanged and shows a dialog instead.
		assertEquals(4, EditionActivity.pager.getCurrentItem());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.shownTexts(dialog.getWindow().getDecorView()).contains("No pages were found."));
		dialog.findViewById(R.id.dialogButtonOK).performClick();

		type((EditText) ReaderPages.layerView("502"), "PIANO");
		ReaderPages.tap("504");
		// "PIANO" in capitals leads to page index 2, the first page with a hit.
		assertEquals(2, EditionActivity.pager.getCurrentItem());
	}
}
