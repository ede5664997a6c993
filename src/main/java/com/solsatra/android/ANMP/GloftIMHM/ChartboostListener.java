/*
 * Chartboost delegate that lets every interstitial and more-apps request and display go ahead. It
 * ignores most events. Only the dismissal of an interstitial does work: it caches a new ad for the
 * same location and resumes the game view.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.chartboost.sdk.ChartboostDelegate;

final class ChartboostListener implements ChartboostDelegate
{
	final AdServer server;
	
	ChartboostListener(AdServer server)
	{
		this.server = server;
	}
	
	@Override
	public void didCacheInterstitial(String location) {}

	@Override
	public void didCacheMoreApps() {}

	@Override
	public void didClickInterstitial(String location) {}

	@Override
	public void didClickMoreApps() {}

	@Override
	public void didCloseInterstitial(String location) {}

	@Override
	public void didCloseMoreApps() {}
	
	@Override
	public void didDismissInterstitial(String location) 
	{
		// Requests a fresh ad for the location just dismissed, so a later show call has one
		// cached.
		server.chartboost.cacheInterstitial(location);
		// Resumes the game's rendering view through the static GameActivity.view once the
		// interstitial has gone.
		GameActivity.view.onResume();
	}

	@Override
	public void didDismissMoreApps() {}

	@Override
	public void didFailToLoadInterstitial(String location) {}

	@Override
	public void didFailToLoadMoreApps() {}

	@Override
	public void didShowInterstitial(String location) {}

	@Override
	public void didShowMoreApps() {}

	/**
	 * Every should* hook returns true, so this delegate never vetoes a request or a display.
	 */
	@Override
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		return true;
	}

	@Override
	public boolean shouldDisplayMoreApps() {
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		return true;
	}

	@Override
	public boolean shouldRequestMoreApps() {
		return true;
	}
	
}
