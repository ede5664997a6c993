package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Starts the purchase flow of the purchase activity on the UI thread.
 */
final class PurchaseLaunchRunnable implements Runnable {
	private final GMPActivity activity;

	PurchaseLaunchRunnable(GMPActivity activity) {
		this.activity = activity;
	}

	/**
	 * Calls startPurchaseFlow on whatever thread runs this; the class doc expects it to be posted
	 * to the UI thread.
	 */
	public void run() {
		activity.startPurchaseFlow();
	}
}
