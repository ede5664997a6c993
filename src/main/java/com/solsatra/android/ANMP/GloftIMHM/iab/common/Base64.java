package com.solsatra.android.ANMP.GloftIMHM.iab.common;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, on one line).
 */
public final class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// android.util.Base64.decode throws IllegalArgumentException on bad input; verify catches
		// it and rejects the purchase.
		return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
	}
}
