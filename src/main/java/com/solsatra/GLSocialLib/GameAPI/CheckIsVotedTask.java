/*
 * Runnable that IsVoted() posts to the UI thread; it refreshes the cached +1 state through
 * checkIsVoted().
 */
package com.solsatra.GLSocialLib.GameAPI;

final class CheckIsVotedTask implements Runnable
{
  public final void run()
  {
    GameAPIAndroidGLSocialLib.checkIsVoted();
  }
}
