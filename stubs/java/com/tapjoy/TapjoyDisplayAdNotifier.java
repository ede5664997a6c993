package com.tapjoy;

import android.view.View;

/** Stand-in for the old Tapjoy SDK's display-ad callback (no registry serves that API). */
public interface TapjoyDisplayAdNotifier
{
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
