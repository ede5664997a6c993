/*
 * Runs off the UI thread and spins while the keyguard restricts input. It then posts a
 * ResumeRunnable to the AdServerVideos UI thread, so the video and web view resume only after the
 * keyguard no longer restricts input.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.KeyguardManager;
import android.content.Context;

final class KeyguardWaitThread extends Thread {
    final AdServerVideos videos;

    KeyguardWaitThread(AdServerVideos adServerVideos) {
        this.videos = adServerVideos;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        KeyguardManager keyguardManager = (KeyguardManager) this.videos.getSystemService(Context.KEYGUARD_SERVICE);
        while (keyguardManager.inKeyguardRestrictedInputMode()) {
        }
        this.videos.runOnUiThread(new ResumeRunnable(this));
    }
}
