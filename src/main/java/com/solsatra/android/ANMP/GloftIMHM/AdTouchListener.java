/*
 * Touch listener for the ad view that consumes move events, so drags never reach the view, and
 * lets every other action through.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener
{
	final AdServer server;
	
	AdTouchListener(AdServer server)
	{
		this.server = server;
	}
	
	public final boolean onTouch(View view, MotionEvent event) 
	{
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
	
}
