package com.solsatra.android.ANMP.GloftIMHM.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * The game's analytics hooks. The analytics service is not part of this build, so the tracker
 * only counts the started activities and logs each session's length.
 */
public final class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static Context context = null;
	private static int startedActivities = 0;
	private static long sessionStart = 0;

	public static void Init(Context c) {
		// Only the first context is kept; later calls are ignored.
		if (context == null) {
			context = c;
			Log.i(TAG, "Init " + c.getPackageName());
		}
	}

	public static void activityStart(Activity activity) {
		// A session starts when the count goes from 0 to 1.
		if (startedActivities++ == 0)
			sessionStart = SystemClock.elapsedRealtime();
	}

	public static void activityStop(Activity activity) {
		// The guard keeps the count from going below 0 on an unmatched stop. The session ends when
		// the last started activity stops.
		if (startedActivities > 0 && --startedActivities == 0)
			Log.i(TAG, "session " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
	}
}
