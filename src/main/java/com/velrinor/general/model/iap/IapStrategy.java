/*
 * Defines the store backend that PurchaseManager picks once in init and forwards every call to;
 * connecting, item queries and purchases report back asynchronously through the given
 * PurchaseListener.
 */
package com.velrinor.general.model.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;

import java.util.List;

public interface IapStrategy {

	void connect(Context context, PurchaseListener listener);

	void disconnect();

	void getAvailableItems(Context context, List<String> id, PurchaseListener listener);

	List<String> getBoughtProductIds();

	String getPrice(String productId);

	boolean onPurchaseResult(int requestCode, int resultCode, Intent data);

	void startPurchase(Activity activity, String productId, boolean subscription, PurchaseListener listener);

}
