package com.jirbo.adcolony;

/** Stand-in for the AdColony 2.x SDK's reward result (no registry serves that API). */
public final class AdColonyV4VCReward
{
	private final boolean success;

	AdColonyV4VCReward(boolean success)
	{
		this.success = success;
	}

	public boolean success()
	{
		return success;
	}
}
