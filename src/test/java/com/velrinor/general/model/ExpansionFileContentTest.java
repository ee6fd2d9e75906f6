/*
 * Checks that content read from the expansion file reaches the app. It covers the kiosk's title
 * and the app and edition ids KioskLoader lists, and the app, edition and page indices
 * VelrinorAppLoader holds once the reader opens. It also checks an image layer's bitmap and a text
 * layer's typeface from TypefaceManager. The image test and the font test poll with
 * ReaderPages.waitUntil, since both are loaded after the reader has opened.
 */
package com.velrinor.general.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.activity.EditionActivity;
import com.velrinor.general.gui.activity.KioskEditionTabletActivity;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.TypefaceManager;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.hp1112.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class ExpansionFileContentTest {

	@Test
	public void kioskLoaderReadsTheAppsAndTheAppsEditionsFromTheExpansionFile() throws Exception {
		KioskEditionTabletActivity kiosk = ReaderPages.openKiosk();

		assertEquals("Zeg", ((TextView) kiosk.findViewById(R.id.title)).getText().toString());
		List<String> appIds = new ArrayList<String>();
		for (App app : KioskLoader.getInstance().getApps().getApps()) {
			appIds.add(app.getId());
		}
		// Ids are compared as ordered lists, so this also fixes the order in which KioskLoader
		// returns the apps, and at the next check the editions.
		assertEquals(List.of("112", "3335"), appIds);
		List<String> editionIds = new ArrayList<String>();
		for (Edition edition : KioskLoader.getInstance().getEditions().getEditions()) {
			editionIds.add(edition.getId());
		}
		assertEquals(List.of("3336", "3337"), editionIds);
	}

	@Test
	public void readerInitialisesTheEditionAndLoadsItsFirstPage() throws Exception {
		KioskEditionTabletActivity kiosk = ReaderPages.openKiosk();

		EditionActivity reader = ReaderPages.openEdition(kiosk, "3336");

		VelrinorAppLoader loader = VelrinorAppLoader.getInstance();
		// Opening edition 3336 makes app 3335 the loader's current app, and the edition's indices
		// hold two pages.
		assertEquals("3335", loader.getApp().getId());
		assertEquals("3336", loader.getEdition().getId());
		assertEquals(2, loader.getEditionIndices().getPages().size());
		List<String> texts = AppRunner.shownTexts(reader.getWindow().getDecorView());
		// The whole list of shown texts is the failure message, so a miss shows what the first
		// page did display.
		assertTrue(texts.toString(), texts.contains("Zeg\nIssue 1"));
	}

	@Test
	public void imageLayerShowsItsImageFromTheExpansionFile() throws Exception {
		ReaderPages.open();

		ImageView imageView = (ImageView) ReaderPages.layer("101").getContentView();
		// The drawable becomes a BitmapDrawable only once the image has loaded, so the test polls
		// before reading the bitmap.
		ReaderPages.waitUntil(() -> imageView.getDrawable() instanceof BitmapDrawable);
		assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		// img/p1/cover_bg.png is 128 x 96.
		assertEquals(128, bitmap.getWidth());
		assertEquals(96, bitmap.getHeight());
	}

	@Test
	public void textLayerIsSetInTheAppsFontFromTheAssets() throws Exception {
		ReaderPages.open();
		// The reader loads the app's fonts in the background when it opens the edition.
		ReaderPages.waitUntil(() -> TypefaceManager.getInstance().getTypeface("DejaVuSans") != null);
		Typeface appFont = TypefaceManager.getInstance().getTypeface("DejaVuSans");
		assertNotNull(appFont);

		ReaderPages.goToPage(4);

		// Layer 402's font is "DejaVu Sans", the PostScript name of the app's font avenir_book.ttf.
		TextView text = (TextView) ReaderPages.layer("402").getContentView();
		// assertSame, not assertEquals: layer 402 must use the very Typeface object the manager
		// holds, not one loaded a second time.
		assertSame(appFont, text.getTypeface());
	}
}
