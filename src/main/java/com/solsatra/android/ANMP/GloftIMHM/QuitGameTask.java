package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Posted when the game quits: closes the game's activity.
 */
final class QuitGameTask implements Runnable {
    final GameActivity activity;

    QuitGameTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // finish only asks the activity to close; onDestroy follows later.
        this.activity.finish();
    }
}
