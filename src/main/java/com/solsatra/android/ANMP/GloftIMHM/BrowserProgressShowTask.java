/*
 * Replaces the browser's progress dialog with one showing the message; hideProgress runs first so
 * the old dialog is cleared before the field is overwritten, and the back key can cancel the new
 * one.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;

final class BrowserProgressShowTask
  implements Runnable
{
  final InGameBrowser browser;
  final String message;

  BrowserProgressShowTask(InGameBrowser browser, String message)
  {
    this.browser = browser;
    this.message = message;
  }

  @Override
  public final void run()
  {
    try
    {
      this.browser.hideProgress();
      this.browser.progressDialog = ProgressDialog.show(this.browser, null, this.message);
      this.browser.progressDialog.setCancelable(true);
    }
    catch (Exception e)
    {
    }
  }
}
