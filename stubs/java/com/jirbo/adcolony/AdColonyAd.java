package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony 2.x SDK's video ad (no registry serves that API). With no ad, show
 * only reports the finished attempt; an ad a test gave is started, watched to the end and
 * rewarded.
 */
public class AdColonyAd
{
	public boolean isReady()
	{
		return AdColony.adAvailable;
	}

	public void show(AdColonyAdListener listener)
	{
		if (AdColony.adAvailable) {
			AdColony.adAvailable = false;
			listener.onAdColonyAdStarted(this);
			for (AdColonyV4VCListener rewardListener : AdColony.rewardListeners) {
				rewardListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
			}
		}
		listener.onAdColonyAdAttemptFinished(this);
	}
}
