/*
 * Replaces the activity's progress dialog with one showing the message; hideProgress runs first so
 * the old dialog is cleared before the field is overwritten, and the back key can cancel the new
 * one.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;

final class IgpProgressShowTask
  implements Runnable
{
  final IGPFreemiumActivity activity;
  final String message;

  IgpProgressShowTask(IGPFreemiumActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public final void run()
  {
    try
    {
      this.activity.hideProgress();
      this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.message);
      this.activity.progressDialog.setCancelable(true);
    }
    catch (Exception e)
    {
    }
  }
}
