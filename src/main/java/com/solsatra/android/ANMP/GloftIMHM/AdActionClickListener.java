/*
 * Forwards a click on its view to the owning activity's server by calling performAdAction.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class AdActionClickListener implements View.OnClickListener
{
	final AdServerActivity activity;
	
	AdActionClickListener(AdServerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		this.activity.server.performAdAction();
	}
}
