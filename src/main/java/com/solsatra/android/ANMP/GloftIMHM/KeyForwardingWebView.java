/*
 * Splash-screen web view that sends gamepad face, start, select and shoulder buttons straight to
 * SplashScreenActivity before the IME or the page sees them. Every other key takes the normal
 * dispatch path.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class KeyForwardingWebView extends WebView
{
	final SplashScreenActivity activity;
	
	public KeyForwardingWebView(SplashScreenActivity activity, Context context) 
	{
		super(context);
		this.activity = activity;
	}
	
	public final boolean dispatchKeyEventPreIme(KeyEvent event) 
	{
		switch ( event.getKeyCode() ) 
		{
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_X:
				
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_B:
				
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
				
				// Down and up events go to the matching activity handler; any other action on
				// these keys is still consumed by returning true.
				if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
					activity.onKeyDown(event.getKeyCode(), event);
				}
				else if ( event.getAction() == KeyEvent.ACTION_UP ) {
					activity.onKeyUp(event.getKeyCode(), event);
				}
				return true;
				
			default:
				return super.dispatchKeyEventPreIme(event);
		}
	}
}
