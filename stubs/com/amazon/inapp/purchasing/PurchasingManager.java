// Stand-in for Amazon In-App Purchasing v1: PurchasingManager. The store here is an empty one: its
// catalogue has no items, the user owns nothing, and purchase requests fail. Responses reach the
// registered observer on the main thread, as posts to the main looper. Only a test's own call to
// setStoreForTest gives the store anything else.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.ItemDataResponse.ItemDataRequestStatus;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {

	private static final String TAG = BasePurchasingObserver.TAG;

	private static BasePurchasingObserver observer;

	private static Map<String, Item> catalogue = new HashMap<String, Item>();
	private static Set<Receipt> receipts = new HashSet<Receipt>();
	private static boolean acceptsPurchases = false;

	private PurchasingManager() {
	}

	/**
	 * For tests only: the store's catalogue (by SKU), the receipts the user already holds, and
	 * whether a purchase of a catalogue item succeeds.
	 */
	public static void setStoreForTest(Map<String, Item> items, Set<Receipt> ownedReceipts, boolean purchasesSucceed) {
		catalogue = new HashMap<String, Item>(items);
		receipts = new HashSet<Receipt>(ownedReceipts);
		acceptsPurchases = purchasesSucceed;
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		Log.i(TAG, "registerObserver " + purchasingObserver);
		observer = purchasingObserver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Not the live store.
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static void initiateGetUserIdRequest() {
		Log.i(TAG, "initiateGetUserIdRequest");
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdRequestStatus.SUCCESSFUL));
			}
		});
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		Log.i(TAG, "initiateItemDataRequest " + skus);
		final Map<String, Item> found = new HashMap<String, Item>();
		boolean unavailable = false;
		for (String sku : skus) {
			Item item = catalogue.get(sku);
			if (item != null) {
				found.put(sku, item);
			} else {
				unavailable = true;
			}
		}
		final ItemDataRequestStatus status = unavailable ? ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS : ItemDataRequestStatus.SUCCESSFUL;
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(status, found));
			}
		});
	}

	public static void initiatePurchaseRequest(String sku) {
		Log.i(TAG, "initiatePurchaseRequest " + sku);
		PurchaseRequestStatus status;
		Receipt receipt = null;
		Item item = catalogue.get(sku);
		if (!acceptsPurchases) {
			status = PurchaseRequestStatus.FAILED;
		} else if (item == null) {
			status = PurchaseRequestStatus.INVALID_SKU;
		} else if (findReceipt(sku) != null) {
			status = PurchaseRequestStatus.ALREADY_ENTITLED;
		} else {
			SubscriptionPeriod period = item.getItemType() == Item.ItemType.SUBSCRIPTION ? new SubscriptionPeriod(new Date(), null) : null;
			receipt = new Receipt(sku, item.getItemType(), period);
			receipts.add(receipt);
			status = PurchaseRequestStatus.SUCCESSFUL;
		}
		final PurchaseResponse response = new PurchaseResponse(status, receipt);
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}

	/**
	 * The offset is only logged. Every receipt the user holds comes back on each call, unlike the
	 * library, which returns the updates after the offset.
	 */
	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		Log.i(TAG, "initiatePurchaseUpdatesRequest from " + offset);
		final Set<Receipt> owned = new HashSet<Receipt>(receipts);
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus.SUCCESSFUL, owned));
			}
		});
	}

	private static Receipt findReceipt(String sku) {
		for (Receipt receipt : receipts) {
			if (receipt.getSku().equals(sku)) {
				return receipt;
			}
		}
		return null;
	}

	private static void deliver(Runnable response) {
		if (observer == null) {
			Log.w(TAG, "No observer registered; the response is dropped");
			return;
		}
		new Handler(Looper.getMainLooper()).post(response);
	}
}
