package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * The connection check, posted to the UI thread: it marks the check as running (STATUS_PENDING)
 * and probes on a thread of its own, since a network call may not run on the UI thread. The
 * probe sets STATUS_OK when online, otherwise STATUS_FAILED.
 */
final class ConnectionCheckTask implements Runnable {
	private boolean probing = false;

	ConnectionCheckTask(InAppBilling billing) {
	}

	public void run() {
		// The first run, on the UI thread, sets the flag and starts this object on a new thread.
		// That second run takes the else branch and probes.
		if (!probing) {
			probing = true;
			InAppBilling.connectionState = InAppBilling.STATUS_PENDING;
			new Thread(this).start();
		} else {
			InAppBilling.connectionState = InAppBilling.isInternetAvailable() ? InAppBilling.STATUS_OK : InAppBilling.STATUS_FAILED;
		}
	}
}
