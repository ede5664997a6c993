package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Gives focus back to the anchor view.
 */
final class FocusFieldRunnable implements Runnable {
    final FakeEditText text;

    FocusFieldRunnable(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.text.anchorView.requestFocus();
    }
}
