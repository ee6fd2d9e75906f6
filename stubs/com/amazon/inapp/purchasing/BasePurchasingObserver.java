// Stand-in for Amazon In-App Purchasing v1: BasePurchasingObserver, which receives the store's
// responses on the main thread. The default callbacks only log.
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.util.Log;

public class BasePurchasingObserver {

	static final String TAG = "AmazonPurchasing";

	private final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
		Log.i(TAG, "onSdkAvailable in " + context.getPackageName() + ", sandbox " + isSandboxMode);
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
		Log.i(TAG, "onGetUserIdResponse " + response.getUserIdRequestStatus());
	}

	public void onItemDataResponse(ItemDataResponse response) {
		Log.i(TAG, "onItemDataResponse " + response.getItemDataRequestStatus());
	}

	public void onPurchaseResponse(PurchaseResponse response) {
		Log.i(TAG, "onPurchaseResponse " + response.getPurchaseRequestStatus());
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.i(TAG, "onPurchaseUpdatesResponse " + response.getPurchaseUpdatesRequestStatus());
	}
}
