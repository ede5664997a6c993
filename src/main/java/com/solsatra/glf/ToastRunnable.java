package com.solsatra.glf;

import android.widget.Toast;

/**
 * Shows a short toast on the UI thread, replacing the one shown before.
 */
final class ToastRunnable implements Runnable {
	final String text;

	ToastRunnable(String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		// Cancelling the previous toast keeps messages from queueing behind each other.
		if (GL2JNIActivity.toast != null) {
			GL2JNIActivity.toast.cancel();
		}
		GL2JNIActivity.toast = Toast.makeText(GL2JNIActivity.instance, text, Toast.LENGTH_SHORT);
		GL2JNIActivity.toast.show();
	}
}
