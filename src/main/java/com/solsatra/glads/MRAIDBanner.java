/*
 * Shows one MRAID banner ad through static state that every instance shares. show records the ad
 * and posts ShowBannerTask to the parent view. hide, pause and destroy hide or detach the single
 * bannerView, and resume re-adds it or rebuilds it from the stored adName and adContent.
 * setLayoutParams turns offsetX, offsetY and anchor into layoutParams that suit the parent view's
 * layout class. Instance methods are only listener callbacks; they update the expanded and
 * shouldShow flags and send tracking events timed from the last load, minus time spent paused or
 * hidden.
 */
package com.solsatra.glads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solsatra.glads.mraid.MRAIDNativeFeatureListener;
import com.solsatra.glads.mraid.MRAIDView;
import com.solsatra.glads.mraid.MRAIDViewListener;

public class MRAIDBanner implements MRAIDNativeFeatureListener, MRAIDViewListener
{
	private static final String logTag = "GLAds-MRAIDBanner";

	/**
	 * The one banner view all static methods act on; null until set, so most methods check it
	 * first, and isBannerVisible relies on its catch instead.
	 */
	static MRAIDView bannerView = null;
	/**
	 * Built by setLayoutParams; stays null when the parent view is not a RelativeLayout,
	 * FrameLayout or AbsoluteLayout.
	 */
	static ViewGroup.LayoutParams layoutParams = null;

	// anchor 3 = bottom center
	private static int offsetX = 0, offsetY = 0, anchor = 3;
	/**
	 * Set each time setLayoutParams runs and cleared by destroyBanner.
	 */
	static boolean layoutSet = false;

	/**
	 * Milliseconds; pausedDuration is subtracted from the time since startTime so reported event
	 * times leave out time spent paused or hidden.
	 */
	private static long startTime = 0, pauseStartTime = 0, pausedDuration = 0;
	static MRAIDView.TrackingData trackingData = null;

	/**
	 * True from an expand callback until the next close callback.
	 */
	private static boolean expanded = false;
	/**
	 * True from show until hide or a non-expanded close; it makes repeated show calls no-ops and
	 * tells resume to bring the banner back.
	 */
	private static boolean shouldShow = false;
	
	/**
	 * The last arguments given to show, kept so resume can build the banner later.
	 */
	private static String adName = null;
	private static String adContent = null;

	// unsupported features
	static String[] unsupportedFeatures = { "calendar", "inlineVideo", "sms", "storePicture", "tel" };

	public MRAIDBanner()
	{
	}

