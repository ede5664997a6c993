/*
 * Turns a click on its view into a retryAd call on the owning activity's server.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class AdRetryClickListener implements View.OnClickListener
{
	final AdServerActivity activity;
	
	AdRetryClickListener(AdServerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		this.activity.server.retryAd();
	}
}
