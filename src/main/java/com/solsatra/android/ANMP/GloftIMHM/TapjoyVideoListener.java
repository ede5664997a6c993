/*
 * Tapjoy video listener whose start, completion and error callbacks are all empty, so video events
 * change no state.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.tapjoy.TapjoyVideoNotifier;

final class TapjoyVideoListener implements TapjoyVideoNotifier
{
	final AdServer server;
	
	TapjoyVideoListener(AdServer server)
	{
		this.server = server;
	}
	
	@Override
	public void videoComplete() {}

	@Override
	public void videoError(int errorCode) {}

	@Override
	public void videoStart() {}
	
}
