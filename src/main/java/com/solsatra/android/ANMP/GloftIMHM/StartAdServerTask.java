/*
 * Starts the shared ad server on GL2JNIActivity.layout and only then sets adsStarted, so the flag
 * stays false if start throws.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.solsatra.glf.GL2JNIActivity;

final class StartAdServerTask
  implements Runnable
{
  final GameActivity activity;

  StartAdServerTask(GameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    GameActivity.adServer.start(GL2JNIActivity.layout);
    GameActivity.adsStarted = true;
  }
}
