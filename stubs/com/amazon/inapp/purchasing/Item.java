// Stand-in for Amazon In-App Purchasing v1: Item, a product of the store's catalogue.
package com.amazon.inapp.purchasing;

public class Item {

	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}

	private final String sku;
	private final ItemType itemType;
	private final String price;

	public Item(String sku, ItemType itemType, String price) {
		this.sku = sku;
		this.itemType = itemType;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getPrice() {
		return price;
	}
}
