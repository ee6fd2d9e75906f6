package com.velrinor.general.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.koushikdutta.ion.Ion;
import com.velrinor.general.AppLauncher;
import com.velrinor.general.AppRunner;
import com.velrinor.general.gui.dialog.CoverPageDialog;
import com.velrinor.general.model.KioskLoader;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The edition kiosk as DownloaderActivity opens it for the kiosk app Zeg (3335: 3336 free, 3337
 * paid). The kiosk itself asks PurchaseManager for no in-app purchases, which gives the dummy store
 * that offers no paid edition; so the test turns them on first, on a Kindle Fire whose store lists
 * the paid edition but sells nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppLauncher.TABLET)
public class EditionKioskTest {

	private static final String PAID_SKU = "com.velrinor.hp1112.ed_3335_3337";

	/** The kiosk singletons live as long as the test JVM: each test starts without loaded apps or a store. */
	static void resetKioskState() throws Exception {
		KioskLoader.getInstance().resetKioskLoader(RuntimeEnvironment.getApplication());
		Field instance = PurchaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		PurchasingManager.setStoreForTest(Collections.<String, Item>emptyMap(), Collections.<Receipt>emptySet(), false);
	}

	/** The shown cover of the kiosk item titled so. */
	static ImageView thumbnailOf(View view, String title) {
		if (view.getId() == R.id.title && view.isShown() && title.equals(((TextView) view).getText().toString())) {
			return (ImageView) ((View) view.getParent()).findViewById(R.id.thumbnail);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = thumbnailOf(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (background loads report back), for at most 50 s of its time. */
	static void runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			AppRunner.run(50);
		}
	}

	/** Starts the intent's activity and follows the activities each starts until one of the given class. */
	static Activity reach(Intent first, Class<? extends Activity> target) throws ClassNotFoundException {
		final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Intent next = first;
		while (true) {
			@SuppressWarnings("unchecked")
			Activity activity = AppRunner.start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
			if (activity.getClass() == target) {
				return activity;
			}
			runUntil(() -> application.peekNextStartedActivity() != null);
			next = application.getNextStartedActivity();
			assertNotNull("Nothing started after " + activity, next);
		}
	}

	static VelriNorApp openedEdition(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditionActivity.class.getName(), next.getComponent().getClassName());
		return (VelriNorApp) next.getSerializableExtra("velrinor_app");
	}

	@Before
	public void setUp() throws Exception {
		resetKioskState();
		AppRunner.installExpansionFile();
	}

	@After
	public void tearDown() throws Exception {
		resetKioskState();
	}

	@Test
	public void showsFreeAndPaidRowsOpensFreeEditionsAndCannotBuyPaidOnes() throws Exception {
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		PurchaseManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
		PurchasingManager.setStoreForTest(Map.of(PAID_SKU, new Item(PAID_SKU, Item.ItemType.ENTITLED, "€ 2,99")),
				Collections.<Receipt>emptySet(), false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloaderActivity.class)
				.putExtra("extra_brand_id", 1).putExtra("extra_customer_id", 3200).putExtra("extra_app_id", 3335)
				.putExtra("extra_has_kiosk", true);

		Activity kiosk = reach(intent, KioskEditionTabletActivity.class);
		View freeRow = kiosk.findViewById(R.id.free_editions_container);
		View paidRow = kiosk.findViewById(R.id.paid_editions_container);
		runUntil(() -> thumbnailOf(paidRow, "Zeg 2") != null && thumbnailOf(paidRow, "Zeg 2").getDrawable() != null);

		assertEquals("Zeg", ((TextView) kiosk.findViewById(R.id.title)).getText().toString());
		assertEquals("Zeg Media", ((TextView) kiosk.findViewById(R.id.publisher_name)).getText().toString());
		assertEquals("2020-01-01", ((TextView) kiosk.findViewById(R.id.updated_at)).getText().toString());
		assertNotNull(((ImageView) kiosk.findViewById(R.id.thumbnail)).getDrawable());
		ImageView background = kiosk.findViewById(R.id.kiosk_edition_background);
		background.draw(new Canvas(Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888)));
		runUntil(() -> Ion.with(background).getBitmap() != null);
		assertNotNull(Ion.with(background).getBitmap());
		assertEquals("[Zeg 1 (free)]", AppRunner.shownTexts(freeRow).toString());
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());

		thumbnailOf(freeRow, "Zeg 1 (free)").performClick();
		VelriNorApp opened = openedEdition(kiosk);
		assertEquals(3335, opened.getAppID());
		assertEquals(3336, opened.getEditionID());

		thumbnailOf(paidRow, "Zeg 2").performClick();
		Dialog coverPage = ShadowDialog.getLatestDialog();
		assertTrue(coverPage instanceof CoverPageDialog && coverPage.isShowing());
		View buy = coverPage.findViewById(R.id.cover_page_buy);
		assertEquals("Buy for € 2,99", ((TextView) buy).getText().toString());
		buy.performClick();
		AppRunner.run(500);
		assertFalse(PurchaseManager.getInstance().hasBoughtProductId("ed_3335_3337"));
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());
		coverPage.dismiss();

		ImageView freeBeforeReload = thumbnailOf(freeRow, "Zeg 1 (free)");
		kiosk.findViewById(R.id.btnReload).performClick();
		runUntil(() -> thumbnailOf(freeRow, "Zeg 1 (free)") != null && thumbnailOf(freeRow, "Zeg 1 (free)") != freeBeforeReload);
		assertEquals("[Zeg 1 (free)]", AppRunner.shownTexts(freeRow).toString());
		assertEquals("[Zeg 2]", AppRunner.shownTexts(paidRow).toString());
		thumbnailOf(freeRow, "Zeg 1 (free)").performClick();
		assertEquals(3336, openedEdition(kiosk).getEditionID());
	}
}
