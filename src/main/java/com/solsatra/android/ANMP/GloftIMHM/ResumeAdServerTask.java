/*
 * Resumes the static GameActivity ad server if one exists. paused is set to false only when
 * resume() returns without throwing, and any exception is ignored.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class ResumeAdServerTask implements Runnable {
    final GameActivity activity;

    ResumeAdServerTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            if (GameActivity.adServer != null) {
                GameActivity.adServer.resume();
                GameActivity.paused = false;
            }
        } catch (Exception ex) {
        }
    }
}
