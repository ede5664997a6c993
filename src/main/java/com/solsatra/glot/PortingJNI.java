package com.solsatra.glot;

import android.app.Activity;

/**
 * Holds the game's activity for the native side.
 */
public class PortingJNI {
	public static Activity activity = null;

	/**
	 * Each call replaces the stored activity.
	 */
	public static void Init(Activity a) {
		activity = a;
	}
}
