/*
 * Runs on the UI thread to close the activity's progress dialog; nulling the field makes a repeat
 * run a no-op, and errors are swallowed.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class IgpProgressDismissTask
  implements Runnable
{
  final IGPFreemiumActivity activity;

  IgpProgressDismissTask(IGPFreemiumActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.activity.progressDialog != null)
        this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
      System.gc();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
