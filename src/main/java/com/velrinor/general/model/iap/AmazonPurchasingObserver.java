/*
 * Receives the Amazon purchasing SDK's asynchronous answers and turns them into PurchaseListener
 * calls and updates on the AmazonObserverCallback. Connecting runs as a chain: a successful user
 * id response starts a purchase-updates request from the beginning, and the receipts from that
 * request restore owned items before connected() is reported. Item data responses hand the item
 * map to the callback, and purchase responses record the bought SKU. The listener is shared
 * mutable state replaced by setListener, so each response goes to whichever listener was set last.
 */
package com.velrinor.general.model.iap;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;
import com.velrinor.hp1112.R;

import java.util.Date;
import java.util.Map;

public class AmazonPurchasingObserver extends BasePurchasingObserver {

	private final Context context;
	private final AmazonObserverCallback callback;
	private PurchaseListener listener;
		
	public AmazonPurchasingObserver(Context context, AmazonObserverCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Valid only when the period started at or before now and either has no end date or its end
	 * has not passed. Example: started yesterday and ending tomorrow gives true; ended yesterday
	 * sets cancelled and gives false; starting tomorrow gives false.
	 */
	private boolean isSubscriptionValid(Receipt receipt) {
		boolean timeframeValid = false;
		boolean cancelled = false;
		SubscriptionPeriod period = receipt.getSubscriptionPeriod();
		Date currentTime = new Date();
		Date start = period.getStartDate();
		Date end = period.getEndDate();
		if (start.before(currentTime) || start.equals(currentTime)) {
			if (end !=null && currentTime.after(end)) {
				cancelled = true;
			}
			timeframeValid = true;
		}
		if (timeframeValid && !cancelled) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		if (response.getUserIdRequestStatus() == GetUserIdRequestStatus.SUCCESSFUL) {
			// Offset.BEGINNING asks for the user's receipts from the start, so earlier purchases
			// are restored on each connect.
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		} else {
			listener.failedNoIapAvailable(context.getString(R.string.sk_no_connection));
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		switch (response.getItemDataRequestStatus()) {
		case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
			// some skus were valid and some not; treated as a failure
			listener.failed(context.getString(R.string.sk_no_products));
			break;
		case SUCCESSFUL:
			// Only a fully successful response stores items; the callback then calls
			// itemsReceived() on this same listener.
			callback.productsRefreshed(response.getItemData(), listener);
			break;
		case FAILED:
			listener.failedNoIapAvailable(context.getString(R.string.sk_no_products));
			break;
		}
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
        // If the purchase was successful the purchased sku is unlocked.
		PurchaseRequestStatus status = response.getPurchaseRequestStatus();
		if (status == PurchaseRequestStatus.SUCCESSFUL) {
			// The receipt SKU is the full Amazon SKU, so the listener gets it with the package
			// prefix; PurchaseManager.getProductIdFromSKU strips that prefix on Kindle Fire
			// devices.
			callback.addProductId(response.getReceipt().getSku());
			listener.purchaseFinished(response.getReceipt().getSku());
		} else if (status == PurchaseRequestStatus.ALREADY_ENTITLED) {
			listener.failed(context.getString(R.string.sk_purchase_failed));
		} else if (status == PurchaseRequestStatus.FAILED) {
			listener.failed(context.getString(R.string.sk_purchase_failed));
		} else if (status == PurchaseRequestStatus.INVALID_SKU) {
			listener.failed(context.getString(R.string.sk_purchase_failed));
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Restores entitlements and still valid subscriptions of the current user.
		switch (response.getPurchaseUpdatesRequestStatus()) {
		case SUCCESSFUL:
        	for (Receipt receipt: response.getReceipts()) {
            	switch(receipt.getItemType()){
            	// Entitled receipts always count, subscriptions only while isSubscriptionValid
            	// holds; other item types are skipped.
            	case ENTITLED:
            		callback.addProductId(receipt.getSku());
            		break;
            	case SUBSCRIPTION:
            		if (isSubscriptionValid(receipt)) {
            			callback.addProductId(receipt.getSku());
            		}
            		break;
            	}
        	}
        	// connected() comes only after every receipt has been processed, so
        	// getBoughtProductIds is complete by then.
        	listener.connected();
        	break;
        case FAILED:
        	// the restore functionality is not available at this point
        	listener.failedNoIapAvailable(context.getString(R.string.sk_no_connection));
        	break;
		}
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		super.onSdkAvailable(isSandboxMode);
	}

	public void setListener(PurchaseListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by AmazonIapStrategy, which owns the stored items and the bought SKUs.
	 */
	public interface AmazonObserverCallback {

		void productsRefreshed(Map<String, Item> itemData, PurchaseListener listener);
		void addProductId(String productId);

	}

}
