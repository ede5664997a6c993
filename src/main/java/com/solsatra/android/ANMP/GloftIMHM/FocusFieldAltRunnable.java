package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Gives focus to the inner input field.
 */
final class FocusFieldAltRunnable implements Runnable {
    final FakeEditText text;

    FocusFieldAltRunnable(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.input.requestFocus();
    }
}
