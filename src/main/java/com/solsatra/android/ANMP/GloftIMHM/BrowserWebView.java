/*
 * A WebView that reports each key press and release to the browser's onKeyDown/onKeyUp before the
 * input method sees it, then keeps D-pad and gamepad buttons away from the page.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class BrowserWebView extends WebView
{
  final InGameBrowser browser;

  public BrowserWebView(InGameBrowser browser, Context context)
  {
    super(context);
    this.browser = browser;
  }

  @Override
  public final boolean dispatchKeyEventPreIme(KeyEvent event)
  {
    // Stays true for the listed keys, so dispatch ends here and the WebView does not scroll or
    // move focus for them.
    boolean handled = true;
    // Other actions, such as ACTION_MULTIPLE, reach neither handler but are still routed by key
    // code below.
    if (event.getAction() == KeyEvent.ACTION_DOWN)
      this.browser.onKeyDown(event.getKeyCode(), event);
    else if (event.getAction() == KeyEvent.ACTION_UP)
      this.browser.onKeyUp(event.getKeyCode(), event);
    // D-pad and gamepad buttons are consumed here; other keys reach the page
    switch (event.getKeyCode())
    {
    case KeyEvent.KEYCODE_DPAD_UP:
    case KeyEvent.KEYCODE_DPAD_DOWN:
    case KeyEvent.KEYCODE_DPAD_LEFT:
    case KeyEvent.KEYCODE_DPAD_RIGHT:
    case KeyEvent.KEYCODE_BUTTON_A:
    case KeyEvent.KEYCODE_BUTTON_B:
    case KeyEvent.KEYCODE_BUTTON_X:
    case KeyEvent.KEYCODE_BUTTON_Y:
    case KeyEvent.KEYCODE_BUTTON_L1:
    case KeyEvent.KEYCODE_BUTTON_R1:
    case KeyEvent.KEYCODE_BUTTON_START:
    case KeyEvent.KEYCODE_BUTTON_SELECT:
      break;
    default:
      handled = super.dispatchKeyEventPreIme(event);
    }
    return handled;
  }
}
