/*
 * Wraps an existing InputConnection and mirrors what passes through it into a FakeEditText's
 * buffer before delegating to the wrapped connection. Committed text is appended, and deletions
 * remove one character or a trailing word. Key-up events for delete, back or enter, and digits
 * become delete, submit and append calls.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class FakeEditTextInputConnectionWrapper extends InputConnectionWrapper {
    final FakeEditText text;

    public FakeEditTextInputConnectionWrapper(FakeEditText fakeEditText, InputConnection inputConnection, boolean mutable) {
        // Passing false makes the wrapped target fixed, so setTarget cannot replace it later.
        super(inputConnection, false);
        this.text = fakeEditText;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitText(CharSequence charSequence, int newCursorPosition) {
        FakeEditText.appendText(this.text, charSequence);
        return super.commitText(charSequence, newCursorPosition);
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a one-character backspace before the cursor deletes a single character. Any other
        // length pair trims a word from the end of the buffer.
        if (1 == beforeLength && afterLength == 0) {
            FakeEditText.deleteChars(this.text, 1);
        } else {
            // Delete back to and including the last space
            String charSequence = this.text.buffer.toString();
            int length = charSequence.length();
            int count = 0;
            // The count includes the space: "hi there" gives 6 (e, r, e, h, t, space) and leaves
            // "hi". A buffer with no space counts its full length; an empty one gives 0.
            for (int index = length - 1; index >= 0; index--) {
                count++;
                if (charSequence.charAt(index) == ' ') {
                    break;
                }
            }
            FakeEditText.deleteChars(this.text, count);
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        // Acts only on key-up.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                FakeEditText.deleteChars(this.text, 1);
            } else if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() || KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                this.text.submit();
            } else if (KeyEvent.KEYCODE_0 <= keyEvent.getKeyCode() && KeyEvent.KEYCODE_9 >= keyEvent.getKeyCode()) {
                FakeEditText.appendText(this.text, Character.toString(keyEvent.getNumber()));
            }
        }
        // Every event, including down events and unhandled keys, still goes to the wrapped
        // connection.
        return super.sendKeyEvent(keyEvent);
    }
}
