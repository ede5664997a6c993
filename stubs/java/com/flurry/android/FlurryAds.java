package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the old Flurry ads SDK (no registry serves that API). It has no ad: fetching and
 * displaying a space answer "no ad" through the listener the caller set, unless a test gave it
 * ads with setAdAvailable.
 */
public final class FlurryAds
{
	private static FlurryAdListener listener;
	private static boolean adAvailable;

	private FlurryAds()
	{
	}

	/** For tests: whether the ad spaces have an ad to fetch and render. */
	public static void setAdAvailable(boolean available)
	{
		adAvailable = available;
	}

	public static void setAdListener(FlurryAdListener adListener)
	{
		listener = adListener;
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup container)
	{
		if (listener == null) {
			return;
		}
		if (adAvailable) {
			listener.spaceDidReceiveAd(adSpace);
		}
		else {
			listener.spaceDidFailToReceiveAd(adSpace);
		}
	}

	public static void displayAd(Context context, String adSpace, ViewGroup container)
	{
		if (listener == null) {
			return;
		}
		if (adAvailable) {
			listener.onRendered(adSpace);
		}
		else {
			listener.onRenderFailed(adSpace);
		}
	}
}
