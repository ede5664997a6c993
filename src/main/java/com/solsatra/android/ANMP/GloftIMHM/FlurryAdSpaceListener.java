/*
 * Flurry ad listener that tracks whether each of AdServer's two named ad spaces has an ad ready.
 * It sets the matching flag when an ad is received and clears it when one fails. All other
 * callbacks are empty, and every ad is allowed to display.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;

final class FlurryAdSpaceListener implements FlurryAdListener
{
	final AdServer server;
	
	FlurryAdSpaceListener(AdServer server)
	{
		this.server = server;
	}
	
	public void onAdClicked(String adSpace) {}

	public void onAdClosed(String adSpace) {}

	public void onAdOpened(String adSpace) {}

	public void onApplicationExit(String adSpace) {}

	public void onRenderFailed(String adSpace){}

	public void onRendered(String adSpace) {}

	public void onVideoCompleted(String adSpace){}

	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		return true;
	}

	public final void spaceDidFailToReceiveAd(String spaceID) 
	{
		// Space IDs matching neither name are ignored; if both names are equal, only the first
		// flag changes.
		if ( spaceID.equals(server.firstFlurrySpace) ) {
			server.firstFlurrySpaceReady = false;
		}
		else if ( spaceID.equals(server.secondFlurrySpace) ) {
			server.secondFlurrySpaceReady = false;
		}
	}

	public final void spaceDidReceiveAd(String spaceID) 
	{
		if ( spaceID.equals(server.firstFlurrySpace) ) {
			server.firstFlurrySpaceReady = true;
		}
		else if ( spaceID.equals(server.secondFlurrySpace) ) {
			server.secondFlurrySpaceReady = true;
		}
	}
	
}
