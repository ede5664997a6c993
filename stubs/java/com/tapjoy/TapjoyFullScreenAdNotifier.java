package com.tapjoy;

/** Stand-in for the old Tapjoy SDK's full-screen-ad callback (no registry serves that API). */
public interface TapjoyFullScreenAdNotifier
{
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int errorCode);
}
