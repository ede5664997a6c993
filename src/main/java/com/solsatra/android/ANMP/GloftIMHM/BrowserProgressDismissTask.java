/*
 * Runs on the UI thread to close the browser's progress dialog; nulling the field makes a repeat
 * run a no-op, and errors are swallowed.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class BrowserProgressDismissTask
  implements Runnable
{
  final InGameBrowser browser;

  BrowserProgressDismissTask(InGameBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.browser.progressDialog != null)
        this.browser.progressDialog.dismiss();
      this.browser.progressDialog = null;
      System.gc();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
