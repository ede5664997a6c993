package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Listener for a consume: the engine reads whether the store took it through action 7.
 */
final class ConsumeCallback implements PurchaseCallback {
	private final GMPHelper helper;

	ConsumeCallback(GMPHelper helper) {
		this.helper = helper;
	}

	public void onResult(int response, Purchase purchase) {
		// Any response other than RESPONSE_OK counts as failed; the purchase argument is not used.
		helper.responseData = String.valueOf(response == GMPUtils.RESPONSE_OK ? InAppBilling.STATUS_OK : InAppBilling.STATUS_FAILED);
	}
}
