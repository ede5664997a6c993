/*
 * Tracks page loads for an ad web view and sends tapped links somewhere other than the view
 * itself. A page error sets loadFailed. While the server's mode is SOLSATRA_LOADING,
 * onPageFinished records the opposite of that flag in server.loadSucceeded and interrupts
 * server.loadingThread, then clears the flag. shouldOverrideUrlLoading returns true after
 * dispatch, so the web view does not follow the link itself. Each URL is routed by its prefix to
 * the game, the in-game browser, a store app or an external ACTION_VIEW intent, and an exception
 * during routing marks the load as failed.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class AdWebViewClient extends WebViewClient
{
	final AdServer server;
	/**
	 * Set by onReceivedError or by a failed routing step, then read and reset by onPageFinished.
	 */
	boolean loadFailed = false;
	
	AdWebViewClient(AdServer server)
	{
		this.server = server;
	}

	private void openIntentUrl(String url)
	{
		Log.i("AdServer", "Open with an intent url : " + url);
		if (url == null || url.length() <= 0)
			return;
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.server.activity.startActivity(browserIntent);
		} catch (Exception e) {
			// there is no application to handle this url
		}
	}
	
	public final void onPageFinished(WebView view, String url)
	{
		if("SOLSATRA_LOADING".equals(this.server.mode))
		{
			if(loadFailed)
			{
				this.server.loadSucceeded=false;
			}
			else
			{
				this.server.loadSucceeded=true;
			}
			try
			{
				// Signals server.loadingThread once the result is stored; an exception here is
				// ignored so that the reset below still runs.
				this.server.loadingThread.interrupt();	
			}
			catch(Exception e){}
		}
		// Reset in every mode so that an error from this load does not carry over to the next one.
		loadFailed=false;

	}
	
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		loadFailed = true;
		if("SOLSATRA".equals(this.server.mode))
		{
			// In SOLSATRA mode an error hides the view instead of recording a result.
			view.setVisibility(View.GONE);
		}
		
	}

	public final void onReceivedSslError(WebView view,final SslErrorHandler handler,
			SslError error)
	{
		handler.cancel();
		return;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		try
		{
			if (url.startsWith("goto:"))
			{
				// Example: goto:abc passes abc to GameActivity.splashScreenFunc.
				GameActivity.splashScreenFunc(url.substring("goto:".length()));
			}

			else if (url.startsWith("browser:"))
			{

				InGameBrowser.showInGameBrowserWithUrl(url.replace(
						"browser:", ""));
			}
			else if(url.startsWith("skt:"))
			{
				
				PackageManager pm = this.server.activity.getPackageManager();
				// Null when that package is not installed, which leads to the toast in the else
				// branch.
				Intent i = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
				String data = url.replace("skt:", "");
				if(i != null)
				{
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
					i.setAction("COLLAB_ACTION");
					// For skt:123 this extra holds the bytes of PRODUCT_VIEW/123/0.
					i.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/"+data+"/0").getBytes());
					i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
					this.server.activity.startActivity(i);
				}
				else
				{
					Toast.makeText(this.server.activity, "T store not found...", Toast.LENGTH_SHORT).show();
				}
			}
			else if (url.contains("ads.example/redir/"))
			{
				openIntentUrl(url);
			}
			else if(url.startsWith("link:"))
			{
				this.server.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("link:", ""))));
			}
			else
			{
				this.server.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
		catch(Exception e)
		{
			loadFailed=true;
		}
		return true;
	}
}
