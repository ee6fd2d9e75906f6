// Stand-in for the Google Play in-app billing helper: SkuDetails, the store's listing of one
// product.
package com.velrinor.general.util.play_purchases;

public class SkuDetails {

	private final String sku;
	private final String price;

	/**
	 * The sample's SkuDetails is built from the store's JSON instead.
	 */
	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
