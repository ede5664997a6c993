package com.tapjoy;

/** Stand-in for the old Tapjoy SDK's video-ad callback (no registry serves that API). */
public interface TapjoyVideoNotifier
{
	void videoStart();

	void videoError(int errorCode);

	void videoComplete();
}
