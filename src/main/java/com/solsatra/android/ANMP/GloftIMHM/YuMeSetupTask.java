package com.solsatra.android.ANMP.GloftIMHM;

final class YuMeSetupTask implements Runnable
{
	final YuMeActivity activity;
	
	YuMeSetupTask(YuMeActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Exceptions are swallowed, so a failed layout or parent-view setup leaves the activity open
	 * without an ad.
	 */
	public void run()
	{
		try
		{
			activity.updateScreenOffset();
			activity.adjustLayoutSize(); 
			YuMeInterface.setParentView(activity.videoContainer, activity.videoView, null);
			
			// The activity closes when the SDK refuses to start an ad.
			if ( !activity.sdkInterface.startAd() ) {
				activity.finish();
			}
		} 
		catch(Exception ex) {}
	}

}
