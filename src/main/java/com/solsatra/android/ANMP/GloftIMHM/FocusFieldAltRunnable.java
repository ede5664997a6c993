package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Gives focus back to the anchor view.
 */
final class FocusFieldAltRunnable implements Runnable {
    final FakeEditText text;

    FocusFieldAltRunnable(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.anchorView.requestFocus();
    }
}
