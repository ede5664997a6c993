package com.solsatra.android.ANMP.GloftIMHM.iab.common;

/**
 * The item catalogue: the items the game names and the one selected for a purchase. No billing
 * server gives it a list, so an item has no fields beyond its id, which is also its purchase sku.
 */
public abstract class AServerInfo {
	protected String selectedItem = null;

	public void selectItem(String itemId) {
		selectedItem = itemId;
	}

	/**
	 * After reset, getPurchaseSku returns null until an item is selected again.
	 */
	public void reset() {
		selectedItem = null;
	}

	/**
	 * The store sku of the selected item; null when none is selected.
	 */
	public String getPurchaseSku() {
		return selectedItem;
	}

	/**
	 * A field of the item; null, as the catalogue holds no field.
	 */
	public String getItemField(String itemId, String field) {
		return null;
	}

	/**
	 * The value of a field of the item, "" when it has none.
	 */
	public String getItemValue(String itemId, String field) {
		// Always "" here unless a subclass overrides getItemField.
		String value = getItemField(itemId, field);
		return value != null ? value : "";
	}
}
