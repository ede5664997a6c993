package com.jirbo.adcolony;

/** Stand-in for the AdColony 2.x SDK's reward listener (no registry serves that API). */
public interface AdColonyV4VCListener
{
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
