package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Keeps the game's system bars out of the way: low profile, and on API 19+ hidden in immersive
 * sticky mode. When the bars come back (a swipe, a dialog), the listener applies the mode again.
 */
public class LowProfileListener implements View.OnSystemUiVisibilityChangeListener
{
	private final Activity activity;

	LowProfileListener(Activity activity)
	{
		this.activity = activity;
	}

	public static void registerListener(Activity activity)
	{
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new LowProfileListener(activity));
		setLowProfile(activity);
	}

	public static void resume(Activity activity)
	{
		setLowProfile(activity);
	}

	static void setLowProfile(Activity activity)
	{
		int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		// Below API 19 only low profile is requested, because the immersive flags need API 19.
		if (Build.VERSION.SDK_INT >= 19)
		{
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		// The listener reapplies the mode only when the low-profile bit is gone. Changes that keep
		// the bit set are left alone, so its own update does not trigger it again.
		if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)
			setLowProfile(activity);
	}
}
