/*
 * Reports a playback error. After the same dialog and view cleanup as completion, it also drops
 * the VideoView reference and calls the page's error callback.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoSetupTask task;
    final ProgressDialog dialog;

    VideoErrorListener(VideoSetupTask videoSetupTask, ProgressDialog progressDialog) {
        this.task = videoSetupTask;
        this.dialog = progressDialog;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.task.jsInterface.videos.playing = false;
        this.task.jsInterface.videos.setContentView(this.task.jsInterface.videos.defaultView);
        this.task.jsInterface.videos.videoView = null;
        this.task.jsInterface.videos.webView.loadUrl("javascript:" + this.task.onErrorCallback + "()");
        // Returning true tells the media player the error was handled, so the VideoView shows no
        // error dialog and the completion listener is not called.
        return true;
    }
}
