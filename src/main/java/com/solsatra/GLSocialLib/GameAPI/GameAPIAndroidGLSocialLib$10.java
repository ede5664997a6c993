package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Starts the share intent of the post to the wall (PostToWall); its result comes back on
 * POST_ON_PAGE (1004).
 */
final class GameAPIAndroidGLSocialLib$10
  implements Runnable
{
  final Intent intent;

  GameAPIAndroidGLSocialLib$10(Intent intent)
  {
    this.intent = intent;
  }

  public final void run()
  {
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.intent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
  }
}
