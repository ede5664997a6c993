/*
 * Turns a click on its view into a hideAd call on the owning activity's server.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class AdHideClickListener implements View.OnClickListener
{
	final AdServerActivity activity;
	
	AdHideClickListener(AdServerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		this.activity.server.hideAd();
	}
}
