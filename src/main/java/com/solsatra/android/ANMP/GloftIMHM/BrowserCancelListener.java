/*
 * Handles cancelling the browser error dialog, for example by the back key, by closing the browser
 * through exit(), as OK does.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.DialogInterface;

final class BrowserCancelListener
  implements DialogInterface.OnCancelListener
{
  final BrowserErrorDialogTask task;

  BrowserCancelListener(BrowserErrorDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.client.browser.exit();
  }
}
