/*
 * Drives an interstitial ad page. It shows the WebView once a page loads cleanly, closes the
 * interstitial when that load reported an error, and turns custom URL schemes into app actions.
 * pageError is set in onReceivedError, then read and reset in onPageFinished, so an error affects
 * only the load that produced it. Every URL load is intercepted, and most schemes run their action
 * and then close the interstitial.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InterstitialWebViewClient extends WebViewClient {
    final AdServerInterstitial interstitial;
    /**
     * Set by onReceivedError and read and cleared at the end of onPageFinished.
     */
    boolean pageError = false;

    InterstitialWebViewClient(AdServerInterstitial adServerInterstitial) {
        this.interstitial = adServerInterstitial;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        if (this.pageError) {
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else {
            try {
                webView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }
        // Reset after each finished page, so the next load starts without an error.
        this.pageError = false;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.pageError = true;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any SSL error cancels the load rather than proceeding.
        sslErrorHandler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The checks run in order, and the first matching prefix wins.
        if (url.startsWith("exit:")) {
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("play:")) {
            // Drops any query before the prefix is removed: "play:clip?x=1" becomes "clip".
            AdServerInterstitial.playVideo(this.interstitial, url.split("[?]")[0].replace("play:", ""));
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("goto:")) {
            // replace removes every occurrence of the prefix text in the URL, not only the leading
            // one.
            AdServer.handleGotoString(url.replace("goto:", ""));
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("link:")) {
            AdServerInterstitial.openLink(this.interstitial, url.replace("link:", ""));
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("market://")) {
            AdServerInterstitial.openMarket(this.interstitial, url);
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("amzn://")) {
            AdServerInterstitial.openLink(this.interstitial, url);
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("vnd.youtube:")) {
            AdServerInterstitial.openYoutube(this.interstitial, url);
            AdServerInterstitial.closeInterstitial(this.interstitial);
        } else if (url.startsWith("skt:")) {
            // The store lookup runs on a new thread, and StoreIntentTask closes the interstitial
            // itself, so nothing is closed here.
            new Thread(new StoreIntentTask(this, url)).start();
        } else if (!url.startsWith("http://ads.example/redir/") || !url.contains("from=") || url.contains("t=bundle") || url.contains("op=SKTS")) {
            webView.loadUrl(url);
        } else {
            AdServerInterstitial.openLink(this.interstitial, url);
            AdServerInterstitial.closeInterstitial(this.interstitial);
        }
        // Always returns true, so the WebView never navigates on its own; loads happen only
        // through the loadUrl call above.
        return true;
    }
}
