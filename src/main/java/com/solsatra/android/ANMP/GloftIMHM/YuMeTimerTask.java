/*
 * Timer task that, when it fires, calls YuMeActivity.stopTimer on the timer's background thread.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import java.util.TimerTask;

final class YuMeTimerTask extends TimerTask
{
	final YuMeActivity activity;
	
	YuMeTimerTask(YuMeActivity activity)
	{
		this.activity = activity;
	}
	
	public void run() 
	{
		activity.stopTimer();
	}	
	

}
