/*
 * Pauses the static GameActivity ad server if one exists. paused is set to true only when pause()
 * returns without throwing, and any exception is ignored.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class PauseAdServerTask implements Runnable {
    final GameActivity activity;

    PauseAdServerTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            if (GameActivity.adServer != null) {
                GameActivity.adServer.pause();
                GameActivity.paused = true;
            }
        } catch (Exception ex) {
        }
    }
}
