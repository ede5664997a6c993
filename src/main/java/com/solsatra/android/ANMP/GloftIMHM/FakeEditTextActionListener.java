/*
 * Submits the FakeEditText when the keyboard's Done action fires and consumes that action. Every
 * other editor action returns false, so default handling runs.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FakeEditTextActionListener implements TextView.OnEditorActionListener {
    final FakeEditText text;

    FakeEditTextActionListener(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.text.submit();
            return true;
        }
        return false;
    }
}
