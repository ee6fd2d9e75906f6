/*
 * Opens edition 3336 from the kiosk and checks the menu views listed in MENU. The checks cover how
 * the menu shows and hides, and what its buttons do. The click helper asserts that a button is
 * visible, clicks it, then runs the app for 500 ms so posted work takes effect. The hide timing is
 * measured in EditionActivity.HIDE_MENU_DELAY. One test pauses the AsyncTask executor so the
 * edition never finishes loading. That test then checks that buttons can be pressed with no pager.
 */
package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class MenuTest {

	/**
	 * menuShown needs all nine views visible and menuHidden needs none visible. A partly shown
	 * menu makes both false.
	 */
	private static final int[] MENU = { R.id.btnSearch, R.id.btnIndex, R.id.btnAction, R.id.btnSoundOn, R.id.btnLess,
			R.id.btnReload, R.id.btnResize, R.id.btnClose, R.id.page_indicator };

	private static boolean menuShown(EditionActivity reader) {
		for (int id : MENU) {
			if (reader.findViewById(id).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private static boolean menuHidden(EditionActivity reader) {
		for (int id : MENU) {
			if (reader.findViewById(id).getVisibility() == View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** A tap on the page near its left edge, halfway down. */
	private static void tapPageEdge(EditionActivity reader) {
		View page = ReaderPages.shownPage().getPageViewer();
		int[] origin = new int[2];
		page.getLocationOnScreen(origin);
		// The point is 5% of the page's width in from its left edge, in screen coordinates. It is
		// sent to the window's decor view.
		float x = origin[0] + page.getWidth() * 0.05f;
		float y = origin[1] + page.getHeight() / 2f;
		ReaderPages.touch(reader.getWindow().getDecorView(), x, y, x, y);
	}

	private static void click(EditionActivity reader, int button) {
		View view = reader.findViewById(button);
		// A click on a hidden button fails here instead of acting on a view the user could not
		// see.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		AppRunner.run(500);
	}

	@Test
	public void theMenuShowsOnATapOr360HidesAfterItsDelayAndItsButtonsWork() throws Exception {
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");
		assertTrue(menuShown(reader));
		AppRunner.run(EditionActivity.HIDE_MENU_DELAY);
		assertTrue(menuHidden(reader));

		tapPageEdge(reader);
		assertTrue(menuShown(reader));
		AppRunner.run(EditionActivity.HIDE_MENU_DELAY);
		assertTrue(menuHidden(reader));

		ReaderPages.tap("1104"); // 360
		assertTrue(menuShown(reader));
		AudioManager audio = (AudioManager) reader.getSystemService(Context.AUDIO_SERVICE);
		// Each toggle is compared with the starting volume, so the test holds whether sound
		// started on or off.
		boolean soundWasOn = audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
		click(reader, R.id.btnSoundOn);
		assertEquals(!soundWasOn, audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		click(reader, R.id.btnSoundOn);
		assertEquals(soundWasOn, audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

		click(reader, R.id.btnReload);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(List.of("Refreshing Page"), AppRunner.shownTexts(progress.getWindow().getDecorView()));
		// Android shows a dialog only in an activity's window (Robolectric doesn't check this)
		assertEquals(reader, ((ContextWrapper) progress.getContext()).getBaseContext());
		// Once the click's 500 ms have run, the progress dialog is no longer showing.
		assertFalse(progress.isShowing());
		click(reader, R.id.btnResize);
		ReaderPages.settle();
		assertTrue(AppRunner.shownTexts(ReaderPages.shownPage().getPageViewer()).contains("Zeg\nIssue 1"));

		ReaderPages.tap("1105"); // 35
		// Item 1 of the pager, and btnLess then returns it to item 0.
		assertEquals(1, EditionActivity.pager.getCurrentItem());
		click(reader, R.id.btnLess);
		assertEquals(0, EditionActivity.pager.getCurrentItem());

		ReaderPages.tap("1104");
		click(reader, R.id.btnClose);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void goToStartCancelsTheHideOfTheMenuShownAtTheStart() throws Exception {
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");
		assertTrue(menuShown(reader));
		click(reader, R.id.btnLess);
		assertTrue(menuHidden(reader));

		tapPageEdge(reader);
		assertTrue(menuShown(reader));
		// the reader took seconds to open: with the touch's second, this is past the first hide's time, not yet the second's
		AppRunner.run(EditionActivity.HIDE_MENU_DELAY - 2000);
		assertTrue(menuShown(reader));
	}

	@Test
	public void theMenuShownWhileTheEditionLoadsTakesTapsWithoutAPage() throws Exception {
		ReaderPages.resetKioskState();
		// The pager field is static and would otherwise still be set from earlier tests.
		EditionActivity.pager = null; // as in a new process: no reader has loaded an edition yet
		// Queued AsyncTask work never runs, so the reader stays in its loading state.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the edition stays loading
		// as the kiosk opens the edition Zeg 1 (free)
		CustomerApp zeg = CustomerApp.LAC03335Zeg;
		EditionActivity reader = AppRunner.start(EditionActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class)
				.putExtra(EditionActivity.INTENT_EXTRA_VELRINOR_APP, new VelriNorApp(zeg.getBrandId(), zeg.getCustomerId(), 3335, 3336)));
		assertTrue(menuShown(reader));

		click(reader, R.id.btnResize);
		click(reader, R.id.btnAction);
		click(reader, R.id.btnBookmark);
		click(reader, R.id.btnLess);

		// The pager is still null and the activity is not finishing, so the taps did neither.
		assertNull(EditionActivity.pager);
		assertFalse(reader.isFinishing());
	}

	@Test
	public void reloadRebuildsTheShownPageWithItsLayers() throws Exception {
		EditionActivity reader = ReaderPages.openEdition(ReaderPages.openKiosk(), "3336");
		PageFragment before = ReaderPages.shownPage();
		ReaderPages.layer("1102").transitionOut(); // as a script's LTOUT does
		assertFalse(ReaderPages.isShown("1102"));

		ReaderPages.tap("1104"); // 360
		click(reader, R.id.btnReload);
		ReaderPages.settle();

		// Reload puts a new fragment in place, and the layer hidden before is shown again.
		assertNotSame(before, ReaderPages.shownPage());
		assertTrue(ReaderPages.isShown("1102"));
	}
}
