/*
 * A WebView for the video ad page that catches gamepad buttons before the input method sees them.
 * It passes them to the AdServerVideos activity's key handlers, so controller input reaches the
 * activity while the page has focus.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class VideoWebView extends WebView {
    final AdServerVideos videos;

    public VideoWebView(AdServerVideos adServerVideos, Context context) {
        super(context);
        this.videos = adServerVideos;
    }

    @Override // android.webkit.WebView
    public final boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        boolean handled = true;
        // Every listed gamepad code returns true whatever its action, so the page never receives
        // these buttons.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                // Other actions are consumed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    this.videos.onKeyDown(keyEvent.getKeyCode(), keyEvent);
                    break;
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    this.videos.onKeyUp(keyEvent.getKeyCode(), keyEvent);
                    break;
                }
                break;
            default:
                // All other keys keep normal WebView dispatch and return its result.
                handled = super.dispatchKeyEventPreIme(keyEvent);
                break;
        }
        return handled;
    }
}
