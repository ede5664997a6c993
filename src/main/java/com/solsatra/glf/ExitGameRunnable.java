package com.solsatra.glf;

/**
 * Shuts the native engine down and closes the activity.
 */
final class ExitGameRunnable implements Runnable {
	final GL2JNIActivity activity;

	ExitGameRunnable(GL2JNIActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The native engine is destroyed before the activity finishes.
		GL2JNILib.destroy();
		activity.finish();
	}
}
