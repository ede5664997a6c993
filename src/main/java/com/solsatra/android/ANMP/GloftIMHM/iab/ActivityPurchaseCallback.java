package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * The purchase screen's own callback: once the store has answered, the purchase activity closes
 * (GMPUtils hands the answer to the helper's listener as well).
 */
final class ActivityPurchaseCallback implements PurchaseCallback {
	private final GMPActivity activity;

	ActivityPurchaseCallback(GMPActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the screen whatever the response: paid, cancelled or failed.
	 */
	public void onResult(int response, Purchase purchase) {
		activity.finish();
	}
}
