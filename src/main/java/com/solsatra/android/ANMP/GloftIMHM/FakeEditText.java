/*
 * Provides a zero-size, focusable text field that captures soft-keyboard input and mirrors it into
 * a StringBuffer and into native key events. ShowKeyboard seeds the buffer, stores the anchor view
 * and handler, caps input at 19 characters and posts FocusSelfRunnable. Gaining focus while the
 * native side reports an input box state shows the keyboard. The static appendText and deleteChars
 * are package entry points that edit the buffer and send one native key event per character.
 * Losing focus hides the keyboard, drops the buffer, and tells native code and the ad server.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsatra.glf.GL2JNILib;

public class FakeEditText extends EditText implements View.OnFocusChangeListener
{
	/**
	 * The field initializer runs before the constructor body, so this is already true when the
	 * constructor checks it.
	 */
	public boolean fullEditor = true;
	/**
	 * Null until resetBuffer runs and again after focus is lost; appendChars and deleteChars
	 * dereference it, so they belong between ShowKeyboard and focus loss.
	 */
	public StringBuffer buffer = null;
	/** The last text buffer; it stays readable after the field closes and buffer is cleared. */
	public StringBuffer inputText = null;
	Context context = null;
	View anchorView = null;

	/**
	 * Set only by ShowKeyboard, while postFocusAlt, submit and dispatchKeyEventPreIme post to it,
	 * so ShowKeyboard has to run before them.
	 */
	Handler handler = null;

	public FakeEditText(Context context)
	{
		super(context);

		// Zero size keeps the field invisible while it can still take focus and keyboard input.
		setWidth(0);
		setHeight(0);
		setMaxHeight(0);
		setMaxWidth(0);

		setEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.context = context;
		setOnFocusChangeListener(this);

		if (fullEditor)
		{
			setInputType(786609);
		}

		setOnEditorActionListener(new FakeEditTextActionListener(this));
		addTextChangedListener(new FakeEditTextWatcher(this));
	}

	/**
	 * These constructors skip the setup above: no size, focus listener, input type, action
	 * listener or text watcher.
	 */
	private FakeEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private FakeEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public static void ShowKeyboard(FakeEditText editText, Handler _handler, View anchor, String initialValue)
	{
		try
		{
			editText.resetBuffer(initialValue);
			editText.anchorView = anchor;
			editText.handler = _handler;

			// The view itself then accepts at most 19 characters, the same cap that appendChars
			// keeps on buffer.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });

			// Keeps the keyboard from opening the fullscreen extract editor, for example in
			// landscape.
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			// The focus change runs later on the handler's looper, after the buffer, anchor and
			// handler have been set above.
			_handler.post(new FocusSelfRunnable(editText));
		}
		catch (Exception exp)
		{
			Log.d("FaceEditText", "Exception in ShowKeyboard");
		}
	}

	// Update buffer content

	private void deleteChars(int charsNumber)
	{
		int len = buffer.length();
		try
		{
			// Removes the last charsNumber characters, so "abcd" with 2 gives "ab". If charsNumber
			// is larger than the length, the start index is negative, delete throws and the buffer
			// is left as it was.
			buffer.delete(len - charsNumber, len);
		}
		catch (Exception exp)
		{

		}
		for (int i = 0; i < charsNumber; i++)
		{
			// One native event per requested character, sent even when the delete above failed.
			GL2JNILib.OnKeyUp(54);
		}
	}

	private void appendChars(CharSequence charsSequence)
	{
		// A long sequence is cut so that the buffer holds at most 19 characters.
		if (buffer.length() < 19)
		{
			// For example, with 17 characters held and "hello" typed, min(5, 2) = 2, so "he" is
			// appended and two events are sent. At 19 characters nothing is appended or sent.
			charsSequence = charsSequence.subSequence(0, Math.min(charsSequence.length(), 19 - buffer.length()));
			buffer.append(charsSequence);
			int count = charsSequence.length();
			for (int i = 0; i < count; i++)
				GL2JNILib.OnKeyUp(charsSequence.charAt(i));
		}
	}

	static void appendText(FakeEditText editText, CharSequence charsSequence)
	{
		editText.appendChars(charsSequence);
	}

	static void deleteChars(FakeEditText editText, int charsNumber)
	{
		editText.deleteChars(charsNumber);
	}

	public final void postFocusAlt()
	{
		handler.post(new FocusFieldAltRunnable(this));
	}

	// Both move the focus back to the anchor view, which closes the keyboard through onFocusChange.
	final void submit()
	{
		handler.post(new FocusFieldRunnable(this));
	}

	public final void hideKeyboard()
	{
		postFocusAlt();
	}

	/**
	 * inputText refers to the same StringBuffer, so later appends also show in inputText, and it
	 * keeps that object after onFocusChange sets buffer to null.
	 */
	public final void resetBuffer(String initialValue)
	{
		buffer = new StringBuffer();
		// A null initialValue is appended as the four characters "null".
		buffer.append(initialValue);
		inputText = buffer;
	}

	final void setBuffer(String text)
	{
		resetBuffer(text);
	}

	public final void setKeyboardText(String text)
	{
		resetBuffer(text);
	}

	// Overwritten methods

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// Back and enter are handled only while the native side reports an input box, and only on
		// release, so one press posts one runnable.
		if (GL2JNILib.nativeIsInputBoxState())
		{
			if (event.getAction() == KeyEvent.ACTION_UP
					&& (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
			{
				handler.post(new FocusFieldRunnable(this));
			}
		}

		// Back is consumed here and does not go on to the IME; other keys take the normal pre-IME
		// path.
		return KeyEvent.KEYCODE_BACK == event.getKeyCode() ? true : super.dispatchKeyEventPreIme(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// fullEditor starts true and nothing in this class changes it, so the wrapper is used
		// unless another class sets the public field.
		return fullEditor ? new FakeEditTextInputConnectionWrapper(this, super.onCreateInputConnection(outAttrs), false)
				: new FakeEditTextInputConnection(this, this, true);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (GL2JNILib.nativeIsInputBoxState())
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus)
			{
				imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
			}
			else
			{
				// After this, appendChars and deleteChars have no buffer until the next
				// ShowKeyboard, while inputText still holds the typed text.
				imm.hideSoftInputFromWindow(getWindowToken(), 0);

				buffer = null;
				GL2JNILib.OnKeyboardClosed();
				GL2JNILib.nativeSetLostFocus();

				GameActivity.instance2.notifyAdServer(AdServer.KEYBOARD_CLOSED);
			}
		}
	}
}
