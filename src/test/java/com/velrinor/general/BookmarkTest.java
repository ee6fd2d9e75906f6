package com.velrinor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class BookmarkTest {

	private static final VelriNorApp ZEG_FREE_EDITION = new VelriNorApp(1, 3200, 3335, 3336);

	/** Clicks the button and answers the dialog it shows; returns the dialog's message. */
	private static String clickAndReadDialog(View button) {
		button.performClick();
		AppRunner.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = AppRunner.shownTexts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		AppRunner.run(300);
		return texts.get(1);
	}

	/** On the second page, with the menu and its share row shown. */
	private static void toSecondPageWithTheShareRow(EditionActivity reader) {
		ReaderRunner.tapLayer("1104"); // 360: the menu
		ReaderRunner.tapLayer("1105"); // 35: next page
		assertEquals(1, EditionActivity.pager.getCurrentItem());
		reader.findViewById(R.id.btnAction).performClick();
	}

	@Test
	public void theMenuAddsAndRemovesTheBookmarkOfThePageAndItOutlastsTheReader() throws Exception {
		ReaderRunner.openExpansionFile();
		ActivityController<EditionActivity> controller = ReaderRunner.openReaderController(ZEG_FREE_EDITION);
		EditionActivity reader = controller.get();
		toSecondPageWithTheShareRow(reader);
		View add = reader.findViewById(R.id.btnBookmark);
		View remove = reader.findViewById(R.id.btnBookmarkRemove);

		assertEquals("The bookmark has been added.", clickAndReadDialog(add));
		assertEquals(View.VISIBLE, remove.getVisibility());
		assertEquals("The bookmark has been removed.", clickAndReadDialog(remove));
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals("The bookmark has been added.", clickAndReadDialog(add));
		reader.findViewById(R.id.btnClose).performClick();
		assertTrue(reader.isFinishing());
		ReaderRunner.closeReader(controller);

		reader = ReaderRunner.openReader(ZEG_FREE_EDITION);
		toSecondPageWithTheShareRow(reader);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btnBookmarkRemove).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.btnBookmark).getVisibility());
	}
}
