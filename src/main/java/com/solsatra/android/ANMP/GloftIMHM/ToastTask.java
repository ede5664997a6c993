/*
 * Carries the activity as the Toast context; run it on the UI thread, since Toast.makeText needs a
 * thread with a Looper.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.widget.Toast;

/**
 * Shows a short toast.
 */
final class ToastTask
  implements Runnable
{
  final IGPFreemiumActivity activity;
  final String message;

  ToastTask(IGPFreemiumActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
  }
}
