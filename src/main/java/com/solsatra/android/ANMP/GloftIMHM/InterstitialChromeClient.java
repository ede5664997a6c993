/*
 * Returning true from onConsoleMessage marks every console message from the interstitial page as
 * handled, so none go through the default WebChromeClient logging.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class InterstitialChromeClient extends WebChromeClient {
    final AdServerInterstitial interstitial;

    InterstitialChromeClient(AdServerInterstitial adServerInterstitial) {
        this.interstitial = adServerInterstitial;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
