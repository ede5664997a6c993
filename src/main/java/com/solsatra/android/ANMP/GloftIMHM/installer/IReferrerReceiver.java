package com.solsatra.android.ANMP.GloftIMHM.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Tracking;

/**
 * Receives the store's INSTALL_REFERRER broadcast, saves the referrer for Tracking and has Tracking
 * send it.
 */
public class IReferrerReceiver extends BroadcastReceiver {
	static final String ACTION = "com.android.vending.INSTALL_REFERRER";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// A missing or empty referrer is dropped without being saved or sent.
		if (referrer == null || referrer.isEmpty())
			return;
		// The broadcast can arrive before the game has set a context, so the application context
		// is used in that case.
		if (SUtils.getContext() == null)
			SUtils.setContext(context.getApplicationContext());
		SUtils.setPreference("InstallReferrer", referrer, "GameActivityPrefs");
		Tracking.SendInstallReferrer();
	}

	/**
	 * Sends this app a test referrer broadcast (qaTestingConfigs.txt: INSTALL_REFERRER_TEST).
	 */
	public static void sendBroadcastIntent(Context context) {
		Intent intent = new Intent(ACTION);
		// setClass makes the intent explicit, so only this receiver gets the test referrer.
		intent.setClass(context, IReferrerReceiver.class);
		intent.putExtra("referrer", "utm_source=qa_test&utm_medium=INSTALL_REFERRER_TEST");
		context.sendBroadcast(intent);
	}
}
