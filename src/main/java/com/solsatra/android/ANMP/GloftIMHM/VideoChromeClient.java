/*
 * Returning true marks every console message from the video ad page as handled, so none reach the
 * default WebChromeClient logging.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class VideoChromeClient extends WebChromeClient {
    final AdServerVideos videos;

    VideoChromeClient(AdServerVideos adServerVideos) {
        this.videos = adServerVideos;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
