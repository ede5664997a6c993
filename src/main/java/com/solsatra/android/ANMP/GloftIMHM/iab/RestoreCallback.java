package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Listener for a restore: each owned purchase the store lists (signature checked) goes to the
 * engine as a new purchase, for it to confirm; a restore that finds none hands nothing over. The
 * engine reads the outcome through action 7.
 */
final class RestoreCallback implements PurchaseCallback {
	private final GMPHelper helper;

	RestoreCallback(GMPHelper helper) {
		this.helper = helper;
	}

	public void onResult(int response, Purchase purchase) {
		if (purchase != null) {
			// Each purchase overwrites the stored token, so after several purchases the last one's
			// token remains.
			InAppBilling.purchaseToken = purchase.token;
			helper.processPurchase(purchase);
		}
		// Written on every call, so the last answer decides the status. A restore that delivers
		// purchases reports STATUS_OK.
		helper.responseData = String.valueOf(response == GMPUtils.RESPONSE_OK ? InAppBilling.STATUS_OK : InAppBilling.STATUS_FAILED);
	}
}
