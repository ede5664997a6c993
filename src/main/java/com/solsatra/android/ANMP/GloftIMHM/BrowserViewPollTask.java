package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

/**
 * Shows the gamepad view when a gamepad was found and hides it (GONE) when none was.
 */
final class BrowserViewPollTask
  implements Runnable
{
  final BrowserViewPollThread thread;

  BrowserViewPollTask(BrowserViewPollThread thread)
  {
    this.thread = thread;
  }

  @Override
  public final void run()
  {
    if (this.thread.browser.gamepad != null)
    {
      if (this.thread.browser.gamepadView != null)
      {
        try
        {
          this.thread.browser.gamepadView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
        }
      }
    }
    else if (this.thread.browser.gamepadView != null)
    {
      try
      {
        this.thread.browser.gamepadView.setVisibility(View.GONE);
      }
      catch (Exception e)
      {
      }
    }
  }
}
