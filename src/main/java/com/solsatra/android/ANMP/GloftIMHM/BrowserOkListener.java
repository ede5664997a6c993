/*
 * OK button of the browser error dialog; clicking it closes the browser through exit(), the same
 * as cancelling.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.DialogInterface;

final class BrowserOkListener
  implements DialogInterface.OnClickListener
{
  final BrowserErrorDialogTask task;

  BrowserOkListener(BrowserErrorDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.task.client.browser.exit();
  }
}
