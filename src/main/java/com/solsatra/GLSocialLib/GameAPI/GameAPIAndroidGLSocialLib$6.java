package com.solsatra.GLSocialLib.GameAPI;

/**
 * Resume body, run on the UI thread. When init asked for a login on resume and the helper is
 * signed out with no request or install pending, it signs in again without asking the user;
 * sIsConnectingOnResume makes the result clear only its own state.
 */
final class GameAPIAndroidGLSocialLib$6
  implements Runnable
{
  final GameAPIAndroidGLSocialLib owner;

  GameAPIAndroidGLSocialLib$6(GameAPIAndroidGLSocialLib lib)
  {
    this.owner = lib;
  }

  public final void run()
  {
    GameHelper helper = GameAPIAndroidGLSocialLib.mHelper;
    if (GameAPIAndroidGLSocialLib.sCallLoginOnResume && helper != null && !helper.isSignedIn()
        && !helper.isInstallCalling && !GameAPIAndroidGLSocialLib.sAuthRequestIsCalling)
    {
      GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
      GameAPIAndroidGLSocialLib.sIsConnectingOnResume = true;
      helper.onStart(this.owner.getGameActivity());
    }
  }
}
