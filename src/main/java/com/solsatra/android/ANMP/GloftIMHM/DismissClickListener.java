/*
 * OK button of the system information dialog; it only dismisses the dialog and changes no other
 * state.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final SystemInfoDialogTask task;

  DismissClickListener(SystemInfoDialogTask task)
  {
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
