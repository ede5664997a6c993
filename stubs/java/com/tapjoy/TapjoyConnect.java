package com.tapjoy;

import android.view.View;

/**
 * Stand-in for the old Tapjoy SDK's entry point (no registry serves that API). It has no ad: each
 * request answers "no ad" through the notifier the caller passed, unless a test gave it one with
 * setDisplayAd or setAdAvailable. A shown ad is used up.
 */
public final class TapjoyConnect
{
	/** Error code passed to the failure callbacks when there is no ad. */
	public static final int NO_AD = 0;

	private static final TapjoyConnect instance = new TapjoyConnect();
	private static View displayAd;
	private static boolean adAvailable;

	private boolean fullScreenAdLoaded;
	private boolean dailyRewardAdLoaded;
	TapjoyVideoNotifier videoNotifier;

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	/** For tests: the view the next display-ad request answers with (null: none). */
	public static void setDisplayAd(View view)
	{
		displayAd = view;
	}

	/** For tests: whether a full-screen or daily-reward ad is there to load. */
	public static void setAdAvailable(boolean available)
	{
		adAvailable = available;
	}

	public void getDisplayAd(TapjoyDisplayAdNotifier notifier)
	{
		View view = displayAd;
		displayAd = null;
		if (view != null) {
			notifier.getDisplayAdResponse(view);
		}
		else {
			notifier.getDisplayAdResponseFailed("No ad available");
		}
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier)
	{
		fullScreenAdLoaded = adAvailable;
		if (fullScreenAdLoaded) {
			notifier.getFullScreenAdResponse();
		}
		else {
			notifier.getFullScreenAdResponseFailed(NO_AD);
		}
	}

	public void showFullScreenAd()
	{
		if (fullScreenAdLoaded) {
			fullScreenAdLoaded = false;
			adAvailable = false;
		}
	}

	public void getDailyRewardAd(TapjoyDailyRewardAdNotifier notifier)
	{
		dailyRewardAdLoaded = adAvailable;
		if (dailyRewardAdLoaded) {
			notifier.getDailyRewardAdResponse();
		}
		else {
			notifier.getDailyRewardAdResponseFailed(NO_AD);
		}
	}

	public void showDailyRewardAd()
	{
		if (dailyRewardAdLoaded) {
			dailyRewardAdLoaded = false;
			adAvailable = false;
		}
	}

	/** Keeps the notifier; with no video ad there is nothing to start, so it is never called. */
	public void initVideoAd(TapjoyVideoNotifier notifier)
	{
		videoNotifier = notifier;
	}
}
