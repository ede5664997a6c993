package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Runs one action the engine asked for (set-up, buy, confirm, restore) on a thread of its own.
 */
final class ActionTask implements Runnable {
	private final InAppBilling billing;
	private final int action;

	ActionTask(InAppBilling billing, int action) {
		this.billing = billing;
		this.action = action;
	}

	/**
	 * The action number is passed on unchanged; dispatchAction decides what it means.
	 */
	public void run() {
		billing.dispatchAction(action);
	}
}
