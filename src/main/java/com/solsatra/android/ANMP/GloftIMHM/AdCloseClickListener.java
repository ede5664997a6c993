/*
 * Turns a click into a closeAd call on the activity's server, passing that same activity's layout.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener
{
	final AdServerActivity activity;
	
	AdCloseClickListener(AdServerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		this.activity.server.closeAd(this.activity.layout);
	}
}
