// Stand-in for the Google Play in-app billing helper: Purchase, one product the user owns.
package com.velrinor.general.util.play_purchases;

public class Purchase {

	private final String itemType;
	private final String sku;

	/**
	 * The sample's Purchase is built from the purchase JSON and a signature instead.
	 */
	public Purchase(String itemType, String sku) {
		this.itemType = itemType;
		this.sku = sku;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}
}
