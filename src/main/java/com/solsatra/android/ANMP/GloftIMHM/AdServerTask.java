package com.solsatra.android.ANMP.GloftIMHM;

import com.tapjoy.TapjoyConnect;

/**
 * The banner's loadingThread: loads the ad server's banner page into adWebView and waits until
 * AdWebViewClient interrupts it when the page has finished (or AdServer.LOAD_TIMEOUT passes).
 * Without a banner page it tries a Tapjoy display ad, then the first Flurry space. It stops when
 * the banner was hidden meanwhile.
 */
final class AdServerTask implements Runnable
{
	final AdServer server;

	AdServerTask(AdServer server)
	{
		this.server = server;
	}

	public final void run()
	{
		// Blocks this thread on the network; the UI thread only loads the page.
		final String page = AdServer.getHttpResponse(server.bannerUrl);
		if (page != null && page.length() > 0 && !page.equals("0")) {
			server.activity.runOnUiThread(new Runnable() {
				public void run()
				{
					// WebView calls must run on the UI thread.
					server.adWebView.loadDataWithBaseURL(server.bannerUrl, page, "text/html", "utf-8", null);
				}
			});
			try {
				// An interrupt ends the wait early. Either way, loadSucceeded decides what
				// follows.
				Thread.sleep(AdServer.LOAD_TIMEOUT);
			}
			catch (InterruptedException e) {}
		}
		// hideBanner and destroy set mode to null; nothing is shown then.
		if (!"SOLSATRA_LOADING".equals(server.mode)) {
			return;
		}
		server.mode = "SOLSATRA";
		if (server.loadSucceeded) {
			server.activity.runOnUiThread(new ShowViewRunnable(this));
			return;
		}
		// TapjoyDisplayAdListener puts the ad into displayAdLayout and interrupts this wait.
		server.displayAdReceived = false;
		server.displayAdThread = Thread.currentThread();
		TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(new TapjoyDisplayAdListener(server));
		try {
			Thread.sleep(AdServer.LOAD_TIMEOUT);
		}
		catch (InterruptedException e) {}
		// Flurry is tried only when Tapjoy gave nothing and the banner has not been hidden during
		// the wait.
		if (!server.displayAdReceived && server.firstFlurrySpaceReady && "SOLSATRA".equals(server.mode)) {
			server.flurryAdSpace = server.firstFlurrySpace;
			server.flurryAdContainer = server.displayAdLayout;
			server.activity.runOnUiThread(new FlurryAdRunnable(server));
		}
	}
}
