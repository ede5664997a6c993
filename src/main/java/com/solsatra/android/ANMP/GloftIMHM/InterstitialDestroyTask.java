/*
 * Tears down the interstitial: destroys its WebView, clears the reference and empties the
 * container, ignoring any exception. It then requests garbage collection and finishes the
 * activity. finish() still runs if teardown throws partway, for example when webView is already
 * null.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class InterstitialDestroyTask implements Runnable {
    final AdServerInterstitial interstitial;

    InterstitialDestroyTask(AdServerInterstitial adServerInterstitial) {
        this.interstitial = adServerInterstitial;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.interstitial.webView.destroy();
            this.interstitial.webView = null;
            this.interstitial.container.removeAllViews();
        } catch (Exception ex) {
        }
        System.gc();
        this.interstitial.finish();
    }
}
