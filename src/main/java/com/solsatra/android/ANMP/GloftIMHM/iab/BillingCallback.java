package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * The helper's listener for the result of a buy. A paid purchase is kept in the encrypted pending
 * record until the engine confirms it (action 2), then handed to the engine; an unpaid one drops
 * the record. Either way the engine reads the state back through action 7.
 */
final class BillingCallback implements PurchaseCallback {
	private final GMPHelper helper;

	BillingCallback(GMPHelper helper) {
		this.helper = helper;
	}

	public void onResult(int response, Purchase purchase) {
		if (purchase != null) {
			InAppBilling.purchaseToken = purchase.token;
			InAppBilling.orderId = purchase.orderId;
			InAppBilling.developerPayload = purchase.developerPayload;
			InAppBilling.signature = purchase.signature;
			InAppBilling.originalJson = purchase.originalJson;
			// Joins order id and token with "|": for example, order A1 and token t9 give "A1|t9".
			InAppBilling.pendingKey = purchase.orderId + "|" + purchase.token;
			// The record is saved as STATUS_OK before processPurchase runs, so the paid purchase
			// is stored before anything else uses it.
			InAppBilling.save(InAppBilling.STATUS_OK);
			helper.responseData = String.valueOf(InAppBilling.STATUS_OK);
			helper.processPurchase(purchase);
			helper.showResult(GMPHelper.RESULT_OK, purchase.sku);
		} else {
			InAppBilling.clear();
			helper.responseData = String.valueOf(InAppBilling.STATUS_FAILED);
			// Only a user cancel reports RESULT_CANCELLED; any other failure reports
			// RESULT_FAILED. There is no purchase, so the requested item id is shown.
			helper.showResult(response == GMPUtils.RESPONSE_USER_CANCELED ? GMPHelper.RESULT_CANCELLED
					: GMPHelper.RESULT_FAILED, InAppBilling.itemId);
		}
	}
}
