package com.jirbo.adcolony;

import java.util.ArrayList;

/**
 * Stand-in for the AdColony 2.x SDK (no registry serves that API). It has no video ad unless a
 * test gives it one with setAdAvailable; a watched ad is used up and rewards the registered
 * listeners.
 */
public final class AdColony
{
	static boolean adAvailable;
	static final ArrayList<AdColonyV4VCListener> rewardListeners = new ArrayList<AdColonyV4VCListener>();

	private AdColony()
	{
	}

	/** For tests: whether a video ad is there to show. */
	public static void setAdAvailable(boolean available)
	{
		adAvailable = available;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		rewardListeners.add(listener);
	}
}
