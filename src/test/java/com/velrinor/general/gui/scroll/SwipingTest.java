/*
 * Opens reader editions and sends one left swipe to each, reading the static EditionActivity.pager
 * to see whether the page changed: the edition ReaderPages.open() shows stays at index 0, while
 * edition 3336 moves on to index 1.
 */
package com.velrinor.general.gui.scroll;

import static org.junit.Assert.assertEquals;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.ReaderPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class SwipingTest {

	@Test
	public void appWithoutSwipingIgnoresASwipe() throws Exception {
		// App 112 is one of CustomFunctionsManager's apps without swiping.
		EditionActivity reader = ReaderPages.open();

		ReaderPages.swipeLeft(reader);

		// The pager's index is zero-based, so 0 means the swipe left the reader on its first page.
		assertEquals(0, EditionActivity.pager.getCurrentItem());
	}

	@Test
	public void appWithSwipingTurnsThePage() throws Exception {
		// Edition 3336 is opened from the kiosk, not through ReaderPages.open() as in the test
		// above.
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");

		ReaderPages.swipeLeft(reader);

		assertEquals(1, EditionActivity.pager.getCurrentItem());
	}
}
