package com.solsatra.android.ANMP.GloftIMHM;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

/**
 * AdColony ad listener that ignores all ad events.
 */
final class AdColonyAdStateListener implements AdColonyAdListener {
	/**
	 * Instantiates a new ad colony ad state listener.
	 * 
	 * @param adserver
	 *            the adserver
	 */
	AdColonyAdStateListener(AdServer adserver) {
		// The ad server is stored but never used; both callbacks below do nothing.
		adServer = adserver;
	}

	/**
	 * The attempt-finished event is ignored, so nothing here reacts when an ad ends or fails.
	 */
	@Override
	public final void onAdColonyAdAttemptFinished(AdColonyAd adcolonyad) {
	}

	@Override
	public final void onAdColonyAdStarted(AdColonyAd adcolonyad) {
	}

	/** The ad server. */
	final AdServer adServer;
}
