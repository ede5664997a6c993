package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * WebView that passes gamepad buttons to the activity.
 */
final class IgpWebView extends WebView
{
  final IGPFreemiumActivity activity;

  public IgpWebView(IGPFreemiumActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  // Gamepad buttons go to the activity's key handlers instead of the page.
  @Override
  public final boolean dispatchKeyEventPreIme(KeyEvent event)
  {
    boolean handled = true;
    switch (event.getKeyCode())
    {
    // The gamepad buttons are consumed and do not reach the page.
    case KeyEvent.KEYCODE_BUTTON_A:
    case KeyEvent.KEYCODE_BUTTON_B:
    case KeyEvent.KEYCODE_BUTTON_X:
    case KeyEvent.KEYCODE_BUTTON_Y:
    case KeyEvent.KEYCODE_BUTTON_L1:
    case KeyEvent.KEYCODE_BUTTON_R1:
    case KeyEvent.KEYCODE_BUTTON_START:
    case KeyEvent.KEYCODE_BUTTON_SELECT:
      // Other actions than press and release are consumed without any call.
      if (event.getAction() == KeyEvent.ACTION_DOWN)
        this.activity.onKeyDown(event.getKeyCode(), event);
      else if (event.getAction() == KeyEvent.ACTION_UP)
        this.activity.onKeyUp(event.getKeyCode(), event);
      break;
    default:
      handled = super.dispatchKeyEventPreIme(event);
    }
    return handled;
  }
}
