package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Answer of the store's billing service to a purchase, restore or consume. response is the
 * service's response code (GMPUtils.RESPONSE_OK when it succeeded); purchase is the purchase it
 * concerns, and after a buy or restore only one whose signature and payload GMPUtils checked.
 */
interface PurchaseCallback {
	/**
	 * May be called several times for one restore, once per purchase. purchase is null when none
	 * is delivered.
	 */
	void onResult(int response, Purchase purchase);
}
