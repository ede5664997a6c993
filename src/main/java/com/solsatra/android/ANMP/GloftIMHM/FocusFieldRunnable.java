package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Gives focus to the inner input field.
 */
final class FocusFieldRunnable implements Runnable {
    final FakeEditText text;

    FocusFieldRunnable(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.input.requestFocus();
    }
}
