/*
 * Every 10 s while InGameBrowser.running holds, looks up a joystick device off the UI thread and
 * posts BrowserViewPollTask to show or hide the gamepad view to match.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.InputDevice;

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
      this.browser.gamepad = this.browser.findInputDevice(InputDevice.SOURCE_JOYSTICK);
      this.browser.runOnUiThread(new BrowserViewPollTask(this));
      try
      {
        Thread.sleep(10000L);
      }
      catch (Exception e)
      {
      }
    }
  }
}
