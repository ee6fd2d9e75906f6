/*
 * Checks how the reader moves between pages by swipe, by tapping layers and by the back key, and
 * that reopening the reader does not duplicate a page's menu layers. Each test opens an
 * EditionActivity through ReaderPages and reads the shown page from the static
 * EditionActivity.pager, whose index is zero-based, so index 1 is page 2.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class PageNavigationTest {

	/**
	 * Reads the pager through the static field, so it reports whichever reader set that field
	 * last, which here is the one the test just opened.
	 */
	private static int shownPage() {
		return EditionActivity.pager.getCurrentItem();
	}

	@Test
	public void touchActionsMoveThroughThePagesAndTheBackKeyWalksBackThenLeaves() throws Exception {
		EditionActivity reader = ReaderPages.open();

		// this build's app has no swiping
		ReaderPages.swipeLeft(reader);
		// The swipe leaves index 0, so the page stays put in the default reader.
		assertEquals(0, shownPage());

		ReaderPages.tap("104"); // 32: the start page, page 2
		assertEquals(1, shownPage());
		ReaderPages.tap("902"); // 36: previous page
		assertEquals(0, shownPage());
		ReaderPages.tap("103"); // 30: page 3
		assertEquals(2, shownPage());
		ReaderPages.tap("904"); // 35: next page
		assertEquals(3, shownPage());

		// The back key returns to pages in the order they were visited: after 0, 1, 0, 2, 3 it
		// goes from 3 to 2 and then to 0.
		ReaderPages.pressBack(reader);
		assertEquals(2, shownPage());
		ReaderPages.pressBack(reader);
		assertEquals(0, shownPage());
		ReaderPages.tap("105"); // 39: back in the history
		assertEquals(1, shownPage());
		ReaderPages.pressBack(reader);
		assertEquals(0, shownPage());
		// At the first page of the history the reader is still open, and only the next back press
		// finishes the activity.
		assertFalse(reader.isFinishing());
		ReaderPages.pressBack(reader);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aSwipeTurnsThePageWhereTheAppAllowsIt() throws Exception {
		// Unlike open(), this reader is reached through the kiosk's edition 3336, where a left
		// swipe does turn the page.
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");

		ReaderPages.swipeLeft(reader);

		assertEquals(1, shownPage());
	}

	@Test
	public void aReopenedReaderShowsTheMenuPagesLayersOnce() throws Exception {
		// Opens the reader and closes it again, so the reader below is the second one built in
		// this process.
		ReaderPages.close(ReaderPages.open());

		ReaderPages.open();

		// Exactly one view for layer 904 on the shown page means the second opening did not add
		// its layers again on top of the first opening's.
		assertEquals(1, ReaderPages.layerViews(ReaderPages.shownPage().getPageViewer(), "904").size());
	}
}
