/*
 * Restores the video ad screen on the UI thread once KeyguardWaitThread sees the keyguard clear.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class ResumeRunnable implements Runnable {
    final KeyguardWaitThread thread;

    ResumeRunnable(KeyguardWaitThread keyguardWaitThread) {
        this.thread = keyguardWaitThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The video resumes only if playback is marked active and a VideoView exists; its
        // exceptions are ignored.
        if (this.thread.videos.playing && this.thread.videos.videoView != null) {
            try {
                this.thread.videos.videoView.resume();
            } catch (Exception ex) {
            }
        }
        // The web view is resumed and its timers restarted before the page's onResume() JavaScript
        // function is called.
        if (this.thread.videos.webView != null) {
            this.thread.videos.webView.onResume();
            this.thread.videos.webView.resumeTimers();
            this.thread.videos.webView.loadUrl("javascript:onResume()");
        }
    }
}
