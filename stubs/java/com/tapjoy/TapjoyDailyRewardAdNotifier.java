package com.tapjoy;

/** Stand-in for the old Tapjoy SDK's daily-reward-ad callback (no registry serves that API). */
public interface TapjoyDailyRewardAdNotifier
{
	void getDailyRewardAdResponse();

	void getDailyRewardAdResponseFailed(int errorCode);
}
