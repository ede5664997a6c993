package com.solsatra.android.ANMP.GloftIMHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Touch listener that gives the pressed state of an ImageButton and calls onExit on release.
 */
final class ButtonTouchListener
  implements View.OnTouchListener
{
  final IGPFreemiumActivity activity;

  ButtonTouchListener(IGPFreemiumActivity activity)
  {
    this.activity = activity;
  }

  // Darkens the button while pressed and exits when released inside it.
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction())
    {
    default:
      return handled;
    // A press: a 100-alpha black filter darkens the button.
    case MotionEvent.ACTION_DOWN:
      ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    // Releasing outside the view bounds clears the tint without exiting, so
    // dragging off the button cancels it.
    case MotionEvent.ACTION_UP:
      if ((x < 0.0F) || (x > view.getWidth()) || (y < 0.0F) || (y > view.getHeight()))
      {
        ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        return true;
      }
      this.activity.onExit();
      return true;
    // A move falls through: the tint follows whether the finger is still inside
    // the view.
    case MotionEvent.ACTION_MOVE:
    }
    if ((x < 0.0F) || (x > view.getWidth()) || (y < 0.0F) || (y > view.getHeight()))
    {
      ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    }
    ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    return true;
  }
}
