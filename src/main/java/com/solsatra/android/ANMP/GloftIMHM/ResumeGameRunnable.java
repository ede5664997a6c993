package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Resumes the ad server if there is one. Any failure is ignored.
 */
final class ResumeGameRunnable implements Runnable {
    final GameActivity activity;

    ResumeGameRunnable(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            if (GameActivity.adServer != null) {
                GameActivity.adServer.resume();
                // Set only when adServer exists.
                GameActivity.paused = true;
            }
        } catch (Exception ex) {
        }
    }
}
