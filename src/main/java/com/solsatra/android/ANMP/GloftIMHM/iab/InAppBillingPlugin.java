/*
 * Connects an activity to the in-app billing layer. onPluginStart stores the activity and passes
 * it to InAppBilling.init. onActivityResult hands each activity result to whatever
 * ActivityResultHandler the InAppBilling instance holds at that moment.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

public class InAppBillingPlugin {
	private static Activity currentActivity = null;

	/**
	 * The cast throws ClassCastException if the context from SUtils is not an Activity.
	 */
	public static Activity getActivityContext() {
		return (Activity) SUtils.getContext();
	}

	private static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// With no handler registered, the result is reported as not handled (false).
		ActivityResultHandler handler = InAppBilling.getInstance().getActivityResultHandler();
		boolean handled = false;
		if (handler != null) {
			handled = handler.handleActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}

	private static void onPluginStart(Activity act) {
		currentActivity = act;

		InAppBilling.init(currentActivity);
	}

	private static void onPostNativePause() {
		InAppBilling.getInstance().getActivityResultHandler();
	}

	private static void onPostNativeResume() {
		InAppBilling.getInstance().getActivityResultHandler();
	}

	private static void onPreNativePause() {
		InAppBilling.getInstance().getActivityResultHandler();
	}

	private static void onPreNativeResume() {
		InAppBilling.getInstance().getActivityResultHandler();
	}
}
