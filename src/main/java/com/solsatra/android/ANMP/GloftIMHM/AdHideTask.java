/*
 * Clears and hides the ad web view, and empties and hides the display-ad layout when one exists.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class AdHideTask implements Runnable 
{
	final AdServer server;
	
	AdHideTask(AdServer server)
	{
		this.server = server;
	}
	
	public final void run()
	{
		// Loading empty HTML drops the old page before the view is hidden.
		server.adWebView.loadData("", "text/html", null);
		server.adWebView.setVisibility(View.GONE);
		
		if ( server.displayAdLayout != null )
		{
			try {
				server.displayAdLayout.removeAllViews();
				server.displayAdLayout.setVisibility(View.GONE);
			} 
			catch(Exception ex) {}
		}
	}
	
}
