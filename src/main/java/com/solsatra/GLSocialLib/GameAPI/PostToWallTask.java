package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Starts the share intent of the post to the wall (PostToWall); its result comes back on
 * POST_ON_PAGE (1004).
 */
final class PostToWallTask
  implements Runnable
{
  final Intent intent;

  PostToWallTask(Intent intent)
  {
    this.intent = intent;
  }

  public final void run()
  {
    // Shares POST_ON_PAGE with SendGameRequestTask, so that result alone does not tell which task
    // started it.
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.intent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
  }
}
