// Stand-in for the Google Play in-app billing helper: IabHelper. The store here is an empty one:
// setup succeeds, the inventory lists no products and nothing owned, and every purchase flow ends
// in a failed result. Results reach the listeners on the main thread, as posts to the main looper.
// Only a test's own call to setStoreForTest gives the store anything else.
package com.velrinor.general.util.play_purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final String TAG = "IabHelper";

	private static Map<String, String> storePrices = new HashMap<String, String>();
	private static List<String> storeOwnedSkus = new ArrayList<String>();
	private static boolean storeAcceptsPurchases = false;

	private boolean setupDone = false;
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
		Log.i(TAG, "IabHelper for " + context.getPackageName() + " with key '" + base64PublicKey + "'");
	}

	/**
	 * For tests only: the products the store lists with their prices (by SKU), the SKUs the user
	 * owns, and whether a purchase of a listed product succeeds.
	 */
	public static void setStoreForTest(Map<String, String> prices, List<String> ownedSkus, boolean purchasesSucceed) {
		storePrices = new HashMap<String, String>(prices);
		storeOwnedSkus = new ArrayList<String>(ownedSkus);
		storeAcceptsPurchases = purchasesSucceed;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Log.i(TAG, "startSetup");
		post(new Runnable() {
			@Override
			public void run() {
				if (disposed) {
					return;
				}
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void dispose() {
		Log.i(TAG, "dispose");
		setupDone = false;
		disposed = true;
	}

	public boolean isReady() {
		return setupDone && !disposed;
	}

	/**
	 * Unlike the sample helper, this stub never checks that setup is done. It also lists details
	 * only for moreSkus, not for owned SKUs as well.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		Log.i(TAG, "queryInventoryAsync details " + querySkuDetails + " for " + moreSkus);
		final Inventory inventory = new Inventory();
		for (String sku : storeOwnedSkus) {
			inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, sku));
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				String price = storePrices.get(sku);
				if (price != null) {
					inventory.addSkuDetails(new SkuDetails(sku, price));
				}
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * No purchase screen is ever started here (each flow ends at once), so there is no activity
	 * result of a purchase to handle.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The sample helper returns true for the request code of its own purchase flow.
		Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode + " " + data);
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		Log.i(TAG, "launchPurchaseFlow " + itemType + " " + sku + " request " + requestCode + " payload '" + extraData + "' from " + act.getClass().getName());
		final IabResult result;
		Purchase purchase = null;
		if (!storeAcceptsPurchases || !storePrices.containsKey(sku)) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item is not available for purchase: " + sku);
		} else if (storeOwnedSkus.contains(sku)) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item is already owned: " + sku);
		} else {
			storeOwnedSkus.add(sku);
			purchase = new Purchase(itemType, sku);
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
		}
		final Purchase info = purchase;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, info);
			}
		});
	}

	/**
	 * The sample helper posts async query results to a handler of the calling thread, not to the
	 * main looper.
	 */
	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
