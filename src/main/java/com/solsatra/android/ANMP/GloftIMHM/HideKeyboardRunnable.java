package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Closes the keyboard: showKeyboard with type 0 and empty text. Any failure is ignored.
 */
final class HideKeyboardRunnable implements Runnable {
    final GameActivity activity;

    HideKeyboardRunnable(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Any exception from showKeyboard is swallowed, so a failed close never reaches the
            // caller.
            this.activity.showKeyboard(0, "");
        } catch (Exception ex) {
        }
    }
}
