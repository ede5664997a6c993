/*
 * Drives the in-game browser's WebView: page start and finish show and hide the progress dialog,
 * load errors post the error dialog, SSL errors cancel the load, and custom-scheme URLs go to
 * browser methods instead of loading. The order of checks matters, since several tests use
 * contains rather than a prefix.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient
{
  final InGameBrowser browser;

  BrowserWebViewClient(InGameBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    this.browser.hideProgress();
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.browser.showProgress();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.browser.runOnUiThread(new BrowserErrorDialogTask(this, view));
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
    // E.g. "play:com.a.b?x=1" gives the package "com.a.b"; if it is not installed, the launch
    // intent is null, the exception is caught, and the URL is still consumed.
    if (url.startsWith("play:"))
      try
      {
        String[] parts = url.replace("play:", "").split("[?]");
        Intent intent = this.browser.getPackageManager().getLaunchIntentForPackage(parts[0]);
        intent.addCategory("android.intent.category.LAUNCHER");
        this.browser.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        return true;
      }
    if (url.startsWith("goto:"))
    {
      // The text after "goto:" goes to GameActivity.splashScreenFunc, and the page stays put.
      GameActivity.splashScreenFunc(url.replace("goto:", ""));
      return true;
    }
    // Exact match only, so "exit:?x" falls through to the later checks.
    if ((url.equals("exit:")) || (url.equals("unavailable:")))
    {
      this.browser.exit();
      return true;
    }
    if (url.startsWith("market://"))
    {
      this.browser.openMarketLink(url);
      return true;
    }
    if (url.startsWith("amzn://"))
    {
      this.browser.openAmazonLink(url);
      return true;
    }
    if (url.contains("www.amazon.com"))
    {
      this.browser.openAmazonLink(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
      return true;
    }
    if (url.startsWith("skt:"))
    {
      this.browser.openSktLink(url.replaceAll("skt:", ""));
      return true;
    }
    if (url.startsWith("link:"))
    {
      // replaceAll removes every "link:" in the string, not just the prefix.
      String link = url.replaceAll("link:", "");
      if (link.contains("www.amazon.com"))
      {
        this.browser.openAmazonLink(link.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
        return true;
      }
      this.browser.openLink(link);
      return true;
    }
    // The server URL's scheme is stripped so that both http and https pages from the server match.
    if (url.contains(IGPFreemiumActivity.getServerUrl().replaceFirst("^https?://", "")))
    {
      if (url.contains("type=SKTMARKET"))
      {
        // SKTMARKET pages are reloaded without "&pp=1", and the original URL is consumed.
        String redirectUrl = url.replaceAll("&pp=1", "");
        view.loadUrl(redirectUrl);
        return true;
      }
      handled = false;
    }
    else
    {
      // All other URLs return false and load inside the browser itself.
      return false;
    }
    return handled;
  }
}
