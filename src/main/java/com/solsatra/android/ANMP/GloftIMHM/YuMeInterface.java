package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.yume.android.sdk.YuMeSDK;

/**
 * The app's wrapper over the video-ad SDK: YuMeActivity hands it the host activity and the video
 * views, asks it to start an ad, and reports Back, pause and stop, which end the ad.
 */
final class YuMeInterface
{
	private static YuMeInterface instance;
	private static FrameLayout parentView;
	private static VideoView videoView;
	private YuMeActivity activity;

	/**
	 * One instance, created on the first call and kept for the process.
	 */
	static YuMeInterface getYuMeSDKInterface()
	{
		if (instance == null) {
			instance = new YuMeInterface();
		}
		return instance;
	}

	/** The overlay view is not used: the ad plays in the video view inside the parent. */
	static void setParentView(FrameLayout parent, VideoView video, View overlay)
	{
		parentView = parent;
		videoView = video;
	}

	void setActivity(YuMeActivity yuMeActivity)
	{
		activity = yuMeActivity;
	}

	/** False when the SDK has no ad to play; YuMeActivity then closes. */
	boolean startAd()
	{
		// activity is null until setActivity runs.
		return YuMeSDK.showAd(activity, parentView, videoView);
	}

	void backKeyPressed()
	{
		YuMeSDK.backKeyPressed();
	}
}
