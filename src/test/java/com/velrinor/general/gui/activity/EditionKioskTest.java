/*
 * Tests the edition kiosk of app 3335 with in-app purchases turned on, on a device set to the
 * Amazon manufacturer and the KFTT model. The Amazon purchasing store is filled with one entitled
 * paid item and no receipts. The test checks the header, the free and paid rows, opening the free
 * edition, a buy that completes no purchase, and a reload that rebuilds the rows. Kiosk state is
 * reset before and after so the shared loader and purchase state do not leak between tests.
 */
package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.koushikdutta.ion.Ion;
import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.dialog.CoverPageDialog;
import com.velrinor.general.gui.fragment.ReaderPages;
import com.velrinor.general.model.entities.VelriNorApp;
import com.velrinor.general.model.iap.PurchaseManager;
import com.velrinor.hp1112.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/**
 * The edition kiosk as DownloaderActivity opens it for the kiosk app Zeg (3335: 3336 free, 3337
 * paid). The kiosk itself asks PurchaseManager for no in-app purchases, which gives the dummy store
 * that offers no paid edition; so the test turns them on first, on a Kindle Fire whose store lists
 * the paid edition but sells nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class EditionKioskTest {

	/**
	 * The store SKU is the package prefix plus the product id; hasBoughtProductId below is asked
	 * about the product id alone.
	 */
	private static final String PAID_SKU = "com.velrinor.hp1112.ed_3335_3337";

	@Before
	public void setUp() throws Exception {
		ReaderPages.resetKioskState();
	}

	@After
	public void tearDown() throws Exception {
		ReaderPages.resetKioskState();
	}

	@Test
	public void showsFreeAndPaidRowsOpensFreeEditionsAndCannotBuyPaidOnes() throws Exception {
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		// Sets up PurchaseManager with purchases turned on before the kiosk opens, so the kiosk
		// uses this store and not the dummy one.
		PurchaseManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
		// The store knows the paid SKU as an entitled item priced at € 2,99 and holds no receipts,
		// so nothing counts as bought.
		PurchasingManager.setStoreForTest(Map.of(PAID_SKU, new Item(PAID_SKU, Item.ItemType.ENTITLED, "€ 2,99")),
				Collections.<Receipt>emptySet(), false);

		Activity kiosk = ReaderPages.openKiosk();
		View freeRow = kiosk.findViewById(R.id.free_editions_container);
		View paidRow = kiosk.findViewById(R.id.paid_editions_container);
		// Waits until the paid thumbnail exists and has loaded its image, which comes after the
		// store answer.
		ReaderPages.waitUntil(() -> ReaderPages.thumbnailOf(paidRow, "Zeg 2") != null && ReaderPages.thumbnailOf(paidRow, "Zeg 2").getDrawable() != null);

		assertEquals("Zeg", ((TextView) kiosk.findViewById(R.id.title)).getText().toString());
		assertEquals("Zeg Media", ((TextView) kiosk.findViewById(R.id.publisher_name)).getText().toString());
		assertEquals("2020-01-01", ((TextView) kiosk.findViewById(R.id.updated_at)).getText().toString());
		assertNotNull(((ImageView) kiosk.findViewById(R.id.thumbnail)).getDrawable());
		ImageView background = kiosk.findViewById(R.id.kiosk_edition_background);
		// Draws the background once into an offscreen bitmap of its own size, then waits until Ion
		// reports a bitmap for that view.
		background.draw(new Canvas(Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888)));
		ReaderPages.waitUntil(() -> Ion.with(background).getBitmap() != null);
		assertNotNull(Ion.with(background).getBitmap());
		assertEquals("[Zeg 1 (free)]", AppRunner.shownTexts(freeRow).toString());
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());

		ReaderPages.thumbnailOf(freeRow, "Zeg 1 (free)").performClick();
		// The free thumbnail opens the edition directly: app 3335 with edition 3336.
		VelriNorApp opened = ReaderPages.openedEdition(kiosk);
		assertEquals(3335, opened.getAppID());
		assertEquals(3336, opened.getEditionID());

		ReaderPages.thumbnailOf(paidRow, "Zeg 2").performClick();
		Dialog coverPage = ShadowDialog.getLatestDialog();
		assertTrue(coverPage instanceof CoverPageDialog && coverPage.isShowing());
		View buy = coverPage.findViewById(R.id.cover_page_buy);
		// The buy button's price comes from the store item set above.
		assertEquals("Buy for € 2,99", ((TextView) buy).getText().toString());
		buy.performClick();
		AppRunner.run(500);
		// The purchase does not complete, so the product stays unbought and the paid row is
		// unchanged.
		assertFalse(PurchaseManager.getInstance().hasBoughtProductId("ed_3335_3337"));
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());
		coverPage.dismiss();

		ImageView freeBeforeReload = ReaderPages.thumbnailOf(freeRow, "Zeg 1 (free)");
		kiosk.findViewById(R.id.btnReload).performClick();
		// A different ImageView instance for the free thumbnail shows that the reload rebuilt the
		// row and did not just keep the old views.
		ReaderPages.waitUntil(() -> ReaderPages.thumbnailOf(freeRow, "Zeg 1 (free)") != null && ReaderPages.thumbnailOf(freeRow, "Zeg 1 (free)") != freeBeforeReload);
		assertEquals("[Zeg 1 (free)]", AppRunner.shownTexts(freeRow).toString());
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());
		ReaderPages.thumbnailOf(freeRow, "Zeg 1 (free)").performClick();
		assertEquals(3336, ReaderPages.openedEdition(kiosk).getEditionID());
	}
}
