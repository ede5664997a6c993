/*
 * Tapjoy full-screen ad callbacks. Each one marks that a response arrived. A successful response
 * shows the ad immediately only when fullScreenAdRequested is set, and fullScreenAdShown records
 * whether it was shown.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

final class TapjoyFullScreenListener implements TapjoyFullScreenAdNotifier
{
	final AdServer server;
	
	TapjoyFullScreenListener(AdServer server)
	{
		this.server = server;
	}
	
	@Override
	public final void getFullScreenAdResponse() 
	{
		server.fullScreenAdResponded = true;
		if ( server.fullScreenAdRequested ) {
			server.fullScreenAdShown = true;
			TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
		} 
		else {
			server.fullScreenAdShown = false;
		}
	}
	
	@Override
	public final void getFullScreenAdResponseFailed(int errorCode) 
	{
		server.fullScreenAdResponded = true;
		server.fullScreenAdShown = false;
	}
	
}
