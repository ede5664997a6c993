/*
 * Moves the browser cursor on the UI thread; the motion poll thread posts it.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class BrowserMotionMoveTask
  implements Runnable
{
  final BrowserMotionPollThread thread;

  BrowserMotionMoveTask(BrowserMotionPollThread thread)
  {
    this.thread = thread;
  }

  // Moves the cursor by the gamepad axes, keeping it on screen.
  @Override
  public final void run()
  {
    if (this.thread.browser.cursorView != null)
    {
      // The step is the sum of the hat, left stick and right stick axes times 10 px, e.g. hatX 1
      // and leftStickX 0.5 give 15 px.
      float newX = this.thread.browser.cursorView.getX() + (this.thread.browser.hatX + this.thread.browser.leftStickX + this.thread.browser.rightStickX) * 10.0F;
      // A step that would leave the screen is dropped, not clamped; each axis is checked on its
      // own.
      if ((newX <= this.thread.browser.screenWidth - this.thread.browser.cursorView.getWidth()) && (newX >= 0.0F))
        this.thread.browser.cursorView.setX(newX);
      float newY = this.thread.browser.cursorView.getY() + (this.thread.browser.hatY + this.thread.browser.leftStickY + this.thread.browser.rightStickY) * 10.0F;
      if ((newY <= this.thread.browser.screenHeight - this.thread.browser.cursorView.getHeight()) && (newY >= 0.0F))
        this.thread.browser.cursorView.setY(newY);
    }
  }
}
