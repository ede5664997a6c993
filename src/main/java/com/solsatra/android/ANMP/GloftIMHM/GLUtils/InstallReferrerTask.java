package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the install referrer that IReferrerReceiver saved to the tracking server, as an install
 * report (type MODE_INSTALL) with the referrer added; once the server has it, the saved referrer
 * is cleared so it goes out only once.
 */
class InstallReferrerTask implements Runnable
{
	InstallReferrerTask()
	{
	}

	@Override
	public void run()
	{
		String referrer = SUtils.getPreferenceString("InstallReferrer", "GameActivityPrefs");
		if (referrer.isEmpty())
			return;
		// The broadcast can come before the game has ever run, when Tracking has no values yet.
		if (Tracking.deviceId == null)
			Tracking.init();
		// Taking Tracking.lock keeps this report and a launch report from building or sending
		// their URLs at the same time.
		Tracking.lock.lock();
		try
		{
			String url = Tracking.buildURL(Tracking.urlTemplate) + "&type=" + Tracking.MODE_INSTALL
					+ "&referrer=" + URLEncoder.encode(referrer, "UTF-8");
			// When the send fails or the answer is not 200, the referrer stays saved, so a later
			// run sends it again.
			if (LaunchGameTask.send(url))
				SUtils.setPreference("InstallReferrer", "", "GameActivityPrefs");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		finally
		{
			Tracking.lock.unlock();
		}
	}
}
