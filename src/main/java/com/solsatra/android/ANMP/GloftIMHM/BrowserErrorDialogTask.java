/*
 * Runs on the UI thread after a browser load error: it hides the page and shows a dialog whose OK
 * button and cancel both end in exit().
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

final class BrowserErrorDialogTask
  implements Runnable
{
  final BrowserWebViewClient client;
  final WebView view;

  BrowserErrorDialogTask(BrowserWebViewClient client, WebView view)
  {
    this.client = client;
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.setVisibility(View.INVISIBLE);
    try
    {
      // The button and message texts are resource IDs chosen by the static
      // InGameBrowser.langIndex; any exception here is caught and no dialog is shown.
      AlertDialog dialog = new AlertDialog.Builder(this.client.browser).setPositiveButton(this.client.browser.getString(this.client.browser.buttonTexts[InGameBrowser.langIndex]), new BrowserOkListener(this)).setOnCancelListener(new BrowserCancelListener(this)).setMessage(this.client.browser.getString(this.client.browser.messages[InGameBrowser.langIndex])).create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
