/*
 * A WebView that catches gamepad buttons before the input method sees them and forwards them to
 * the interstitial activity's own key handlers. This lets controller input reach the activity
 * while the ad page has focus.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class InterstitialWebView extends WebView {
    final AdServerInterstitial interstitial;

    public InterstitialWebView(AdServerInterstitial adServerInterstitial, Context context) {
        super(context);
        this.interstitial = adServerInterstitial;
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
                // Any other action is consumed without forwarding.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    this.interstitial.onKeyDown(keyEvent.getKeyCode(), keyEvent);
                    break;
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    this.interstitial.onKeyUp(keyEvent.getKeyCode(), keyEvent);
                    break;
                }
                break;
            default:
                // All other keys, such as back or text keys, keep normal WebView dispatch and
                // return its result.
                handled = super.dispatchKeyEventPreIme(keyEvent);
                break;
        }
        return handled;
    }
}
