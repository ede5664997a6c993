/*
 * Shows a short toast with the given message over the interstitial activity; as a Runnable it can
 * be posted from another thread.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.widget.Toast;

final class InterstitialToastRunnable implements Runnable
{
	final AdServerInterstitial interstitial;
	final String message;
	
	InterstitialToastRunnable(AdServerInterstitial activity, String message)
	{
		this.interstitial = activity;
		this.message = message;
	}
	
	public final void run()
	{
		Toast.makeText(this.interstitial, message, Toast.LENGTH_SHORT).show();
	}
}
