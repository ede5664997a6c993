/*
 * Cancelling the IGPFreemiumActivity error dialog, for example by the back key, leaves through
 * onExit(), as OK does.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.DialogInterface;

final class IgpCancelListener
  implements DialogInterface.OnCancelListener
{
  final IgpErrorDialogTask task;

  IgpCancelListener(IgpErrorDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.task.client.activity.onExit();
  }
}
