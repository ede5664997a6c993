package com.jirbo.adcolony;

/** Stand-in for the AdColony 2.x SDK's ad listener (no registry serves that API). */
public interface AdColonyAdListener
{
	void onAdColonyAdAttemptFinished(AdColonyAd ad);

	void onAdColonyAdStarted(AdColonyAd ad);
}
