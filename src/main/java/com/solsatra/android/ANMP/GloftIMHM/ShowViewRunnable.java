/*
 * Makes the ad web view of the host task's server visible when run.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class ShowViewRunnable implements Runnable {
	final AdServerTask host;

	ShowViewRunnable(AdServerTask task) {
		host = task;
	}

	public final void run() {
		host.server.adWebView.setVisibility(View.VISIBLE);
	}
}
