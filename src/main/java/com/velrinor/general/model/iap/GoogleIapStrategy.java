/*
 * Runs purchases through Google Play via IabHelper. connect builds the helper and starts its
 * setup, and the setup result sets isInitialized and tells the listener. getAvailableItems then
 * queries the store and caches the returned Inventory, which getPrice and getBoughtProductIds
 * read. startPurchase launches a purchase flow whose result comes back as an activity result, so
 * the hosting activity must pass it to onPurchaseResult. disconnect disposes the helper, after
 * which purchases are refused until connect runs again.
 */
package com.velrinor.general.model.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;
import com.velrinor.general.util.play_purchases.IabHelper;
import com.velrinor.general.util.play_purchases.IabHelper.OnIabPurchaseFinishedListener;
import com.velrinor.general.util.play_purchases.IabHelper.OnIabSetupFinishedListener;
import com.velrinor.general.util.play_purchases.IabHelper.QueryInventoryFinishedListener;
import com.velrinor.general.util.play_purchases.IabResult;
import com.velrinor.general.util.play_purchases.Inventory;
import com.velrinor.general.util.play_purchases.Purchase;
import com.velrinor.general.util.play_purchases.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleIapStrategy implements IapStrategy {

	public static final String NO_PRICE_FOUND_STRING = "???";

	/**
	 * Set from the setup result; purchaseIsInProgress blocks a second flow until the first one
	 * finishes.
	 */
	boolean isInitialized;
	boolean purchaseIsInProgress = false;
	private IabHelper playHelper;
	private Inventory inventory;

	GoogleIapStrategy() {}

	private SkuDetails getSkuDetails(String productId) {
		if (inventory != null) {
			return inventory.getSkuDetails(productId);
		} else {
			return null;
		}
	}

	private boolean isInitialized() {
		// Both checks are needed because disconnect nulls the helper but leaves the flag true.
		return playHelper != null && isInitialized;
	}

	/**
	 * Store inventory in this class for price retrieval.
	 *
	 * The only place this should be called is in our listener to
	 * retrieval as otherwise we deliver undefined data.
	 *
	 * @param inventory inventory delivered by IabHelper
	 */
	final void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	@Override
	public void connect(Context context, final PurchaseListener listener) {
		playHelper = new IabHelper(context, CustomerAppConstants.computeApplicationPublicKey());
		playHelper.startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				isInitialized = result.isSuccess();
				if (result.isSuccess()) {
					listener.connected();
				} else {
					listener.failed(result.getMessage());
				}
			}
		});
	}

	@Override
	public void disconnect() {
		if (playHelper != null) {
			playHelper.dispose();
		}
		playHelper = null;
	}

	@Override
	public void getAvailableItems(Context context, final List<String> productIds, final PurchaseListener listener) {
		QueryInventoryFinishedListener iabListener = new QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				List<String> unavailableProducts = new ArrayList<String>();
				if (result.isSuccess()) {
					for (String productId: productIds) {
						// The inventory is stored only if at least one requested product has
						// details, so a query that finds none keeps the previous inventory and its
						// prices.
						if (inv.getSkuDetails(productId) == null) {
							unavailableProducts.add(productId);
						} else {
							setInventory(inv);
						}
					}
					// An empty list means every requested product was found.
					listener.itemsReceived(unavailableProducts);
				} else {
					listener.failed(result.getMessage());
				}
			}
		};
		// If the helper is not ready, no query is made and the listener is not called.
		if (playHelper.isReady()) {
			playHelper.queryInventoryAsync(true, productIds, iabListener);
		}
	}

	@Override
	public List<String> getBoughtProductIds() {
		if (inventory != null) {
			// Owned SKUs come from the last stored inventory, so the list is empty until a query
			// has found at least one product.
			return inventory.getAllOwnedSkus();
		}
		else {
			return new ArrayList<String>();
		}
	}

	@Override
	public String getPrice(String productId) {
		SkuDetails details = getSkuDetails(productId);
		return details != null ? details.getPrice() : NO_PRICE_FOUND_STRING;
	}

	@Override
	public boolean onPurchaseResult(int requestCode, int resultCode, Intent data) {
		if (playHelper == null)
		    return false;
		// Returns whether the helper handled this result; it is false when disconnected, so the
		// caller can handle the result itself.
		return playHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startPurchase(Activity activity, final String productId, boolean subscription, final PurchaseListener listener) {
		// get a callback to asynchronous purchase
		OnIabPurchaseFinishedListener purchaseFinishedListener = new OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				// Cleared before notifying, so the listener may start another purchase right away.
				GoogleIapStrategy.this.purchaseIsInProgress = false;
			      if (result.isSuccess()) {
			    	  listener.purchaseFinished(productId);
			      }
			      else {
					  listener.failed(result.getMessage());
			      }
			}
		};
		// purchasing
		if (isInitialized() && !purchaseIsInProgress) {
			purchaseIsInProgress = true;
			if (subscription) {
				// Both flows use PurchaseManager.PURCHASE_REQUEST_CODE, so onPurchaseResult can
				// match the returning activity result.
				playHelper.launchSubscriptionPurchaseFlow(activity, productId, PurchaseManager.PURCHASE_REQUEST_CODE, purchaseFinishedListener, "");
			} else {
				playHelper.launchPurchaseFlow(activity, productId, PurchaseManager.PURCHASE_REQUEST_CODE, purchaseFinishedListener, "");
			}
		}
	}

}
