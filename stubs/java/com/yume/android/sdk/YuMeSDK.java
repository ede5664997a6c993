package com.yume.android.sdk;

import android.app.Activity;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for the video-ad SDK's entry point that the app's YuMeInterface wraps (the SDK's core
 * is not part of this project). It has no ad: showAd answers false, unless a test gave it a video
 * with setAd; that video then plays in the app's VideoView until Back, pause or stop ends it.
 */
public final class YuMeSDK
{
	private static Uri ad;
	private static VideoView player;

	private YuMeSDK()
	{
	}

	/** For tests: the video the next showAd plays (null: none). */
	public static void setAd(Uri video)
	{
		ad = video;
	}

	public static boolean showAd(Activity activity, FrameLayout parentView, VideoView videoView)
	{
		if (ad == null || videoView == null) {
			return false;
		}
		player = videoView;
		player.setVideoURI(ad);
		ad = null;
		player.start();
		return true;
	}

	public static void backKeyPressed()
	{
		if (player != null) {
			player.stopPlayback();
			player = null;
		}
	}
}
