/*
 * Stands in when in-app purchases are off or no supported store is found: it answers at once on
 * the caller's thread, owns nothing, prices every product as an empty string and fails every
 * purchase with a fixed message.
 */
package com.velrinor.general.model.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

public class DummyIapStrategy implements IapStrategy {

	@Override
	public void connect(Context context, PurchaseListener listener) {
		listener.connected();
	}

	@Override
	public void disconnect() {
		// nothing to do
	}

	@Override
	public void getAvailableItems(Context context, List<String> productIds, PurchaseListener listener) {
		// Passes the requested ids as the unavailable list, so every product is reported missing.
		listener.itemsReceived(productIds);
	}

	@Override
	public List<String> getBoughtProductIds() {
		return new ArrayList<String>();
	}

	@Override
	public String getPrice(String productId) {
		return "";
	}

	@Override
	public boolean onPurchaseResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void startPurchase(Activity activity, String productId, boolean subscription, PurchaseListener listener) {
		listener.failed("Sorry this application is not configured for IAPs.");
	}

}
