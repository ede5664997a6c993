/*
 * Runs on the background thread that InterstitialWebViewClient starts for skt: URLs. It builds a
 * store intent from the URL with the prefix removed and starts it if one is returned; otherwise it
 * shows a not-installed message. The interstitial is closed in both cases.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;

final class StoreIntentTask implements Runnable {
    final InterstitialWebViewClient client;
    final String url;

    StoreIntentTask(InterstitialWebViewClient interstitialWebViewClient, String url) {
        this.client = interstitialWebViewClient;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = AdServerInterstitial.createStoreIntent(this.client.interstitial, this.client.interstitial, this.url.replace("skt:", ""));
        if (intent != null) {
            this.client.interstitial.startActivity(intent);
        } else {
            this.client.interstitial.showMessage("T store application not installed...");
        }
        AdServerInterstitial.closeInterstitial(this.client.interstitial);
    }
}
