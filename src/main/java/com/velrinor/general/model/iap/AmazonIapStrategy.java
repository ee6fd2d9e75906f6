/*
 * Connects the app to the Amazon store: connect registers an AmazonPurchasingObserver and asks for
 * the user id, and the observer's answers come back through productsRefreshed and addProductId. A
 * product id becomes an Amazon SKU by prefixing the package name, and turns back into a product id
 * by keeping the text after the last dot. Bought SKUs and the item map live here and fill only as
 * observer callbacks arrive. connect must run before getAvailableItems, which uses the observer
 * that connect creates.
 */
package com.velrinor.general.model.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.velrinor.general.model.iap.AmazonPurchasingObserver.AmazonObserverCallback;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonIapStrategy implements AmazonObserverCallback, IapStrategy {
	
	/**
	 * Holds full Amazon SKUs as the receipts report them, in arrival order, and keeps duplicates.
	 */
	private final List<String> boughtProductIds = new ArrayList<String>();
	
	private final Context context;
	
	private AmazonPurchasingObserver observer;
	
	private Map<String, Item> availableProducts;

	public AmazonIapStrategy(Context context) {
		this.context = context;
	}

	private Set<String> convertListToSkuSet(Context context, List<String> productIds) {
		Set<String> ids = new HashSet<String>();
		for (String productId: productIds) {
			String amazonProductId = getAmazonProductId(context, productId);
			ids.add(amazonProductId);
		}
		return ids;
	}

	private List<String> convertToVelriNorProductIds(List<String> productIds) {
		List<String> ids = new ArrayList<String>();
		for (String productId: productIds) {
			// With no dot, lastIndexOf gives -1 and the whole id is kept; "a.b.c.gold" becomes
			// "gold".
			int separatorIndex = productId.lastIndexOf('.');
			String velriNorProductId = productId.substring(separatorIndex + 1);
			ids.add(velriNorProductId);
		}
		return ids;
	}

	/**
	 * Example: package "a.b.c" and id "gold" give the SKU "a.b.c.gold".
	 */
	public static String getAmazonProductId(Context context, String productId) {
		return context.getPackageName() + "." + productId;
	}

	public void addProductId(String productId) {
		boughtProductIds.add(productId);
	}

	@Override
	public void connect(Context context, PurchaseListener listener) {
		observer = new AmazonPurchasingObserver(context, this);
		// The listener is set before the observer is registered, so the user id response, which
		// leads on to the restore and connected(), already has a listener to tell.
		observer.setListener(listener);
		PurchasingManager.registerObserver(observer);
		PurchasingManager.initiateGetUserIdRequest();		
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void getAvailableItems(Context context, List<String> productIds, PurchaseListener listener) {
		Set<String> skus = convertListToSkuSet(context, productIds);
		observer.setListener(listener);
		PurchasingManager.initiateItemDataRequest(skus);
	}

	@Override
	public List<String> getBoughtProductIds() {
		return convertToVelriNorProductIds(boughtProductIds);
	}

	@Override
	public String getPrice(String productId) {
		Item item = null;
		if (availableProducts != null) {
			// Looks up the full SKU; before productsRefreshed has run, or for an unknown id, the
			// result is "???".
			item = availableProducts.get(getAmazonProductId(context, productId));
		}
		return item != null ? item.getPrice() : "???";
	}

	@Override
	public boolean onPurchaseResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void productsRefreshed(Map<String, Item> products, PurchaseListener listener) {
		availableProducts = products;
		listener.itemsReceived();
	}

	@Override
	public void startPurchase(Activity activity, String productId, boolean subscription, PurchaseListener listener) {
		// Subscriptions are bought under the SKU with ".year" appended, e.g. "a.b.c.gold.year";
		// the outcome arrives in the observer's onPurchaseResponse.
		String subscriptionSuffix = subscription ? ".year" : "";
		PurchasingManager.initiatePurchaseRequest(AmazonIapStrategy.getAmazonProductId(activity, productId) + subscriptionSuffix);
	}


}
