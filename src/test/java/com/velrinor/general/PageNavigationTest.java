package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.VelriNorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class PageNavigationTest {

	private static int shownPage() {
		return EditionActivity.pager.getCurrentItem();
	}

	@Test
	public void touchActionsMoveThroughThePagesAndTheBackKeyWalksBackThenLeaves() throws Exception {
		ReaderRunner.openExpansionFile();
		EditionActivity reader = ReaderRunner.openReader(CustomerApp.HP001112TomJerryFree.getVelriNorApp());

		// this build's app has no swiping
		ReaderRunner.swipeLeft(reader.getWindow().getDecorView());
		assertEquals(0, shownPage());

		ReaderRunner.tapLayer("104"); // 32: the start page, page 2
		assertEquals(1, shownPage());
		ReaderRunner.tapLayer("902"); // 36: previous page
		assertEquals(0, shownPage());
		ReaderRunner.tapLayer("103"); // 30: page 3
		assertEquals(2, shownPage());
		ReaderRunner.tapLayer("904"); // 35: next page
		assertEquals(3, shownPage());

		ReaderRunner.pressBack(reader);
		assertEquals(2, shownPage());
		ReaderRunner.pressBack(reader);
		assertEquals(0, shownPage());
		ReaderRunner.tapLayer("105"); // 39: back in the history
		assertEquals(1, shownPage());
		ReaderRunner.pressBack(reader);
		assertEquals(0, shownPage());
		assertFalse(reader.isFinishing());
		ReaderRunner.pressBack(reader);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aSwipeTurnsThePageWhereTheAppAllowsIt() throws Exception {
		ReaderRunner.openExpansionFile();
		EditionActivity reader = ReaderRunner.openReader(new VelriNorApp(1, 3200, 3335, 3336));

		ReaderRunner.swipeLeft(reader.getWindow().getDecorView());

		assertEquals(1, shownPage());
	}

	@Test
	public void aReopenedReaderShowsTheMenuPagesLayersOnce() throws Exception {
		ReaderRunner.openExpansionFile();
		ReaderRunner.closeReader(ReaderRunner.openReaderController(CustomerApp.HP001112TomJerryFree.getVelriNorApp()));

		ReaderRunner.openReader(CustomerApp.HP001112TomJerryFree.getVelriNorApp());

		assertEquals(1, ReaderRunner.layerViews("904").size());
	}
}
