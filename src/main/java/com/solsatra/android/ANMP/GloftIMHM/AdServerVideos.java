package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The video ad page (intent extra "url"). The page plays its video full screen through the
 * "Android" JavaScript interface and gets its callbacks when the video ends, fails or is closed.
 */
public class AdServerVideos extends Activity
{
	boolean playing;
	RelativeLayout videoContainer;
	VideoView videoView;
	View defaultView;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView = new VideoWebView(this, this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new VideoWebViewClient(this));
		webView.setWebChromeClient(new VideoChromeClient(this));
		// Pages call this object by the name "Android"; renaming it breaks them.
		webView.addJavascriptInterface(new JSInterface(this, this), "Android");
		defaultView = webView;
		setContentView(defaultView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (playing && videoView != null) {
			videoView.pause();
		}
		// Lets the page react before its timers stop.
		webView.loadUrl("javascript:onPause()");
		webView.onPause();
		// pauseTimers pauses timers of every WebView in the process, not just this one, until
		// resumeTimers.
		webView.pauseTimers();
	}

	/** Playback and the page resume once the keyguard is gone (KeyguardWaitThread). */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Playback is not resumed here; the thread waits for the keyguard to go first.
		new KeyguardWaitThread(this).start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		webView.destroy();
	}

	/** The text for a key in the game language (ads_<key>_<language> in res/values/ads.xml); the key itself if there is none. */
	static String getLocalizedText(AdServerVideos videos, String key)
	{
		// getIdentifier gives 0 for a missing name. Key "close" in language 3 looks up
		// ads_close_3.
		int id = videos.getResources().getIdentifier("ads_" + key + "_" + AdServer.languageIndex, "string", videos.getPackageName());
		return id != 0 ? videos.getString(id) : key;
	}

	/** Where a "link:" redirect leads (its Location), or null when it does not redirect. Runs off the UI thread. */
	static String resolveUrl(AdServerVideos videos, String url)
	{
		try {
			// Only the "link:" prefix is removed; the rest must be a full URL.
			HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("link:", "")).openConnection();
			// Not following redirects keeps the first response, whose Location header is the
			// target. Without one the result is null.
			connection.setInstanceFollowRedirects(false);
			// This call opens the connection; on the UI thread it would throw
			// NetworkOnMainThreadException.
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			return location;
		}
		catch (Exception e) {
			return null;
		}
	}

	static void openLink(AdServerVideos videos, String url)
	{
		try {
			videos.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e) {
			// there is no application to handle this url
		}
	}

	/** The page's "Android" object. */
	static final class JSInterface
	{
		final AdServerVideos videos;
		final Context context;

		JSInterface(AdServerVideos videos, Context context)
		{
			this.videos = videos;
			this.context = context;
		}

		/**
		 * Plays the video full screen (VideoSetupTask); the page's onError/onComplete functions are
		 * called back by name. The close button's image comes from closeImageUrl; without one there
		 * is no close button.
		 */
		@JavascriptInterface
		public void playVideo(String url, String onErrorCallback, String onCompleteCallback, String closeImageUrl)
		{
			// JavaScript interface methods run on a WebView background thread. The image download
			// blocks only that thread, and the views are set up through runOnUiThread.
			Bitmap closeImage = null;
			try {
				// A null, malformed or unreachable closeImageUrl throws here; closeImage stays
				// null and there is no close button.
				InputStream in = new URL(closeImageUrl).openStream();
				closeImage = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (Exception e) {}
			videos.runOnUiThread(new VideoSetupTask(this, url, onErrorCallback, onCompleteCallback, closeImage));
		}
	}
}
