package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * WebView that passes every key event to the browser's handlers.
 */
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
    boolean handled = true;
    // Every key is passed to the browser before the switch below decides whether the page gets it
    // too.
    if (event.getAction() == 0)
      this.browser.onKeyDown(event.getKeyCode(), event);
    else if (event.getAction() == 1)
      this.browser.onKeyUp(event.getKeyCode(), event);
    // D-pad and gamepad buttons are consumed here; other keys reach the page
    switch (event.getKeyCode())
    {
    // Codes 19 to 22 are the D-pad arrow keys.
    case 19:
    case 20:
    case 21:
    case 22:
    case 96:
    case 97:
    case 99:
    case 100:
    case 102:
    case 103:
    case 108:
    case 109:
      break;
    default:
      handled = super.dispatchKeyEventPreIme(event);
    }
    return handled;
  }
}
