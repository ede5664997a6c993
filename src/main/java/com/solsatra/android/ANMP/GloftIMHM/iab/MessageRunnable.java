/*
 * Wraps a message text in a Runnable that shows a short Toast, using the game activity's context,
 * each time it runs.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.widget.Toast;

import com.solsatra.android.ANMP.GloftIMHM.GameActivity;

/**
 * Shows a short message on the UI thread.
 */
final class MessageRunnable implements Runnable {
	private final String msg;

	MessageRunnable(GMPHelper helper, String msg) {
		this.msg = msg;
	}

	public void run() {
		Toast.makeText(GameActivity.getActivityContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
