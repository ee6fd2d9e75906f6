package com.velrinor.general.model.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.velrinor.general.AppRunner;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;
import com.velrinor.hp1112.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * PurchaseManager's choice of store and what each store answers here: nothing is ever bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStrategyTest {

	private static final String PRODUCT = "ed_3335_3337";

	/** Writes down what a store answers. */
	private static class Answers implements PurchaseListener {
		final List<String> answers = new ArrayList<String>();

		public void connected() {
			answers.add("connected");
		}

		public void itemsReceived() {
			answers.add("itemsReceived");
		}

		public void itemsReceived(List<String> unavailableProducts) {
			answers.add("itemsReceived " + unavailableProducts);
		}

		public void failed(String errorMessage) {
			answers.add("failed " + errorMessage);
		}

		public void failedNoIapAvailable(String errorMessage) {
			answers.add("failedNoIapAvailable " + errorMessage);
		}

		public void purchaseFinished(String productId) {
			answers.add("purchaseFinished " + productId);
		}
	}

	/** The manager is a singleton that keeps its first store, so each case starts with a new one. */
	private static PurchaseManager newManager(boolean iapsEnabled) throws Exception {
		// The private static field "instance" is cleared by reflection. Renaming it breaks this
		// with NoSuchFieldException.
		Field instance = PurchaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		PurchaseManager manager = PurchaseManager.getInstance();
		// iapsEnabled and the device decide which store the manager keeps.
		manager.init(RuntimeEnvironment.getApplication(), iapsEnabled);
		return manager;
	}

	/** Connects, asks for the product and tries to buy it, as the edition kiosk does. */
	private static List<String> connectAndBuy(IapStrategy store, Activity activity) {
		Answers answers = new Answers();
		store.connect(activity, answers);
		// Each call gets 200 ms so that asynchronous answers arrive before the next step. The list
		// then follows the order of the calls.
		AppRunner.run(200);
		List<String> products = new ArrayList<String>();
		products.add(PRODUCT);
		store.getAvailableItems(activity, products, answers);
		AppRunner.run(200);
		store.startPurchase(activity, PRODUCT, false, answers);
		AppRunner.run(200);
		// None of the stores may record a purchase.
		assertTrue(store.getBoughtProductIds().isEmpty());
		return answers.answers;
	}

	@After
	public void tearDown() throws Exception {
		// A fresh, disabled manager, so the store chosen in a test does not outlive it.
		newManager(false);
	}

	@Test
	public void eachStoreTheManagerCanChooseSellsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Context context = RuntimeEnvironment.getApplication();
		// What the dummy store answers to a purchase.
		String noIaps = "failed Sorry this application is not configured for IAPs.";

		// In-app purchases off (as the edition kiosk asks), or on without Play services: the dummy store.
		assertEquals(List.of("connected", "itemsReceived [" + PRODUCT + "]", noIaps),
				connectAndBuy(readStore(newManager(false)), activity));
		assertEquals(List.of("connected", "itemsReceived [" + PRODUCT + "]", noIaps),
				connectAndBuy(readStore(newManager(true)), activity));

		// On a Kindle Fire: Amazon's store, whose stand-in lists nothing and sells nothing.
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		IapStrategy amazon = readStore(newManager(true));
		assertTrue(amazon instanceof AmazonIapStrategy);
		assertEquals(List.of("connected", "failed " + context.getString(R.string.sk_no_products),
				"failed " + context.getString(R.string.sk_purchase_failed)), connectAndBuy(amazon, activity));

		// Google Play's store, chosen where Play services are present (not on this device).
		assertEquals(List.of("connected", "itemsReceived [" + PRODUCT + "]", "failed Item is not available for purchase: " + PRODUCT),
				connectAndBuy(new GoogleIapStrategy(), activity));
	}

	private static IapStrategy readStore(PurchaseManager manager) throws Exception {
		// The chosen store is only held in the private field iapStrategy.
		Field store = PurchaseManager.class.getDeclaredField("iapStrategy");
		store.setAccessible(true);
		return (IapStrategy) store.get(manager);
	}
}
