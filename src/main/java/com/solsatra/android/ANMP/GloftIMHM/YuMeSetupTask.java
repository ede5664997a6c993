package com.solsatra.android.ANMP.GloftIMHM;

final class YuMeSetupTask implements Runnable
{
	final YuMeActivity activity;
	
	YuMeSetupTask(YuMeActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * A failed layout or parent-view setup closes the activity, as a refused ad does.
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
		catch(Exception ex) {
			activity.finish();
		}
	}

}
