/*
 * Runs one MRAID interstitial through static state. show drops the request when fullScreenAdState
 * is 1, only flags pendingFullScreenAd while the game is paused, and otherwise posts
 * ShowFullScreenTask to the parent view. Listener callbacks then show the ad as soon as it loads,
 * set the state to 1 on load and 2 on hide or error, and keep fullScreenShowing current. Tracking
 * events are timed in seconds from load, minus time the app was paused or the ad was hidden.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.solsatra.glads.mraid.MRAIDInterstitial;
import com.solsatra.glads.mraid.MRAIDInterstitialListener;
import com.solsatra.glads.mraid.MRAIDNativeFeatureListener;
import com.solsatra.glads.mraid.MRAIDView;
import com.solsatra.glf.GL2JNIActivity;

public class MRAIDFullScreen implements MRAIDInterstitialListener, MRAIDNativeFeatureListener
{
	private static String logTag = "GLAds-MRAIDFullscreen";
	private static long loadTime = 0, pauseStartTime = 0, pausedDuration = 0;

	/**
	 * References to the current ad and its listener; destroyFullScreenAd sets both to null.
	 */
	static MRAIDInterstitial interstitial = null;
	static MRAIDFullScreen instance = null;

	static boolean fullScreenShowing = false;
	private static MRAIDView.TrackingData trackingData = null;

	// unsupported features
	static String[] unsupportedFeatures = { "calendar", "inlineVideo", "sms", "storePicture", "tel" };

	/**
	 * The close event is sent before the view is removed, while trackingData and loadTime still
	 * describe this ad; fullScreenShowing is cleared and the references dropped even when no view
	 * existed.
	 */
	public static void closeFullScreenAd()
	{
		if (interstitial != null && interstitial.getMraidView() != null)
		{
			if (interstitial.getMraidView() != null)
			{
				trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_CLICK,
						GLAdsConstants.TRACK_SEND_ACTION_ON_CLOSE, /*trackingId*/"0");
				try
				{
					GLAds.getParentView().removeView(interstitial.getMraidView());
				}
				catch (Exception e)
				{
					Log.d(logTag, "closeFullScreenAd has exception: " + e.getMessage());
				}
			}
		}

		fullScreenShowing = false;
		destroyFullScreenAd();
	}

	public static void destroyFullScreenAd()
	{
		interstitial = null;
		instance = null;
	}

	public static void handleBackKey()
	{
		// While closing is not allowed, the back key shows a toast instead of closing.
		if (!GLAds.canCloseFullScreenAd)
			GLAds.ShowToast();
		else
		{
			if (interstitial != null && interstitial.getMraidView() != null)
			{
				interstitial.getMraidView().closeFromExpanded();
			}
		}
	}

	public static boolean isInFullScreenAd()
	{
		return fullScreenShowing;
	}

	public static void pause()
	{
		pauseStartTime = System.currentTimeMillis();
	}

	public static void resume()
	{
		if (pauseStartTime != 0)
		{
			pausedDuration += System.currentTimeMillis() - pauseStartTime;
			pauseStartTime = 0;
		}
	}

	public static void show(String adId, String abParameters, boolean rewardVideo)
	{
		// State 1 is set when an interstitial loads, so a show request during that state is
		// dropped.
		if (GLAds.fullScreenAdState == 1)
			return;

		if (GLAds.getParentView() != null)
		{
			// While the game is paused the request is only flagged as pending, not posted.
			if (GL2JNIActivity.getStatePauseGame())
			{
				GLAds.pendingFullScreenAd = true;
			}
			else
				GLAds.getParentView().post(new ShowFullScreenTask(adId));
		}
	}

	private static void trackEvent(int eventGroupId, int eventId, int sendMethod, String trackingId)
	{
		TrackEvent t = new TrackEvent();
		// Whole seconds since loadTime minus pausedDuration; for example, 20000 ms with 5000 ms
		// paused gives 15. Events are dropped until tracking data has loaded.
		int time = (int) ((System.currentTimeMillis() - loadTime - pausedDuration) / 1000);

		if (trackingData == null || !trackingData.isLoaded)
			return;

		t.eventGroupId = eventGroupId;
		t.eventId = eventId;
		t.action = sendMethod;
		t.creativeId = Integer.parseInt(trackingData.mCreativeId);
		t.campaignId = Integer.parseInt(trackingData.mCampainId);
		t.locationId = Integer.parseInt(trackingData.mLocationId);
		t.contentType = "interstitial";
		t.trackingId = trackingId;
		t.time = time;
		GLAds.trackEvent(t);
	}

	@Override
	public void mraidInterstitialHide(MRAIDInterstitial inter)
	{
		fullScreenShowing = false;

		// Hiding ends the ad: it is cancelled with GLAds and the state moves to 2, which lets the
		// next show through.
		GLAds.cancelFullScreenAd();
		GLAds.setFullScreenAdState(2, false);
	}

	@Override
	public void mraidInterstitialLoaded(MRAIDInterstitial inter)
	{
		// The ad is shown as soon as it loads, and the clock restarts here.
		if (interstitial != null)
			interstitial.show();

		loadTime = System.currentTimeMillis();
		pausedDuration = 0;
		pauseStartTime = 0;

		GLAds.stopFullscreenAdTimer();

		GLAds.setFullScreenAdState(1, false);
	}

	@Override
	public void mraidInterstitialReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		// On an error the state moves to 2 and 1 is passed to the native not-displayed callback; a
		// missing native link is tolerated.
		GLAds.setFullScreenAdState(2, false);

		try
		{
			GLAds.nativeFullScreenAdWillNotDisplayCallback(1);
		}
		catch (UnsatisfiedLinkError e)
		{
		}
	}

	@Override
	public void mraidInterstitialShow(MRAIDInterstitial inter)
	{
		fullScreenShowing = true;
	}

	@Override
	public void mraidInterstitialVisibilityChanged(MRAIDInterstitial interstitial, int visibility)
	{
		// Time while hidden counts as paused, just as in pause and resume.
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

	@Override
	public void mraidNativeFeatureCallTel(String url)
	{
	}

	@Override
	public void mraidNativeFeatureCreateCalendarEvent(String eventJSON)
	{
	}

	@Override
	public void mraidNativeFeatureOpenBrowser(final String url)
	{
		try
		{
			// The click is tracked before the URL is opened; any failure is swallowed.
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
		if (interstitial != null && interstitial.getMraidView() != null)
		{
			// The clock restarts when tracking data arrives, so the loaded event reports time 0.
			trackingData = interstitial.getMraidView().getMRAIDTrackingData();

			pausedDuration = 0;
			pauseStartTime = 0;

			loadTime = System.currentTimeMillis();
			trackEvent(GLAdsConstants.TRACK_EVENT_GROUP, GLAdsConstants.TRACK_EVENT_LOADED,
					GLAdsConstants.TRACK_SEND_ACTION_ON_LOAD_COMPLETE, /*trackingId*/"");
		}
	}
}
