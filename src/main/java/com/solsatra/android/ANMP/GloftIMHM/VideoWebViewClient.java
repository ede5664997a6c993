package com.solsatra.android.ANMP.GloftIMHM;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the video ad page: "link:" opens the link's target outside (LinkRunnable),
 * "exit:" closes the page; everything else loads in place.
 */
final class VideoWebViewClient extends WebViewClient
{
	final AdServerVideos videos;

	VideoWebViewClient(AdServerVideos videos)
	{
		this.videos = videos;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		// A page with a certificate error is not loaded.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true keeps the WebView from loading the link: or exit: URL itself.
		if (url.startsWith("link:")) {
			// Resolving the redirect is network work, so it runs on its own thread.
			new Thread(new LinkRunnable(this, url)).start();
			return true;
		}
		if (url.startsWith("exit:")) {
			videos.finish();
			return true;
		}
		// false lets the WebView load the URL itself.
		return false;
	}
}
