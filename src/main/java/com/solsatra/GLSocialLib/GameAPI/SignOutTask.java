package com.solsatra.GLSocialLib.GameAPI;

/**
 * Sign-out body, run on the UI thread; the helper answers through onSignOutSucceeded.
 */
final class SignOutTask
  implements Runnable
{
  public final void run()
  {
    // Marks an auth request as pending, which holds off a reconnect on resume.
    GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
    GameAPIAndroidGLSocialLib.getGameHelper().signOut();
  }
}
