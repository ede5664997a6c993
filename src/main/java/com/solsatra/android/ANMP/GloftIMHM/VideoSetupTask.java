/*
 * Builds and starts a full-screen video ad screen for the AdServerVideos activity. It marks
 * playback active and replaces the content view with a RelativeLayout holding a centered
 * VideoView. It shows a cancelable loading dialog and wires the prepared, error, completion and
 * key listeners, each holding this task and, where needed, the dialog. When a close button bitmap
 * is given, a 70dp image button with a CloseButtonTouchListener is placed over the video. The
 * listeners later restore the playing flag and the default view.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class VideoSetupTask implements Runnable {
    final AdServerVideos.JSInterface jsInterface;
    final String videoUrl;
    final String onErrorCallback;
    final String onCompleteCallback;
    final Bitmap closeButtonImage;

    VideoSetupTask(AdServerVideos.JSInterface jsInterface, String videoUrl, String onErrorCallback, String onCompleteCallback, Bitmap closeButtonImage) {
        this.jsInterface = jsInterface;
        this.videoUrl = videoUrl;
        this.onErrorCallback = onErrorCallback;
        this.onCompleteCallback = onCompleteCallback;
        this.closeButtonImage = closeButtonImage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Set first, so the listeners and ResumeRunnable see playback as active.
        this.jsInterface.videos.playing = true;
        this.jsInterface.videos.videoContainer = new RelativeLayout(this.jsInterface.context);
        // The container replaces the current content view, and the listeners put defaultView back
        // when the video ends.
        this.jsInterface.videos.setContentView(this.jsInterface.videos.videoContainer);
        this.jsInterface.videos.videoView = new VideoView(this.jsInterface.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.jsInterface.videos.videoContainer.addView(this.jsInterface.videos.videoView, layoutParams);
        // The dialog text comes from getLocalizedText with the key "loading". The prepared, error
        // or completion listener dismisses the dialog.
        ProgressDialog dialog = ProgressDialog.show(this.jsInterface.videos, null, AdServerVideos.getLocalizedText(this.jsInterface.videos, "loading"));
        // Cancelable, so the back key can dismiss the dialog without stopping the video load.
        dialog.setCancelable(true);
        // No MediaController is attached, so no playback controls appear over the video.
        this.jsInterface.videos.videoView.setMediaController(null);
        this.jsInterface.videos.videoView.setVideoURI(Uri.parse(this.videoUrl));
        // Focus lets the VideoView receive the back key handled in VideoKeyListener.
        this.jsInterface.videos.videoView.requestFocus();
        this.jsInterface.videos.videoView.setOnPreparedListener(new VideoPreparedListener(this, dialog));
        this.jsInterface.videos.videoView.setOnErrorListener(new VideoErrorListener(this, dialog));
        this.jsInterface.videos.videoView.setOnCompletionListener(new VideoCompletionListener(this, dialog));
        this.jsInterface.videos.videoView.setOnKeyListener(new VideoKeyListener(this));
        if (this.closeButtonImage != null) {
            ImageButton imageButton = new ImageButton(this.jsInterface.context);
            imageButton.setImageBitmap(this.closeButtonImage);
            imageButton.setBackgroundColor(0);
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
            imageButton.setPadding(0, 0, 0, 0);
            // Converts 70dp to pixels for this display; at density 2.0 this gives 140 px, used for
            // both width and height.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, this.jsInterface.videos.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
            // The button goes in the top-right corner.
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.jsInterface.videos.videoContainer.addView(imageButton, closeParams);
            // Only a touch listener is set; the close action happens on a release inside the
            // button.
            imageButton.setOnTouchListener(new CloseButtonTouchListener(this));
        }
    }
}
