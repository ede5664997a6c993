package com.solsatra.android.ANMP.GloftIMHM;

import android.app.AlertDialog;

/**
 * Runnable that shows a cancelable system information dialog whose text comes from the activity's
 * getSystemInfo().
 */
final class SystemInfoDialogTask
  implements Runnable
{
  final GameActivity activity;

  SystemInfoDialogTask(GameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // The dialog is built on GameActivity.instance2, not on the stored activity; the stored
    // activity only supplies the message.
    AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.instance2);
    builder.setCancelable(true);
    builder.setTitle("System Infomation");
    builder.setMessage(this.activity.getSystemInfo());
    builder.setInverseBackgroundForced(true);
    builder.setPositiveButton("OK", new DismissClickListener(this));
    builder.create().show();
  }
}
