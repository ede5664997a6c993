package com.solsatra.android.ANMP.GloftIMHM.iab.common;

/**
 * Reader of the encoded key data. This build decodes nothing: decode answers null, so
 * InAppBilling.gk() uses the key the code holds in plain form.
 */
public final class DefReader {
	private static DefReader instance = null;

	public static DefReader getInstance() {
		if (instance == null) {
			instance = new DefReader();
		}
		return instance;
	}

	public String decode(String data, String code) {
		// Returns null whatever the input, so callers must handle null.
		return null;
	}
}
