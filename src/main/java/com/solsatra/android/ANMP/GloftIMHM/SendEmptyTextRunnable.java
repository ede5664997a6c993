package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Shows the keyboard with mode 0 and empty text. Any failure is ignored.
 */
final class SendEmptyTextRunnable implements Runnable {
    final GameActivity activity;

    SendEmptyTextRunnable(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.activity.showKeyboard(0, "");
        } catch (Exception ex) {
        }
    }
}
