/*
 * Lets the back key abort playback. It clears the playing flag, restores the default view, stops
 * and drops the VideoView, and reports the abort through the page's error callback. The back key
 * is consumed; other keys return false.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.KeyEvent;
import android.view.View;

final class VideoKeyListener implements View.OnKeyListener {
    final VideoSetupTask task;

    VideoKeyListener(VideoSetupTask videoSetupTask) {
        this.task = videoSetupTask;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.task.jsInterface.videos.playing = false;
            this.task.jsInterface.videos.setContentView(this.task.jsInterface.videos.defaultView);
            // Playback is stopped before the field is nulled, since the reference is needed for
            // the call.
            this.task.jsInterface.videos.videoView.stopPlayback();
            this.task.jsInterface.videos.videoView = null;
            this.task.jsInterface.videos.webView.loadUrl("javascript:" + this.task.onErrorCallback + "()");
            return true;
        }
        return false;
    }
}
