/*
 * Drives IGPFreemiumActivity's WebView much like the browser client, but URLs outside the server
 * open externally through openLink. Server pages with ctg=PLAY record an install page in
 * pendingUrl. A later play: URL whose game cannot be launched loads that page once.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class IgpWebViewClient extends WebViewClient
{
  final IGPFreemiumActivity activity;

  IgpWebViewClient(IGPFreemiumActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    this.activity.hideProgress();
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.activity.showProgress();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.activity.runOnUiThread(new IgpErrorDialogTask(this, view));
  }

  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    handler.cancel();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean handled = false;
    if (url.startsWith("play:"))
      try
      {
        // E.g. "play:com.a.b?x=1" gives the package "com.a.b"; an uninstalled package yields a
        // null launch intent, which leads to the catch below.
        String[] parts = url.replace("play:", "").split("[?]");
        Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage(parts[0]);
        intent.addCategory("android.intent.category.LAUNCHER");
        this.activity.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        // Game not installed: fall back to the install page, if any
        if (this.activity.pendingUrl != null)
        {
          view.loadUrl(this.activity.pendingUrl);
          // Clearing the field means each recorded page serves only one failed launch.
          this.activity.pendingUrl = null;
        }
        return true;
      }
    if ((url.equals("exit:")) || (url.equals("unavailable:")))
    {
      this.activity.onExit();
      return true;
    }
    if (url.startsWith("market://"))
    {
      this.activity.openMarketLink(url);
      return true;
    }
    if (url.startsWith("amzn://"))
    {
      this.activity.openAmazonLink(url);
      return true;
    }
    if (url.contains("www.amazon.com"))
    {
      this.activity.openAmazonLink(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
      return true;
    }
    if (url.startsWith("skt:"))
    {
      this.activity.openSktLink(url.replaceAll("skt:", ""));
      return true;
    }
    if (url.startsWith("link:"))
    {
      String link = url.replaceAll("link:", "");
      if (link.contains("www.amazon.com"))
      {
        this.activity.openAmazonLink(link.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
        return true;
      }
      this.activity.openLink(link);
      return true;
    }
    // The server URL's scheme is stripped so that http and https pages both match.
    if (url.contains(IGPFreemiumActivity.getServerUrl().replaceFirst("^https?://", "")))
    {
      if (url.contains("ctg=PLAY"))
        this.activity.pendingUrl = url.replace("t=bundle", "t=game").replace("ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY");
      // SKTMARKET pages with "&pp=1" are reloaded without it, and the original URL is consumed.
      if ((url.contains("type=SKTMARKET")) && (url.contains("&pp=1")))
      {
        // pendingUrl is non-null here, since the same ctg=PLAY test just set it.
        if (url.contains("ctg=PLAY"))
          this.activity.pendingUrl = this.activity.pendingUrl.replaceAll("&pp=1", "");
        String redirectUrl = url.replaceAll("&pp=1", "");
        view.loadUrl(redirectUrl);
        return true;
      }
      // Other server pages return false and load in this WebView.
      handled = false;
    }
    else
    {
      // Any URL not matching the server is handed to openLink and not loaded here.
      this.activity.openLink(url);
      return true;
    }
    return handled;
  }
}
