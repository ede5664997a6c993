/*
 * Polls the gamepad axes every 30 ms while InGameBrowser.running holds, posting cursor moves to
 * the UI thread.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class BrowserMotionPollThread extends Thread
{
  final InGameBrowser browser;

  BrowserMotionPollThread(InGameBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void run()
  {
    while (InGameBrowser.running)
    {
      // The hat counts only at exactly ±1 and the sticks from 0.3; once any axis passes, the move
      // task also adds the smaller axes.
      if ((Math.abs(this.browser.hatX) == 1.0D) || (Math.abs(this.browser.hatY) == 1.0D) || (Math.abs(this.browser.leftStickX) >= 0.3D) || (Math.abs(this.browser.leftStickY) >= 0.3D) || (Math.abs(this.browser.rightStickX) >= 0.3D) || (Math.abs(this.browser.rightStickY) >= 0.3D))
        this.browser.runOnUiThread(new BrowserMotionMoveTask(this));
      try
      {
        Thread.sleep(30L);
      }
      catch (Exception e)
      {
      }
    }
  }
}
