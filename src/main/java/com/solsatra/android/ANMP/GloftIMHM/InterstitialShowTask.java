/*
 * Runnable that shows an interstitial through AdServer's shared Chartboost instance.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class InterstitialShowTask implements Runnable 
{
	final AdServer server;
	
	InterstitialShowTask(AdServer server)
	{
		this.server = server;
	}
	
	public final void run()
	{
		server.chartboost.showInterstitial();
	}
	
}
