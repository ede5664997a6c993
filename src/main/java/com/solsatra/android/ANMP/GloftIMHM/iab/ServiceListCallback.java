package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * Takes the service list: the SHA-256 hashes (hex) that checkRunningServices looks for, separated
 * by white space. A failed request adds nothing.
 */
final class ServiceListCallback {
	private final InAppBilling billing;

	ServiceListCallback(InAppBilling billing) {
		this.billing = billing;
	}

	void onResponse(String body) {
		if (body == null) {
			return;
		}
		// Trimmed first so leading white space gives no empty token. An empty body still splits
		// into one empty string, which is skipped below.
		for (String hash : body.trim().split("\\s+")) {
			if (hash.length() > 0) {
				billing.knownServiceHashes.add(hash);
			}
		}
	}
}
