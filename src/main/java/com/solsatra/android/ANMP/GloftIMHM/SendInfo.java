package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;

/**
 * Holds the context the native side's info reports use.
 */
public class SendInfo {
	public static Context context = null;

	/**
	 * Replaces the previous context; null is stored as given.
	 */
	public static void setContext(Context c) {
		context = c;
	}
}
