/*
 * Returning true from onConsoleMessage marks every page console message handled, so the WebView
 * does not log it.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class IgpChromeClient extends WebChromeClient
{
  final IGPFreemiumActivity activity;

  IgpChromeClient(IGPFreemiumActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onConsoleMessage(ConsoleMessage message)
  {
    return true;
  }
}
