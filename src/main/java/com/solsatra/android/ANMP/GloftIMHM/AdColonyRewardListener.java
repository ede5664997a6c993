/*
 * Handles AdColony rewarded-video callbacks by filling the reward URL template with the game code
 * and device identifiers, then sending it on a new thread through RewardRequestTask.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

final class AdColonyRewardListener implements AdColonyV4VCListener
{
	final AdServer server;
	
	AdColonyRewardListener(AdServer server)
	{
		this.server = server;
	}
	
	@Override
	public final void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
	{
		// Unsuccessful rewards are dropped, and the HTTP call never runs on the callback's own
		// thread.
		if ( reward.success() ) {
			String url = server.rewardUrl.replace("GAME_CODE", AdServer.gameCode);
			url = url.replace("UDID", Device.getDeviceId());
			url = url.replace("HDIDFV", Device.getHDIDFV());
			url = url.replace("ANDROIDID", Device.getAndroidId());
			
			new Thread( new RewardRequestTask(this, url) ).start();
		}
	}
	
}
