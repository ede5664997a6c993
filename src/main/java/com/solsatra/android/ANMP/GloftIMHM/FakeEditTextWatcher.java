/*
 * Keeps a FakeEditText's buffer equal to the watched text by clearing it and re-appending the full
 * current text on every change. The before and after hooks do nothing.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.text.Editable;
import android.text.TextWatcher;

import com.solsatra.glf.GL2JNILib;

final class FakeEditTextWatcher implements TextWatcher {
    final FakeEditText text;

    FakeEditTextWatcher(FakeEditText fakeEditText) {
        this.text = fakeEditText;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.text.setBuffer("");
        FakeEditText.appendText(this.text, charSequence.toString());
        // before > count means the change removed more characters than it added, for example
        // replacing 3 characters with 2. In that case 54 is passed to GL2JNILib.OnKeyUp.
        if (before > count) {
            GL2JNILib.OnKeyUp(54);
        }
    }
}
