/*
 * Runs on the UI thread after FreeCashCheckRunnable's wait ends. It reads server.freeCashReady
 * once, then either shows the button with a positive toast or hides it with a negative one.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;
import android.widget.Toast;

final class FreeCashToastRunnable implements Runnable
{
	final FreeCashCheckRunnable task;
	
	FreeCashToastRunnable(FreeCashCheckRunnable task)
	{
		this.task = task;
	}
	
	public final void run()
	{
		if(this.task.activity.server.freeCashReady)
		{
			Toast.makeText(this.task.activity, "Free cash available.", Toast.LENGTH_SHORT).show();
			this.task.button.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(this.task.activity, "No free cash available.", Toast.LENGTH_SHORT).show();
			this.task.button.setVisibility(View.GONE);
		}
		
	}
}
