/*
 * Requests focus on the FakeEditText itself rather than its anchor view, reading the field only
 * when run.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class FocusSelfRunnable implements Runnable {
    final FakeEditText text;

    FocusSelfRunnable(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.requestFocus();
    }
}
