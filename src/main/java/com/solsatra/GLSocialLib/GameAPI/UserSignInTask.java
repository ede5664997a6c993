package com.solsatra.GLSocialLib.GameAPI;

/**
 * Login body, run on the UI thread: a sign-in asked for by the user, answered through
 * onSignInSucceeded or onSignInFailed.
 */
final class UserSignInTask
  implements Runnable
{
  public final void run()
  {
    // Both flags are set before signing in, because an already signed-in helper answers at once.
    GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
    GameAPIAndroidGLSocialLib.sLoginRequestIsCalling = true;
    GameAPIAndroidGLSocialLib.getGameHelper().beginUserInitiatedSignIn();
  }
}
