/*
 * Shows full-screen HTML ads, keeping shared state in static fields. An ad appears inside this
 * Activity, or, when no instance is alive, in a container added to the GLAds parent view. show
 * starts a FullScreenShowThread, and onCreate loads pendingHtml into the WebView that setup
 * builds. The page talks back through the JSInterface registered as "Android" to report back-key
 * handling and to start video playback. Lifecycle callbacks drive pause and resume tracking, the
 * page's JavaScript onPause and onResume hooks, and a full wake lock, while the track methods
 * report load, click, pause and close events for the current creative.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GLAdFullScreen extends Activity {
	static VideoView videoView;

	static RelativeLayout videoContainer;

	static FrameLayout container;

	static WebView webView = null;
	static ViewGroup.LayoutParams layoutParams = null;

	/**
	 * Caches the last lookup of getLoadingLanguage together with loadingText; index 0 starts out
	 * mapped to the built-in English text.
	 */
	private static int languageIndex = 0;

	private static String loadingText = "You cannot go back at this stage.";

	static boolean clicked;

	public static int creativeId = -1;

	public static int campaignId = -1;

	public static int locationId = -1;

	private static int adType;

	private static int showEventId = 165062;

	private static int loadEventId = 165063;
	private static int clickEventId = 165064;

	private static int closeEventId = 165065;

	private static int unusedEventId = 165089;
	private static int pauseEventId = 165088;
	private static int clickTypeId = 165090;
	private static int adTypeCode = 0;
	static long startTime = 0;
	/**
	 * Created in onCreate, acquired in onResume, and released in onPause and onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Set when onCreate finds no pendingHtml and finishes at once.
	 */
	static boolean finishRequested;

	/**
	 * Returns true only when it acquired or released the lock. The isHeld checks stop acquire from
	 * stacking holds, and a null wakeLock, as before onCreate creates it, makes the call a no-op.
	 */
	private boolean updateWakeLock(boolean keepAwake) {

		boolean wakeLockChanged = false;

		if (wakeLock != null) {

			if (keepAwake == true && !wakeLock.isHeld()) {
				wakeLock.acquire();
				wakeLockChanged = true;
			} else if (keepAwake == false && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLockChanged = true;
			}
		}
		return wakeLockChanged;
	}

	static void closeFullScreenAd() {
		GLAds.getParentView().post(new FullScreenCloseRunnable());
	}

	static void destroyFullScreenAd() {

		GLAds.getParentView().post(new FullScreenDestroyRunnable());

	}

	static Bitmap fetchImage(String url) {
		return null;
	}

	/**
	 * Set in onCreate and cleared in onDestroy, together with activity; setup uses them to choose
	 * where the container goes.
	 */
	static boolean activityAlive = false;

	static Activity activity = null;

	private static Activity getGLAdsActivity() {
		return (Activity) GLAds.getParentView().getContext();
	}

	public static void hideProgress() {
	}

	/**
	 * Any parse or asset failure returns the English default and leaves the cache as it was.
	 */
	public static String getLoadingLanguage(int lang) {
		String result = loadingText;

		if (lang == languageIndex) {
			return loadingText;
		}

		result = "You cannot go back at this stage.";
		InputStream is = null;

		try {
			is = Utils.getContext().getAssets()
					.open("stringloading.xml");

			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();

			parser.setInput(is, "UTF-8");

			// The counter starts at -1, so the root start tag is passed over. For lang 1, the root
			// moves the counter to 0 and the second tag to 1, and the third start tag is checked.
			// If it is a string element, its text is returned and cached.
			int currentLang = -1;
			int eventType = -1;

			// Every start tag before the requested one advances the index
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();

				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (currentLang == lang) {
						String tag_name = parser.getName();
						if (tag_name.equals("string")) {

							result = parser.nextText();

							loadingText = result;
							languageIndex = lang;
							return result;
						}
					}
					currentLang++;
				}
					break;
				}
			}
		} catch (Exception ex) {

		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
		}

		return result;
	}

	/**
	 * Returns true for every fullScreenState except 2.
	 */
	static boolean isInFullScreenAd() {
		boolean bool = false;
		try {
			if (GLAds.fullScreenState != 2) {
				bool = true;
			}
		} catch (Exception e) {
		}
		return bool;
	}

	@Override
	public void onBackPressed() {
		// With the back key disabled, the press is swallowed after a toast, so the activity stays
		// open.
		if (GLAds.backKeyEnabled) {
			handleBackKey();
		} else {
			GLAds.ShowToast();
			return;
		}
	}

	/**
	 * Without a video, a page that reported back navigation through checkBackPressed gets its
	 * JavaScript onBackPressed called; otherwise, the ad is cancelled. During a video, the back
	 * key tears the video down instead.
	 */
	static void handleBackKey() {
		if (videoPlaying == false) {
			if (backNavigable && webView != null) {

				webView.loadUrl("javascript:onBackPressed()");
			} else {
				GLAds.cancelFullScreenAd(false, false);
			}
		} else {
			JSInterface.handleBackKey();
		}
	}

	/**
	 * Unparseable JSON leaves the ids, ad type and shownAt unchanged. shownAt is reset even when
	 * creative_id is missing, and only a creative id other than -1 sends the load event.
	 */
	static void handleTrackEvent(String result) {
		TrackEvent trackEvent = new TrackEvent();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);
		} catch (JSONException e) {
		}

		if (jsonObj != null) {
			creativeId = jsonObj.optInt("creative_id", -1);
			campaignId = jsonObj.optInt("campaign_id", -1);
			locationId = jsonObj.optInt("location_id", -1);

			if (jsonObj.optString("ad", "").equals("video"))
				adType = 1;
			else
				adType = 0;

			shownAt = System.currentTimeMillis();

			if (creativeId != -1) {
				trackEvent.eventId = showEventId;
				trackEvent.actionId = loadEventId;
				trackEvent.reasonId = adTypeCode;
				trackEvent.creativeId = creativeId;
				trackEvent.campaignId = campaignId;
				trackEvent.locationId = locationId;
				trackEvent.adFormat = adType == 1 ? "video" : "interstitial";
				trackEvent.elapsedSeconds = 0;
				trackEvent.extra = "0";
				GLAds.trackEvent(trackEvent);
			}
		}
	}

	@SuppressLint("NewApi")
	static void pause() {
		if (GLAds.fullScreenState == 1) {
			if (clicked == false) {
				sendPauseEvent();
			}

			if (videoPlaying && videoView != null) {
				try {
					videoView.suspend();
				} catch (Exception e) {
				}
			}
			if (webView != null) {
				GLAds.getParentView().post(new FullScreenPauseRunnable());
			}
		}
	}

	@SuppressLint("NewApi")
	static void resume() {
		if (GLAds.fullScreenState == 1) {
			// The resume work runs on a new thread rather than the caller's thread.
			new FullScreenResumeThread().start();
		}
	}

	/**
	 * Marking clicked stops pause from sending pause events for this ad.
	 */
	static void sendClickEvent() {
		if (creativeId != -1) {
			TrackEvent trackEvent = new TrackEvent();

			trackEvent.eventId = showEventId;
			trackEvent.actionId = clickEventId;
			trackEvent.reasonId = clickTypeId;
			trackEvent.creativeId = creativeId;
			trackEvent.campaignId = campaignId;
			trackEvent.locationId = locationId;
			trackEvent.adFormat = adType == 1 ? "video" : "interstitial";
			trackEvent.extra = "0";
			trackEvent.elapsedSeconds = (int) ((System.currentTimeMillis() - shownAt) / 1000);
			GLAds.trackEvent(trackEvent);
			clicked = true;
		}
	}

	static void sendFinishEvent() {
		if (creativeId != -1) {
			TrackEvent trackEvent = new TrackEvent();
			trackEvent.eventId = showEventId;
			trackEvent.actionId = closeEventId;
			trackEvent.reasonId = adTypeCode;
			trackEvent.creativeId = creativeId;
			trackEvent.campaignId = campaignId;
			trackEvent.locationId = locationId;
			trackEvent.adFormat = adType == 1 ? "video" : "interstitial";
			trackEvent.extra = "0";
			trackEvent.elapsedSeconds = (int) ((System.currentTimeMillis() - shownAt) / 1000);
			GLAds.trackEvent(trackEvent);
		}
	}

	static void sendPauseEvent() {
		if (creativeId != -1) {
			TrackEvent trackEvent = new TrackEvent();
			trackEvent.eventId = showEventId;
			trackEvent.actionId = clickEventId;
			trackEvent.reasonId = pauseEventId;
			trackEvent.creativeId = creativeId;
			trackEvent.campaignId = campaignId;
			trackEvent.locationId = locationId;
			trackEvent.adFormat = adType == 1 ? "video" : "interstitial";
			trackEvent.extra = "0";
			trackEvent.elapsedSeconds = (int) ((System.currentTimeMillis() - shownAt) / 1000);
			// The event is sent only when pauseTracked is set and the ad format is video.
			if (pauseTracked && trackEvent.adFormat == "video") {
				GLAds.trackEvent(trackEvent);
			}
		}
	}

	@SuppressLint("NewApi")
	static void setup() {
		if (!created) {
			Activity thisActivity = null;

			if (activityAlive) {
				thisActivity = activity;
			} else {
				thisActivity = (Activity) Utils.getContext();
			}

			if (GLAds.getParentView() != null) {
				container = new FrameLayout(thisActivity);

				if (GLAdFullScreen.pendingHtml.contains("</video>")) {
					container.setBackgroundColor(android.graphics.Color.BLACK);
				} else {
					container.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				// A live activity hosts the container as its content view; otherwise, the
				// container is overlaid on the GLAds parent view at full size.
				if (activityAlive)
					activity.setContentView(container);
				else
					GLAds.getParentView().addView(container,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

				webView = new WebView(thisActivity);

				webView.setVisibility(View.GONE);

				// Alpha 1 out of 255 keeps the WebView background nearly invisible.
				webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.getSettings().setJavaScriptEnabled(true);

				webView.getSettings().setAppCacheEnabled(false);

				webView.getSettings().setSupportZoom(false);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.setOnTouchListener(new FullScreenTouchListener());
				if (Build.VERSION.SDK_INT >= 21) {
					webView.getSettings().setMixedContentMode(
							WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}
				if (Build.VERSION.SDK_INT >= 19) {
					webView.getSettings().setLoadWithOverviewMode(true);
				}

				if (Build.VERSION.SDK_INT >= 17) {
					webView.getSettings().setMediaPlaybackRequiresUserGesture(
							false);
				}

				webView.setWebChromeClient(new FullScreenChromeClient());
				webView.setWebViewClient(new FullScreenWebViewClient(
						GLWebViewClient.FULL_SCREEN));
				// Page scripts reach the bridge methods as Android.checkBackPressed and
				// Android.playVideo.
				webView.addJavascriptInterface(new JSInterface(
						thisActivity, container), "Android");

				WindowManager wm = (WindowManager) thisActivity
						.getSystemService(Context.WINDOW_SERVICE);
				@SuppressWarnings("deprecation")
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();

				int width;
				int height;

				width = ViewGroup.LayoutParams.MATCH_PARENT;
				height = ViewGroup.LayoutParams.MATCH_PARENT;

				layoutParams = new ViewGroup.LayoutParams(width, height);

				container.addView(webView, layoutParams);

				created = true;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityAlive = true;
		activity = this;
		Intent intent = getIntent();

		boolean needOrientationChange = false;

		// setup must run before pendingHtml is cleared, because it reads pendingHtml. Clearing it
		// afterwards means each HTML string loads once.
		if (GLAdFullScreen.pendingHtml == null) {
			finishRequested = true;
			finish();
		} else {
			needOrientationChange = intent.getBooleanExtra("landscape", false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setup();
			clicked = false;
			webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(),
					GLAdFullScreen.pendingHtml, "text/html", "UTF-8", null);
			GLAdFullScreen.pendingHtml = null;
		}

		// activity is this instance here, set at the top of onCreate, so the wake lock is created
		// even when the activity finishes at once.
		PowerManager pwm = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);

		wakeLock = pwm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "GLAdFullScreen");
	}

	@Override
	protected void onDestroy() {
		// Clearing these before cleanup means any later setup attaches to the GLAds parent view;
		// cleanup then runs on its own thread.
		activityAlive = false;
		activity = null;

		updateWakeLock(false);

		super.onDestroy();
		new FullScreenCleanupThread(this).start();
	}

	@Override
	protected void onPause() {
		pause();
		updateWakeLock(false);

		super.onPause();
	}

	@Override
	protected void onResume() {
		resume();
		updateWakeLock(true);

		super.onResume();
	}

	public static void showProgress(String message) {
	}

	public static void showProgressLoading() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (webView != null) {
			// Focus changes are forwarded to the page's JavaScript onPause and onResume functions.
			if (hasFocus == false) {
				webView.loadUrl("javascript:onPause()");
			} else {
				webView.loadUrl("javascript:onResume()");
			}
		}
	}

	/**
	 * HTML waiting for onCreate, which loads it and sets it back to null.
	 */
	static String pendingHtml = null;

	static boolean pauseTracked = false;

	static boolean created = false;

	static boolean videoPlaying = false;

	/**
	 * Set by the page through checkBackPressed; decides whether the back key goes to the page or
	 * cancels the ad.
	 */
	static boolean backNavigable = false;
	/**
	 * Millisecond time of the last handleTrackEvent, the base for elapsedSeconds in click, pause
	 * and close events.
	 */
	static long shownAt = 0;

	private static ProgressDialog progressDialog = null;

	static void show(String adHtml, String fsType, boolean pauseTrack) {
		// A request while fullScreenState is 1 is dropped, and nothing happens without a parent
		// view.
		if (GLAds.fullScreenState == 1) {
			return;
		}

		if (GLAds.getParentView() != null) {
			Thread t = new FullScreenShowThread(adHtml, pauseTrack);
			t.start();
		}
	}

	static class JSInterface {
		Context context;
		ViewGroup container;

		/**
		 * Set by playVideo and invoked on the page when handleBackKey stops the video.
		 */
		private static String callbackName = null;

		JSInterface(Context context, ViewGroup container) {
			this.context = context;
			this.container = container;
		}

		@JavascriptInterface
		public void checkBackPressed(String backPressed) {
			// Any value other than exactly "true", including null, turns back navigation off.
			if ((backPressed != null) && (backPressed.equals("true")))
				GLAdFullScreen.backNavigable = true;
			else
				GLAdFullScreen.backNavigable = false;
		}

		public static void handleBackKey() {
			// Expects videoView, videoContainer, container and webView to be set while
			// videoPlaying is true. The video views are removed and released before the page
			// callback runs.
			if (GLAdFullScreen.videoPlaying) {
				GLAdFullScreen.videoPlaying = false;
				GLAdFullScreen.videoView.stopPlayback();
				GLAdFullScreen.videoView = null;
				GLAdFullScreen.videoContainer.removeAllViews();
				GLAdFullScreen.container.removeView(GLAdFullScreen.videoContainer);
				GLAdFullScreen.videoContainer = null;
				GLAdFullScreen.webView.loadUrl("javascript:" + callbackName + "()");
			}
		}

		@JavascriptInterface
		public void playVideo(String url, String retryCount, String callback,
				String coverUrl) {
			// A call while a video is playing is ignored. fetchImage returns null, so the cover
			// image passed on is null. The view work goes through runOnUiThread because bridge
			// methods are called off the UI thread.
			if (!GLAdFullScreen.videoPlaying) {
				callbackName = callback;

				Bitmap backgroundImage = GLAdFullScreen.fetchImage(coverUrl);

				((Activity) this.context).runOnUiThread(new PlayVideoRunnable(
						this, url, callback, retryCount, backgroundImage));
			}
		}
	}
}
