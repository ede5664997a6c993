package com.solsatra.android.ANMP.GloftIMHM.iab;

import com.solsatra.android.ANMP.GloftIMHM.iab.common.AServerInfo;

/**
 * The engine's billing actions on top of one store's helper (GMPHelper): buy, confirm, restore,
 * and the state the engine reads back with action 7.
 */
public abstract class BaseBillingHelper {
	protected AServerInfo serverInfo;

	/**
	 * The state of the last buy, restore or consume as text (an InAppBilling STATUS_ value); null
	 * until one has run.
	 */
	String responseData = null;

	public BaseBillingHelper(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public String getResponseData() {
		return responseData;
	}

	/**
	 * Saves the pending record (STATUS_PENDING) before the purchase activity starts, so that a buy
	 * whose result never arrives is resumed by the next one.
	 */
	public void purchaseItem(String itemId) {
		// The record is saved before buyItem starts the purchase. It is cleared only when buyItem
		// reports that the purchase could not start.
		InAppBilling.save(InAppBilling.STATUS_PENDING);
		responseData = String.valueOf(InAppBilling.STATUS_PENDING);
		if (!buyItem(itemId)) {
			InAppBilling.clear();
			// The purchase never started, so the engine reads STATUS_FAILED.
			responseData = String.valueOf(InAppBilling.STATUS_FAILED);
		}
	}

	/**
	 * Flow 1 (no connection, a listed service running, or no service list yet) buys nothing: the
	 * engine reads STATUS_RETRY. Flow 2 (the connection check still running) and flow 3 (the
	 * pending purchase read back) buy as purchaseItem does.
	 */
	public void purchaseItemWithFlow(int flow, String itemId) {
		// Every flow other than 1 buys, including unknown values.
		if (flow == 1) {
			responseData = String.valueOf(InAppBilling.STATUS_RETRY);
		} else {
			purchaseItem(itemId);
		}
	}

	public void confirmTransaction(String pendingKey) {
		consumePurchase(pendingKey);
	}

	public void restoreTransactions() {
		restorePurchases();
	}

	public abstract void showResult(int result, String message);

	public abstract void consumePurchase(String request);

	public abstract boolean restorePurchases();

	public abstract boolean buyItem(String itemUID);

	public abstract void release();
}
