package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Checks every 10 seconds while the browser is running whether a joystick is present, then updates
 * the gamepad view on the UI thread.
 */
final class BrowserViewPollThread extends Thread
{
  final InGameBrowser browser;

  BrowserViewPollThread(InGameBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void run()
  {
    while (InGameBrowser.running)
    {
      // 16777232 is InputDevice.SOURCE_JOYSTICK
      this.browser.gamepad = this.browser.findInputDevice(16777232);
      this.browser.runOnUiThread(new BrowserViewPollTask(this));
      try
      {
        // An interrupted sleep only starts the next poll early; the running flag alone ends the
        // loop.
        Thread.sleep(10000L);
      }
      catch (Exception e)
      {
      }
    }
  }
}
