/*
 * Plays a VAST video ad full screen and reports its tracking events; all state is static, so one
 * ad runs at a time. show drops the request when fullScreenAdState is 1, only flags it as pending
 * while the game is paused, and otherwise posts ShowVastTask. The constructor stores the ad's ids,
 * resets the per-ad flags and starts a VASTPlayer on the XML. Player events reach
 * handleGLOTTracking: start sets the clock, complete marks the video finished, and close sends a
 * completed or skipped event and may start a reward check, while activity pause and resume build
 * up paused time that event times leave out.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;

import com.solsatra.glads.vast.VASTPlayer;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;
import com.solsatra.glf.GL2JNIActivity;

public class VASTFullScreen
{
	private static String logTag = "GLAds VAST";

	static private boolean setupDone = false;

	// track events from GLOT
	private static int videoGroupId = 165062;// video group id if this is a video ad

	private static int startEventId = 165063;// start event id if this is a video ad
	private static int closeEventId = 165064;// close event id if this is a video ad

	private static int closeCompletedEventId = 165065;// close completed event id if this is a video ad
	private static int closeSkippedEventId = 165089;// close skipped event id if this is a video ad

	private static int pauseEventId = 165088;// pause event id if this is a video ad

	private static int clickEventId = 165090;// click event id if this is a video ad

	/**
	 * Ids of the current ad; each constructor call overwrites them.
	 */
	private static int creativeId = 0, campaignId = 0, locationId = 0, progress = 0;
	
	static boolean rewardable = false;
	private static String rewardProfile;
	private static long startTime = 0, pausedDuration = 0, pauseStartTime = 0;
	/**
	 * Per-ad flags reset by the constructor: completed after the complete event, clicked between a
	 * click and the next activity pause, and closed after the close event.
	 */
	private static boolean completed = false, clicked = false, closed = false;

	static VASTFullScreen instance = null;
	static VASTPlayer player = null;

	/**
	 * The flags and paused time are reset before the player is created, so this ad's events never
	 * see the previous ad's values; a parent view must be set, since its context builds the
	 * player.
	 */
	VASTFullScreen(String vastXML, int creativeId_, int campaignId_, int locationId_, boolean rewardable, String rewardProfile)
	{
		creativeId = creativeId_;
		campaignId = campaignId_;
		locationId = locationId_;
		VASTFullScreen.rewardable = rewardable;
		VASTFullScreen.rewardProfile = rewardProfile;

		completed = false;
		clicked = false;
		pausedDuration = 0;
		pauseStartTime = 0;
		closed = false;

		setup();

		player = new VASTPlayer(GLAds.getParentView().getContext(), new VastListener(this));

		player.loadVideoWithData(vastXML);
	}

	static void closeFullScreenAd()
	{
		closeFullScreenAd(false);

	}

	static void closeFullScreenAd(boolean isRewarded)
	{
		destroyFullScreenAd(isRewarded);
	}

	static void destroyFullScreenAd()
	{
		destroyFullScreenAd(false);
	}

	/**
	 * Both close paths end here: the static instance is dropped, setup may run again, and the ad
	 * is cancelled with GLAds with the reward flag passed on.
	 */
	static void destroyFullScreenAd(boolean isRewarded)
	{
		instance = null;
		setupDone = false;

		GLAds.cancelFullScreenAd(isRewarded, false);
	}

	static void handleBackKey()
	{
		// The back key closes without reward only when closing is allowed, and shows a toast
		// otherwise.
		if (!GLAds.canCloseFullScreenAd)
			GLAds.ShowToast();
		else
			GLAds.cancelFullScreenAd(false, false);
	}

	public static void handleGLOTTracking(TRACKING_EVENTS_TYPE type)
	{
		TrackEvent trackingEvent = new TrackEvent();
		trackingEvent.contentType = "video";
		trackingEvent.campaignId = campaignId;
		trackingEvent.creativeId = creativeId;
		trackingEvent.locationId = locationId;
		trackingEvent.trackingId = "0";
		trackingEvent.eventGroupId = videoGroupId;
		switch (type)
		{
			// The start event reports time 0 and sets startTime, so later events measure from this
			// point.
			case start:
				trackingEvent.action = progress;
				trackingEvent.time = 0;// sending at start, so time is 0
				trackingEvent.eventId = startEventId;

				startTime = System.currentTimeMillis();
				break;
			case close:
				// Example: closing 40000 ms after start with 10000 ms paused gives time 30.
				trackingEvent.time = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);
				closed = true;

				// After a complete event, close reports closeCompletedEventId and, for rewardable
				// ads, runs the profile check; without one it reports closeEventId with
				// closeSkippedEventId as the action.
				if (completed)
				{
					trackingEvent.eventId = closeCompletedEventId;
					trackingEvent.action = progress;
					// call profile check for close completed
					if (rewardable)
						GLAds.checkProfileForReward(rewardProfile, true);
				}
				else
				{
					trackingEvent.eventId = closeEventId;
					trackingEvent.action = closeSkippedEventId;
				}

				break;
			case complete:
				// complete only records the flag and sends nothing; every other type also sends
				// nothing.
				completed = true;
				return;
			default:
				return;
		}
		GLAds.trackEvent(trackingEvent);
	}

	static boolean isInFullScreenAd()
	{
		boolean ret = false;

		try
		{
			// Any state other than 2 counts as being in a full-screen ad.
			ret = GLAds.fullScreenAdState != 2;
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	public static void onVastActivityPause()
	{
		// A pause after close, or right after a click, sends no pause event; clicked is then
		// reset, so a later pause does report.
		if (!closed)
			sendPauseEvent();
		clicked = false;
		pauseStartTime = System.currentTimeMillis();
	}

	public static void onVastActivityResume()
	{
		// Adds the time since the last activity pause to pausedDuration.
		if (pauseStartTime != 0)
			pausedDuration += System.currentTimeMillis() - pauseStartTime;
	}

	static void resume()
	{
		// An ad still set when the app resumes is closed without reward.
		if (instance != null)
		{
			closeFullScreenAd();
		}
	}

	public static void sendClickEvent()
	{
		// Marked as clicked so the next activity pause sends no pause event.
		clicked = true;
		TrackEvent trackingEvent = new TrackEvent();
		trackingEvent.eventGroupId = videoGroupId;
		trackingEvent.eventId = closeEventId;
		trackingEvent.action = clickEventId;
		trackingEvent.creativeId = creativeId;
		trackingEvent.campaignId = campaignId;
		trackingEvent.locationId = locationId;

		trackingEvent.contentType = "video";
		trackingEvent.trackingId = "0";
		trackingEvent.time = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);
		GLAds.trackEvent(trackingEvent);
	}

	private static void sendPauseEvent()
	{
		if (!clicked)
		{
			TrackEvent tracking = new TrackEvent();

			tracking.eventGroupId = videoGroupId;

			tracking.eventId = closeEventId;

			tracking.action = pauseEventId;

			tracking.creativeId = creativeId;
			tracking.campaignId = campaignId;
			tracking.locationId = locationId;
			tracking.contentType = "video";
			tracking.trackingId = "0";
			tracking.time = (int) ((System.currentTimeMillis() - startTime - pausedDuration) / 1000);
			GLAds.trackEvent(tracking);
		}
	}

	@SuppressLint("NewApi")
	static void setup()
	{
		// Runs once per ad and only when a parent view exists; destroyFullScreenAd clears
		// setupDone.
		if (setupDone || GLAds.getParentView() == null)
			return;

		setupDone = true;
	}

	static void show(String vastXML, int creativeId_, int campaignId_, int locationId_, boolean rewardable, String rewardProfile)
	{
		// The same gate as the MRAID interstitial: state 1 drops the request, and a paused game
		// only flags it as pending.
		if (GLAds.fullScreenAdState == 1)
			return;

		if (GLAds.getParentView() != null)
		{
			if (GL2JNIActivity.getStatePauseGame())
			{
				GLAds.pendingFullScreenAd = true;
			}
			else
				GLAds.getParentView().post(new ShowVastTask(vastXML, creativeId_, campaignId_, locationId_, rewardable, rewardProfile));
		}
	}
}
