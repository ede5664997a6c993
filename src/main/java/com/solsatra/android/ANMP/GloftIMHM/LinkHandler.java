package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the welcome screen: "goto:" sends its target to the game and closes the screen,
 * "exit:" closes it, "play:" starts an installed game, "market://" opens the store, and "link:"
 * and the server's redirects are resolved off the UI thread, then opened outside the game.
 */
final class LinkHandler extends WebViewClient
{
	final SplashScreenActivity activity;
	
	LinkHandler(SplashScreenActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if ( url.startsWith("goto:") ) {
			// replace removes every "goto:" in the URL, not only the leading one.
			GameActivity.splashScreenFunc(url.replace("goto:", ""));
			activity.finish();
			return true;
		}
		if ( url.equals("exit:") || url.equals("unavailable:") ) {
			activity.finish();
			return true;
		}
		if ( url.startsWith("play:") ) {
			try {
				// The package name is the text after "play:" up to the first "?", so
				// "play:com.x.y?ref=1" gives com.x.y. A package that is not installed gives null,
				// and the catch ignores it.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(url.replace("play:", "").split("[?]")[0]);
				intent.addCategory("android.intent.category.LAUNCHER");
				activity.startActivity(intent);
			} catch (Exception e) {}
			return true;
		}
		if ( url.startsWith("market://") ) {
			openLink(url);
			return true;
		}
		if ( url.startsWith("link:") || url.startsWith(IGPFreemiumActivity.getServerUrl()) ) {
			// Resolving needs the network, which the UI thread may not use, so it runs on a new
			// thread.
			new Thread(new LinkResolveTask(this, url)).start();
			return true;
		}
		// Returning false lets the web view load the URL itself.
		return false;
	}
	
	void openLink(String link)
	{
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {}
	}
}
