/*
 * Runs on the UI thread after an IGPFreemiumActivity page load error: it hides the page and shows
 * a dialog whose OK button and cancel both call onExit().
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

final class IgpErrorDialogTask
  implements Runnable
{
  final IgpWebViewClient client;
  final WebView view;

  IgpErrorDialogTask(IgpWebViewClient client, WebView view)
  {
    this.client = client;
    this.view = view;
  }

  @Override
  public final void run()
  {
    // INVISIBLE hides the page while keeping its layout space.
    this.view.setVisibility(View.INVISIBLE);
    try
    {
      // The texts are resource IDs chosen by the activity's own langIndex field; any exception is
      // caught and no dialog is shown.
      AlertDialog dialog = new AlertDialog.Builder(this.client.activity).setPositiveButton(this.client.activity.getString(this.client.activity.buttonTexts[this.client.activity.langIndex]), new IgpOkListener(this)).setOnCancelListener(new IgpCancelListener(this)).setMessage(this.client.activity.getString(this.client.activity.messages[this.client.activity.langIndex])).create();
      // Touching outside does nothing, so only OK or cancel closes the dialog.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
