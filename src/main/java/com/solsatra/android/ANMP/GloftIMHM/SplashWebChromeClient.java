/*
 * Web chrome client tied to the splash screen activity.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class SplashWebChromeClient extends WebChromeClient {
    final SplashScreenActivity activity;

    SplashWebChromeClient(SplashScreenActivity activity) {
        this.activity = activity;
    }

    // Swallows all console output of the splash page.
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A true result tells the WebView the message is handled, so its default console logging
        // is skipped.
        return true;
    }
}
