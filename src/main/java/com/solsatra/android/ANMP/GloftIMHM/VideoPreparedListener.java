/*
 * Starts playback once the media is prepared, first dismissing the loading dialog if it is still
 * showing. start() is called through the shared videoView field rather than the MediaPlayer passed
 * in.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoSetupTask task;
    final ProgressDialog dialog;

    VideoPreparedListener(VideoSetupTask videoSetupTask, ProgressDialog progressDialog) {
        this.task = videoSetupTask;
        this.dialog = progressDialog;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.task.jsInterface.videos.videoView.start();
    }
}
