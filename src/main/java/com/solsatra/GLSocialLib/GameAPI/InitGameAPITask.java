/*
 * Runnable posted by InitGameAPI that performs one-time setup on the UI thread. It starts the
 * worker thread, stores the resume-login choice, marks init and auth requests as pending, adds the
 * requested client bits, sets up the shared helper, fetches the managers and finally calls the
 * helper's onStart. Because the pending flags are set before onStart, the sign-in callbacks treat
 * the first outcome as the init request.
 */
package com.solsatra.GLSocialLib.GameAPI;

final class InitGameAPITask
  implements Runnable
{
  final boolean callLoginOnResume;
  final boolean useClientGames;
  final boolean useClientPlus;

  InitGameAPITask(boolean callLoginOnResume, boolean useClientGames, boolean useClientPlus)
  {
    this.callLoginOnResume = callLoginOnResume;
    this.useClientGames = useClientGames;
    this.useClientPlus = useClientPlus;
  }

  public final void run()
  {
    // The worker thread is started first, because load results are posted to its handler.
    GameAPIAndroidGLSocialLib.m_Thread = new GameAPIAndroidGLSocialLibThread();
    GameAPIAndroidGLSocialLib.m_Thread.start();
    GameAPIAndroidGLSocialLib.sCallLoginOnResume = this.callLoginOnResume;
    GameAPIAndroidGLSocialLib.sAuthRequestIsCalling = true;
    GameAPIAndroidGLSocialLib.sInitRequestIsCalling = true;
    // Bits are only ever added, never cleared, so a repeated init accumulates them: games only (1)
    // and then Plus only gives 3.
    if (this.useClientGames)
      GameAPIAndroidGLSocialLib.mRequestedClients = GameAPIAndroidGLSocialLib.mRequestedClients | GameAPIAndroidGLSocialLib.CLIENT_GAMES;
    if (this.useClientPlus)
      GameAPIAndroidGLSocialLib.mRequestedClients = GameAPIAndroidGLSocialLib.mRequestedClients | GameAPIAndroidGLSocialLib.CLIENT_PLUS;
    // The helper receives the final mask and the listener instance before the managers are fetched
    // and before onStart is called.
    GameAPIAndroidGLSocialLib.getGameHelper().setup(GameAPIAndroidGLSocialLib.s_instance, GameAPIAndroidGLSocialLib.mRequestedClients);
    GameAPIAndroidGLSocialLib.mAchievementManager = AchievementManager.getInstance();
    GameAPIAndroidGLSocialLib.mLeadearboardManager = LeadearboardManager.getInstance();
    GameAPIAndroidGLSocialLib.getGameHelper().onStart(GameAPIAndroidGLSocialLib.mGameActivity);
  }
}