	/**
	 * Only acts while expanded; on API 11 and up a close command is sent to the view before close,
	 * and any exception is swallowed.
	 */
	public static void closeExpandedBanner()
	{
		if (expanded && bannerView != null)
		{
			try
			{
				if (Build.VERSION.SDK_INT >= 11)
					bannerView.sendCloseCommand();
				bannerView.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * layoutSet is cleared even when there was no view or the removal threw.
	 */
	public static void destroyBanner()
	{
		try
		{
			if (bannerView != null)
			{
				bannerView.sendCloseCommand();
				GLAds.getParentView().removeView(bannerView);
			}
		}
		catch (Exception e)
		{
		}

		layoutSet = false;
	}

	public static void handleBackKey()
	{
		// The back key only collapses an expanded banner; in any other state it does nothing here.
		if (expanded)
		{
			bannerView.closeFromExpanded();
		}
	}

	public static void hideBanner()
	{
		// Cleared at once, before the posted task runs, so a following show call is not ignored.
		shouldShow = false;
		// post runs HideBannerTask later on the parent view's UI thread.
		GLAds.getParentView().post(new HideBannerTask());
	}

	public static boolean isBannerVisible()
	{
		boolean ret = false;
		// A null bannerView throws inside the try, and the method returns false.
		try
		{
			if (bannerView.getVisibility() == View.VISIBLE)
				ret = true;
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	public static boolean isExpanded()
	{
		return expanded;
	}

	public static void pause()
	{
		// Paused time counts from here until resume adds it to pausedDuration.
		pauseStartTime = System.currentTimeMillis();

		// The view is detached but bannerView is kept, so resume can add the same view back.
		if (bannerView != null && GLAds.getParentView() != null)
			GLAds.getParentView().removeView(bannerView);
	}

	public static void resume()
	{
		if (shouldShow && adName != null && adContent != null)
		{
			// No banner view was made yet (show came while the state blocked it), so there is none
			// in the parent to remove; show ignores a call while shouldShow is set, so it is
			// cleared first.
			if (bannerView == null)
			{
				if (bannerView != null && GLAds.getParentView().findViewById(bannerView.getId()) != null)
					GLAds.getParentView().removeView(bannerView);
				shouldShow = false;
				show(adName, adContent);
			}
			else
			{
				// addView throws if the view already has a parent; that exception is swallowed.
				try
				{
					GLAds.getParentView().addView(bannerView);
				}
				catch (Exception e)
				{
				}
			}
		}
		// update time
		if (pauseStartTime != 0)
		{
			// Example: paused at 10000 ms and resumed at 13500 ms adds 3500 to pausedDuration; a
			// pauseStartTime of 0 means no pause is pending.
			pausedDuration += System.currentTimeMillis() - pauseStartTime;
			pauseStartTime = 0;
		}
	}

	/**
	 * Works out the banner size, then turns anchor and the offsets into layout params of the
	 * parent's layout type.
	 */
	static void setLayoutParams()
	{
		layoutSet = true;

		Display display = ((WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float density = metrics.density;
		int width = 0, height = 0;
		// On big screens the width is 90% of the shorter display side and the height keeps a
		// 728:90 ratio; for example, 1920x1080 gives width 972 and height 90*972/728 = 120 by
		// integer division.
		if (GLAds.isBigScreen())
		{
			int dimension = Math.min(display.getWidth(), display.getHeight());
			width = (int) (0.9f * dimension);
			height = 90 * width / 728;
		}
		else
		{
			// Otherwise the banner uses a fixed dp size from the constants, scaled by the display
			// density.
			width = (int) (GLAdsConstants.BANNER_WIDTH * density);
			height = (int) (GLAdsConstants.BANNER_HEIGHT * density);
		}

		// left and top are absolute pixel positions used for FrameLayout margins and
		// AbsoluteLayout, while rules are used only for RelativeLayout; an anchor outside 0 to 5
		// leaves left and top at 0 and keeps the bottom-center rules.
		int left = 0, top = 0;
		int rules[] = { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM };
		// anchor: 0 top left, 1 top right, 2 top center, 3 bottom center, 4 bottom left, 5 bottom right
		switch (anchor)
		{
			case 0:
				left = 0 + offsetX;
				top = 0 + offsetY;
				rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
				rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
				break;
			case 1:
				left = display.getWidth() - width + offsetX;
				top = offsetY;
				rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
				rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
				break;
			case 2:
				left = (display.getWidth() - width) / 2 + offsetX;
				top = 0 + offsetY;
				rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
				rules[1] = RelativeLayout.CENTER_HORIZONTAL;
				break;
			case 3:
				// Example with the 1920x1080 sizes above and no offsets: left = (1920 - 972) / 2 =
				// 474 and top = 1080 - 120 = 960.
				left = (display.getWidth() - width) / 2 + offsetX;
				top = display.getHeight() - height + offsetY;
				rules[0] = RelativeLayout.CENTER_HORIZONTAL;
				rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;
			case 4:
				left = offsetX;
				top = display.getHeight() - height + offsetY;
				rules[0] = RelativeLayout.ALIGN_PARENT_LEFT;
				rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;
			case 5:
				left = display.getWidth() - width + offsetX;
				top = display.getHeight() - height + offsetY;
				rules[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
				rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;
		}

		// A RelativeLayout places the view by rules, so the offsets become margins: positive
		// offsets push from the left or top and negative ones from the right or bottom; offsetX
		// -10 gives a right margin of 10 and a left margin of 0.
		if (GLAds.getParentView() instanceof RelativeLayout)
		{
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			((RelativeLayout.LayoutParams) layoutParams).addRule(rules[0]);
			((RelativeLayout.LayoutParams) layoutParams).addRule(rules[1]);
			((RelativeLayout.LayoutParams) layoutParams).setMargins((offsetX >= 0) ? offsetX : 0, (offsetY >= 0) ? offsetY : 0, (offsetX < 0) ? -offsetX : 0, (offsetY < 0) ? -offsetY : 0);
		}
		else if (GLAds.getParentView() instanceof FrameLayout)
		{
			// A FrameLayout gets the computed absolute position as left and top margins.
			layoutParams = new FrameLayout.LayoutParams(width, height);
			((FrameLayout.LayoutParams) layoutParams).setMargins(left, top, 0, 0);
		}
		else if (GLAds.getParentView() instanceof AbsoluteLayout)
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, left, top);
	}

	/**
	 * The layout params are computed on the calling thread; only applying them to the view is
	 * posted.
	 */
	public static void setPositionAndAnchor(int x, int y, int anchor)
	{
		offsetX = x;
		offsetY = y;
		MRAIDBanner.anchor = anchor;
		setLayoutParams();
		GLAds.getParentView().post(new ApplyLayoutTask());
	}

	public static void show(String adId, String abParameters)
	{
		// While shouldShow is set, further show calls are ignored until hide or a close clears it.
		if (!shouldShow)
		{
			adName = adId;
			adContent = abParameters;
			shouldShow = true;
			// With bannerState 1 the ad is only recorded and shouldShow is set; resume later
			// builds it, because bannerView is still null.
			if (GLAds.bannerState == 1)
				return;

			if (GLAds.getParentView() != null)
			{
				// The new instance goes with the task; all state its callbacks change is static,
				// so every instance shares it.
				MRAIDBanner ref = new MRAIDBanner();
				GLAds.getParentView().post(new ShowBannerTask(adId, ref));
			}
		}
	}

	/**
	 * Reports time in whole seconds since startTime minus paused time; for example, 45000 ms since
	 * load with 15000 ms paused gives 30. Nothing is sent until tracking data has loaded, and a
	 * non-numeric id makes parseInt throw NumberFormatException to the caller.
	 */
	static void trackEvent(int eventGroupId, int eventId, int sendMethod, String trackingId)
	{
		TrackEvent t = new TrackEvent();
		int time = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000L);

		if (trackingData == null || !trackingData.isLoaded)
			return;

		t.eventGroupId = eventGroupId;
		t.eventId = eventId;
		t.action = sendMethod;
		t.creativeId = Integer.parseInt(trackingData.mCreativeId);
		t.campaignId = Integer.parseInt(trackingData.mCampainId);
		t.locationId = Integer.parseInt(trackingData.mLocationId);
		t.contentType = "banner";
		t.trackingId = trackingId;
		t.time = time;
		GLAds.trackEvent(t);
	}

	@Override
	public void mraidNativeFeatureCallTel(String url)
	{
	}

	@Override
	public void mraidNativeFeatureCreateCalendarEvent(String eventJSON)
	{
	}

	@Override
	public void mraidNativeFeatureOpenBrowser(String url)
	{
		// The click is tracked before the URL is opened; a tracking failure, or no activity able
		// to handle the URL, is swallowed.
		try
		{
			trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_CLICK,
					GLAdsConstants.TRACK_SEND_ACTION_ON_FIRE, /*trackingId*/"0");

			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			GLAds.getParentView().getContext().startActivity(it);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void mraidNativeFeaturePlayVideo(String url)
	{
		try
		{
			trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_CLICK,
					GLAdsConstants.TRACK_SEND_ACTION_ON_FIRE, /*trackingId*/"0");

			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse(url), "video/*");
			GLAds.getParentView().getContext().startActivity(it);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void mraidNativeFeatureSendSms(String smsBody)
	{
	}

	@Override
	public void mraidNativeFeatureStorePicture(String url)
	{
	}

	@Override
	public void mraidNativeFeatureTrackDataLoaded()
	{
		if (bannerView != null)
		{
			// The clock restarts before the loaded event is sent, so that event reports time 0.
			trackingData = bannerView.getMRAIDTrackingData();
			pausedDuration = 0;
			pauseStartTime = 0;
			startTime = System.currentTimeMillis();

			trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_LOADED,
					GLAdsConstants.TRACK_SEND_ACTION_ON_LOAD_COMPLETE, /*trackingId*/"");
		}
	}

	@Override
	public void mraidViewClose(MRAIDView mraidView)
	{
		// A close while expanded is a collapse back to the banner, so shouldShow is kept; any
		// other close ends the banner and clears it.
		if (!expanded)
			shouldShow = false;
		expanded = false;

		trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_CLICK,
				GLAdsConstants.TRACK_SEND_ACTION_ON_FIRE, /*trackingId*/"closed");

		try
		{
			// The native callback may be absent from the loaded library; UnsatisfiedLinkError is
			// caught so the Java side goes on.
			GLAds.nativeFullScreenAdWillHideCallback(false);
		}
		catch (UnsatisfiedLinkError e)
		{
		}
	}

	@Override
	public void mraidViewExpand(MRAIDView mraidView)
	{
		expanded = true;

		trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_CLICK,
				GLAdsConstants.TRACK_SEND_ACTION_ON_FIRE, /*trackingId*/"expanded");

		try
		{
			GLAds.nativeFullScreenAdWillDisplayCallback();
		}
		catch (UnsatisfiedLinkError e)
		{
		}
	}

	@Override
	public void mraidViewLoaded(MRAIDView mraidView)
	{
		pausedDuration = 0;
		pauseStartTime = 0;

		// The banner timer is stopped and the clock restarted when the view loads.
		GLAds.stopBannerTimer();
		startTime = System.currentTimeMillis();
	}

	@Override
	public void mraidViewReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
	}

	@Override
	// resize is not supported, do nothing
	public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY)
	{
		return false;
	}

	@Override
	public void mraidViewVisibilityChanged(int visibility)
	{
		// Hiding starts a pause just as pause() does, and becoming visible again adds the hidden
		// time to pausedDuration.
		if (visibility == View.VISIBLE)
		{
			if (pauseStartTime != 0)
			{
				pausedDuration += System.currentTimeMillis() - pauseStartTime;
				pauseStartTime = 0;
			}
		}
		else
			pauseStartTime = System.currentTimeMillis();

	}
}
