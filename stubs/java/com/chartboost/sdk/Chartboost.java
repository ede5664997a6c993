package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost 3.x SDK (no registry serves that API). It has no ad: caching an
 * interstitial answers didFailToLoadInterstitial through the delegate, unless a test gave it an
 * ad with setAdAvailable. A cached interstitial is shown once; Back dismisses it.
 */
public final class Chartboost
{
	private static final Chartboost instance = new Chartboost();
	private static boolean adAvailable;

	private ChartboostDelegate delegate;
	private String location;
	private boolean cached;
	private boolean showing;

	public static Chartboost sharedChartboost()
	{
		return instance;
	}

	/** For tests: whether the next cache request gets an interstitial. */
	public static void setAdAvailable(boolean available)
	{
		adAvailable = available;
	}

	public void setDelegate(ChartboostDelegate chartboostDelegate)
	{
		delegate = chartboostDelegate;
	}

	public void cacheInterstitial(String where)
	{
		location = where;
		cached = adAvailable;
		adAvailable = false;
		if (cached) {
			delegate.didCacheInterstitial(where);
		}
		else {
			delegate.didFailToLoadInterstitial(where);
		}
	}

	public boolean hasCachedInterstitial()
	{
		return cached;
	}

	public void showInterstitial()
	{
		if (cached && delegate.shouldDisplayInterstitial(location)) {
			cached = false;
			showing = true;
			delegate.didShowInterstitial(location);
		}
		else {
			delegate.didFailToLoadInterstitial(location);
		}
	}

	/** Dismisses a shown interstitial; false when none is up. */
	public boolean onBackPressed()
	{
		if (!showing) {
			return false;
		}
		showing = false;
		delegate.didDismissInterstitial(location);
		return true;
	}
}
