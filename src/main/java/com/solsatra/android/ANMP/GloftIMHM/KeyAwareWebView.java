/*
 * Web view that treats a released gamepad A button as Enter. While the view is focused, it
 * synthesizes an Enter down and up, then passes the original event on through normal pre-IME
 * dispatch.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class KeyAwareWebView extends WebView
{
	final AdServer server;

	public KeyAwareWebView(AdServer server, Context context)
	{
		super(context);
		this.server = server;
	}
	
	public final boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP 
				&& event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A && isFocused())
		{
			try
			{
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			}
			catch(Exception e)
			{
			}
		}
		
		return super.dispatchKeyEventPreIme(event);
	}
}
