/*
 * Runs on the UI thread to place a Tapjoy display-ad web view into AdServer's container, resized
 * to the container's stored parameters and zoomed to fit.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.os.Build;
import android.util.FloatMath;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

final class DisplayAdLayoutTask implements Runnable
{
	final TapjoyDisplayAdListener listener;
	final View view;
	
	DisplayAdLayoutTask(TapjoyDisplayAdListener listener, View view)
	{
		this.listener = listener;
		this.view = view;
	}
	
	@Override
	public final void run() 
	{
		listener.server.displayAdLayout.removeAllViews();
		int width = listener.server.displayAdParams.width;
		int height = listener.server.displayAdParams.height;
		// The native width is read before the layout params are replaced, because the scale
		// depends on it.
		int nativeWidth = view.getLayoutParams().width;
		
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		
		// The scale is the floored percentage of target width to native width: a 320-pixel ad in a
		// 480-pixel slot gives 480/320*100 = 150.
		int scale = (int) FloatMath.floor((float) width / nativeWidth * 100);
		((WebView) view).setInitialScale(scale);
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) 
		{
			((WebView) view).getSettings().setUseWideViewPort(true); 
			((WebView) view).getSettings().setLoadWithOverviewMode(true);
		}
		
		listener.server.displayAdLayout.setBackgroundColor(0x00000000);
		listener.server.displayAdLayout.addView(view);
	}
	
}
