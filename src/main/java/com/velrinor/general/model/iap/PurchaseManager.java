package com.velrinor.general.model.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velrinor.general.util.AndroidUtils;

import java.util.List;

/**
 * PurchaseManager is a singleton that delegates in-app purchases
 * to a store specific IapStrategy (Google Play, Amazon or a dummy
 * implementation when IAPs are not available).
 */
public class PurchaseManager {

	/**
	 * The request code is used to identify asynchronous purchases
	 * e.g. for subscriptions to keep track of them in onActivityResult.
	 */
	public static final int PURCHASE_REQUEST_CODE = 14;
	private static PurchaseManager instance;

	private IapStrategy iapStrategy;

	private PurchaseManager() { }

	/**
	 * Get the single instance of the PurchaseManager
	 */
	public static PurchaseManager getInstance() {
	    if (instance == null) {
	    	synchronized (PurchaseManager.class) {
				if (instance == null) {
					instance = new PurchaseManager();
				}
			}
	    }
	    return instance;
	}

	/**
	 * Checks whether Google Play services are usable, informing the user
	 * when they are disabled or need an update.
	 */
	public static boolean hasGooglePlay(Context context) {
		boolean hasGooglePlay = false;
		// SERVICE_INVALID and any code not listed give false without a message.
		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
		case ConnectionResult.SUCCESS:
			hasGooglePlay = true;
			break;
		case ConnectionResult.SERVICE_DISABLED:
			Toast.makeText(context, "Your google play is disabled!", Toast.LENGTH_LONG).show();
			break;
		case ConnectionResult.SERVICE_INVALID:
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Toast.makeText(context, "Please update your google play!", Toast.LENGTH_LONG).show();
			break;
		}
		return hasGooglePlay;
	}

	/**
	 * init() must have run first. Every delegating method uses iapStrategy.
	 */
	public void connect(Context context, PurchaseListener listener) {
		iapStrategy.connect(context, listener);
	}

	/**
	 * Make sure to release all the resources from the purchase manager.
	 */
	public void disconnect() {
		this.iapStrategy.disconnect();
	}

	public void getAvailableItems(Context context, List<String> id, PurchaseListener listener) {
		iapStrategy.getAvailableItems(context, id, listener);
	}

	public List<String> getBoughtProductIds() {
		return iapStrategy.getBoughtProductIds();
	}

	public String getPrice(String item) {
		return iapStrategy.getPrice(item);
	}

	public String getProductIdFromSKU(String sku) {
		// On Kindle Fire the fourth dot-separated part is returned, e.g. "com.example.app.gold"
		// gives "gold". An SKU with fewer than four parts throws ArrayIndexOutOfBoundsException.
		// Elsewhere the SKU is returned unchanged.
		if (AndroidUtils.isKindleFire()) {
			String[] skuArray = sku.split("\\.");
			return skuArray[3];
		} else {
			return sku;
		}
	}

	public boolean hasBoughtProductId(String sku) {
		// Compares against the strategy's list. Amazon returns product ids; Google returns SKUs as
		// stored in its inventory.
		return getBoughtProductIds().contains(sku);
	}

	/**
	 * Create an instance depending on the intended store
	 *
	 * @param context Android context
	 * @param IapsEnabled whether in-app purchases are enabled at all
	 */
	public void init(Context context, boolean IapsEnabled) {
		// Only the first call picks a strategy. Later calls are ignored, even with a different
		// flag.
		if (iapStrategy == null) {
			if (!IapsEnabled) {
				iapStrategy = new DummyIapStrategy();
			} else {
				// Google Play takes priority over Kindle Fire detection. The check may show a
				// toast as a side effect.
				if (hasGooglePlay(context)) {
					iapStrategy = new GoogleIapStrategy();
				} else if (AndroidUtils.isKindleFire()) {
					iapStrategy = new AmazonIapStrategy(context);
				} else {
					iapStrategy = new DummyIapStrategy();
				}
			}
		}
	}

	/**
	 * Forward Activity.onActivityResult here. Google flows use PURCHASE_REQUEST_CODE.
	 */
	public boolean onPurchaseResult(int requestCode, int resultCode, Intent data) {
		return iapStrategy.onPurchaseResult(requestCode, resultCode, data);
	}

	public void startPurchase(Activity activity, String productId, boolean subscription, PurchaseListener listener) {
		iapStrategy.startPurchase(activity, productId, subscription, listener);
	}

	public interface PurchaseListener {

		void connected();
		void itemsReceived();
		void itemsReceived(List<String> unavailableProducts);
		void failed(String errorMessage);
		void failedNoIapAvailable(String errorMessage);
		void purchaseFinished(String productId);

	}
}
