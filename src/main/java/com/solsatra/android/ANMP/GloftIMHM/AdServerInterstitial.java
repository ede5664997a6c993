package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the ad server's interstitial page (AdServer.interstitialPage) full screen. Its links close
 * it (InterstitialWebViewClient); so does Back.
 */
public class AdServerInterstitial extends Activity
{
	FrameLayout container;
	InterstitialWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		webView = new InterstitialWebView(this, this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new InterstitialWebViewClient(this));
		webView.setWebChromeClient(new InterstitialChromeClient(this));
		// Shown by InterstitialWebViewClient once the page has loaded.
		webView.setVisibility(View.INVISIBLE);
		container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(container);
		// preloadUrl is the base, so the page's relative links resolve against the ad server.
		webView.loadDataWithBaseURL(GameActivity.adServer.preloadUrl, GameActivity.adServer.interstitialPage, "text/html", "utf-8", null);
	}

	@Override
	public void onBackPressed()
	{
		// Skips super.onBackPressed: closing goes through closeInterstitial so the page is torn
		// down before finish.
		closeInterstitial(this);
	}

	/** Any thread: tears the page down and finishes on the UI thread (InterstitialDestroyTask). */
	static void closeInterstitial(AdServerInterstitial interstitial)
	{
		// runOnUiThread runs the task at once when already on the UI thread, and posts it
		// otherwise.
		interstitial.runOnUiThread(new InterstitialDestroyTask(interstitial));
	}

	/** A "play:" link: the video page opens in AdServerVideos. */
	static void playVideo(AdServerInterstitial interstitial, String url)
	{
		Intent intent = new Intent(interstitial, AdServerVideos.class);
		intent.putExtra("url", url);
		interstitial.startActivity(intent);
	}

	static void openLink(AdServerInterstitial interstitial, String url)
	{
		try {
			// With no application for the URL this throws ActivityNotFoundException; the link then
			// does nothing.
			interstitial.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e) {
			// there is no application to handle this url
		}
	}

	static void openMarket(AdServerInterstitial interstitial, String url)
	{
		openLink(interstitial, url);
	}

	static void openYoutube(AdServerInterstitial interstitial, String url)
	{
		openLink(interstitial, url);
	}

	/** The T store's intent for a product, or null when the store is not installed. */
	static Intent createStoreIntent(AdServerInterstitial interstitial, Context context, String product)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
		if (intent != null) {
			// Reuses the store's activity when it is already on top instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			intent.setAction("COLLAB_ACTION");
			// Sent as bytes in the platform's default charset; product "X" gives
			// "PRODUCT_VIEW/X/0".
			intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + product + "/0").getBytes());
			intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		}
		return intent;
	}

	/** Any thread: a short toast (InterstitialToastRunnable). */
	void showMessage(String message)
	{
		runOnUiThread(new InterstitialToastRunnable(this, message));
	}
}
