/*
 * Gives the video close button a pressed look and closes the video when the button is released. On
 * down, the button is darkened with a translucent black SRC_ATOP tint. On move, the tint stays or
 * clears depending on whether the finger is still inside the view bounds. On up inside the bounds,
 * the video is closed and the page's error callback is called.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class CloseButtonTouchListener implements View.OnTouchListener {
    final VideoSetupTask task;

    CloseButtonTouchListener(VideoSetupTask videoSetupTask) {
        this.task = videoSetupTask;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                ((ImageButton) view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
                handled = true;
                // Releasing outside the bounds cancels the press: the tint is cleared and the
                // video keeps playing. The bounds are inclusive, so x equal to the width still
                // counts as inside.
                if (x < 0.0f || x > view.getWidth() || y < 0.0f || y > view.getHeight()) {
                    ((ImageButton) view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                } else {
                    // Closing runs the page's error callback, not its completion callback. The
                    // videoView field is not cleared here, unlike in VideoErrorListener.
                    this.task.jsInterface.videos.playing = false;
                    this.task.jsInterface.videos.setContentView(this.task.jsInterface.videos.defaultView);
                    this.task.jsInterface.videos.webView.loadUrl("javascript:" + this.task.onErrorCallback + "()");
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                handled = true;
                if (x < 0.0f || x > view.getWidth() || y < 0.0f || y > view.getHeight()) {
                    ((ImageButton) view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                } else {
                    ((ImageButton) view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
            default:
                // Other actions, such as cancel, are not consumed and leave the tint set on down.
                handled = false;
                break;
        }
        return handled;
    }
}
