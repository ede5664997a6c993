/*
 * Handles the end of a video started by VideoSetupTask. It dismisses the loading dialog if it is
 * still showing, clears the playing flag, and switches back to the default view.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoSetupTask task;
    final ProgressDialog dialog;

    VideoCompletionListener(VideoSetupTask videoSetupTask, ProgressDialog progressDialog) {
        this.task = videoSetupTask;
        this.dialog = progressDialog;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.task.jsInterface.videos.playing = false;
        this.task.jsInterface.videos.setContentView(this.task.jsInterface.videos.defaultView);
        // Builds, for example, "javascript:done()" when onCompleteCallback is "done", so the
        // callback has to be a bare function name.
        this.task.jsInterface.videos.webView.loadUrl("javascript:" + this.task.onCompleteCallback + "()");
    }
}
