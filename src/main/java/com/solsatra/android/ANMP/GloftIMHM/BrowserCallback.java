/*
 * Error, exit and reload hooks; RewardsFetchTask calls onError when a fetch fails.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public interface BrowserCallback
{
  public abstract void onError();

  public abstract void onExit();

  public abstract void onReload();
}
