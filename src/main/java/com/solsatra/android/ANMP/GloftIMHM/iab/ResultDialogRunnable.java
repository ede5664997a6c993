package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.app.Activity;
import android.app.AlertDialog;

import com.solsatra.android.ANMP.GloftIMHM.GameActivity;

/**
 * Shows the purchase result dialog on the UI thread: the title resource, and the message resource
 * with the given text as its argument.
 */
final class ResultDialogRunnable implements Runnable {
	private final int titleId;
	private final int msgId;
	private final String msg;

	/**
	 * helper is not stored; the dialog is built on the game activity.
	 */
	ResultDialogRunnable(GMPHelper helper, int titleId, int msgId, String msg) {
		this.titleId = titleId;
		this.msgId = msgId;
		this.msg = msg;
	}

	public void run() {
		Activity activity = GameActivity.getActivityContext();
		// msg fills the message resource's format argument, and a message without a placeholder
		// ignores it. The OK button only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(titleId).setMessage(activity.getString(msgId, msg))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
