/*
 * Background task that sends the reward URL built by AdColonyRewardListener and ignores the reply;
 * any failure is only printed.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class RewardRequestTask implements Runnable
{
	final AdColonyRewardListener listener;
	final String url;
	
	RewardRequestTask(AdColonyRewardListener listener, String url)
	{
		this.listener = listener;
		this.url = url;
	}
	
	@Override
	public final void run() 
	{
		try {
			AdServer.getHttpResponse( url );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
