/*
 * Tapjoy display-ad callbacks that record on AdServer whether an ad arrived. On success the view
 * is posted to the UI thread for layout. In both cases displayAdThread is interrupted.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

import com.tapjoy.TapjoyDisplayAdNotifier;

final class TapjoyDisplayAdListener implements TapjoyDisplayAdNotifier
{
	final AdServer server;
	
	TapjoyDisplayAdListener(AdServer server)
	{
		this.server = server;
	}
	
	@Override
	public final void getDisplayAdResponse(View view) 
	{
		server.displayAdReceived = true;
		server.activity.runOnUiThread( new DisplayAdLayoutTask(this, view));
	
		try {
			// Any exception here is ignored, including the one thrown when displayAdThread is
			// null.
			server.displayAdThread.interrupt();
		} catch (Exception e) {}
	}

	@Override
	public final void getDisplayAdResponseFailed(String error) 
	{
		server.displayAdReceived = false;
		try {
			server.displayAdThread.interrupt();
		} catch (Exception e) {}
	}
	
}
