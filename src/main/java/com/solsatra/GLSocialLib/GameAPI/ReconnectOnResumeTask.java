package com.solsatra.GLSocialLib.GameAPI;

import com.google.android.gms.common.ConnectionResult;

/**
 * Resume body, run on the UI thread. When init asked for a login on resume and the helper is
 * signed out with no request or install pending, it signs in again without asking the user, so
 * not while Play services are missing (that would open their install page on every resume);
 * sIsConnectingOnResume makes the result clear only its own state.
 */
final class ReconnectOnResumeTask
  implements Runnable
{
  final GameAPIAndroidGLSocialLib owner;

  ReconnectOnResumeTask(GameAPIAndroidGLSocialLib lib)
  {
    this.owner = lib;
  }

  public final void run()
  {
    GameHelper helper = GameAPIAndroidGLSocialLib.mHelper;
    // Any failed condition skips the reconnect. A pending auth request includes one started by an
    // earlier resume.
    if (GameAPIAndroidGLSocialLib.sCallLoginOnResume && helper != null && !helper.isSignedIn()
        && !helper.isInstallCalling && !GameAPIAndroidGLSocialLib.sAuthRequestIsCalling
        && helper.isGooglePlayServicesAvailable() == ConnectionResult.SUCCESS)
    {
      // Set before onStart so the sign-in result is seen as this resume's own.
      GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
      GameAPIAndroidGLSocialLib.sIsConnectingOnResume = true;
      helper.onStart(this.owner.getGameActivity());
    }
  }
}
