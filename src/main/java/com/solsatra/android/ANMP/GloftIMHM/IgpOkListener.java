/*
 * OK button of the IGPFreemiumActivity error dialog; clicking it leaves through onExit(), the same
 * as cancelling.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.DialogInterface;

final class IgpOkListener
  implements DialogInterface.OnClickListener
{
  final IgpErrorDialogTask task;

  IgpOkListener(IgpErrorDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.task.client.activity.onExit();
  }
}
