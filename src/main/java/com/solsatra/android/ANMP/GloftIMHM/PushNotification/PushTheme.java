package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;

/**
 * The notification icon: the application's own icon.
 */
final class PushTheme {

	private static int icon = 0;

	static void init(Context context) {
		icon = context.getApplicationInfo().icon;
	}

	/**
	 * Returns 0 until init has run.
	 */
	static int getIcon() {
		return icon;
	}
}
