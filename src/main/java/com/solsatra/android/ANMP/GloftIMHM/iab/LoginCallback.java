package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Listener for the answer of the store's sign-in: a refusal is shown as a failed result.
 */
final class LoginCallback implements PurchaseCallback {
	private final GMPHelper helper;

	LoginCallback(GMPHelper helper) {
		this.helper = helper;
	}

	public void onResult(int response, Purchase purchase) {
		// Success shows nothing; only a refusal reports a failed result for the item in
		// InAppBilling.itemId.
		if (response != GMPUtils.RESPONSE_OK) {
			helper.showResult(GMPHelper.RESULT_FAILED, InAppBilling.itemId);
		}
	}
}
