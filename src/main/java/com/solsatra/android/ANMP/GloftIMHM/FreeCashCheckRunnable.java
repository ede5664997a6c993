package com.solsatra.android.ANMP.GloftIMHM;

import android.widget.Button;

final class FreeCashCheckRunnable implements Runnable
{
	final AdServerActivity activity;
	final Button button;
	
	FreeCashCheckRunnable(AdServerActivity activity, Button button)
	{
		this.activity = activity;
		this.button = button;
	}
	
	/**
	 * Busy-waits, so it must run off the UI thread. It exits after 10000 ms, or sooner once the
	 * offer is available.
	 */
	public final void run()
	{
		long start = System.currentTimeMillis();
		boolean done = false;
		
		// Wait up to ten seconds for the free cash offer to become available
		while(!this.activity.server.freeCashReady && !done)
		{
			long now = System.currentTimeMillis();
			if(now - start > 10000)
			{
				done = true;
			}
		}
		
		// The result toast and button change are posted to the UI thread.
		this.activity.runOnUiThread(new FreeCashToastRunnable(this));
	}
}
