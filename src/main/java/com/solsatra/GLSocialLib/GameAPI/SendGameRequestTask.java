package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * Starts the share intent of the game request to friends (sendGameRequestToFriends); its result
 * comes back on POST_ON_PAGE (1004).
 */
final class SendGameRequestTask
  implements Runnable
{
  final Intent intent;

  SendGameRequestTask(Intent intent)
  {
    this.intent = intent;
  }

  public final void run()
  {
    // Same request code as PostToWallTask, so the two results cannot be told apart by code.
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.intent, GameAPIAndroidGLSocialLib.POST_ON_PAGE);
  }
}
