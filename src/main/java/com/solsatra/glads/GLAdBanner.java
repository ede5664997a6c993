/*
 * Shows a single banner ad in a WebView attached to the GLAds parent view, keeping all state in
 * static fields. setup builds the hidden WebView once, and setLayoutParams sizes and places it
 * from the anchor and offsets. Show, hide, pause, resume, layout and destroy requests are posted
 * as runnables to the parent view's UI queue. handleTrackEvent, fed the ad's JSON metadata,
 * reports a close for the previous creative and a load for the new one. sendClickEvent reports
 * clicks and marks the ad clicked, so no close is reported for it.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
class GLAdBanner {
	static WebView webView = null;

	static ViewGroup.LayoutParams layoutParams = null;

	/**
	 * Set once setup has added the WebView; pause and resume are ignored until then.
	 */
	static boolean created = false;

	/**
	 * Millisecond timestamp of the last load event, used to derive elapsedSeconds for click and
	 * close events.
	 */
	static long lastShownTime = 0;
	public static int creativeId = -1;

	public static int campaignId = -1;
	public static int locationId = -1;
	static boolean clicked = false;
	static int showEventId = 165062;

	static int clickEventId = 165064;

	static int closeEventId = 165065;

	static int unusedEventId = 165089;

	private static int loadEventId = 165063;
	private static int pauseEventId = 165088;
	private static int clickTypeId = 165090;

	private static int adType = 0;
	static String previousAdId = "";

	static String currentAdId = "";

	private static int offsetX = 0;

	private static int offsetY = 0;
	/**
	 * Anchor codes read by setLayoutParams: 0 top-left, 1 top-right, 2 top-centre, 3 bottom-centre
	 * (the default), 4 bottom-left, 5 bottom-right.
	 */
	private static int anchor = 3;
	static boolean destroyed = false;

	/**
	 * Banner size in dip for normal screens, scaled by display density in setLayoutParams.
	 */
	private static int adWidth = 320;

	private static int adHeight = 50;

	public static void destroyBanner() {
		GLAds.getParentView().post(new BannerDestroyRunnable());
	}

	/**
	 * Truncates toward zero: 50 dip at density 1.5 gives 75 pixels, and 33 at 1.5 gives 49.
	 */
	private static int dip(int val, float density) {
		return (int) (val * density);
	}

	/**
	 * Unparseable JSON leaves all ids unchanged and sends nothing. The same TrackEvent object is
	 * reused for both events, and each event sets every field it sends.
	 */
	public static void handleTrackEvent(String result) {
		TrackEvent trackEvent = new TrackEvent();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);
		} catch (JSONException e) {
		}

		if (jsonObj != null) {
			// Reports the close of the ad being replaced, but only when it was not clicked and had
			// a valid creative id. Elapsed time is whole seconds since its load, so 12,800 ms
			// gives 12.
			if (clicked == false && creativeId >= 0) {
				trackEvent.eventId = showEventId;
				trackEvent.actionId = closeEventId;
				trackEvent.reasonId = adType;
				trackEvent.creativeId = creativeId;
				trackEvent.campaignId = campaignId;
				trackEvent.locationId = locationId;
				trackEvent.adFormat = "banner";
				trackEvent.extra = "0";
				trackEvent.elapsedSeconds = (int) ((System.currentTimeMillis() - lastShownTime) / 1000);
				clicked = false;
				GLAds.trackEvent(trackEvent);
			}

			// Missing keys fall back to -1, which blocks the close event for this ad on the next
			// call.
			creativeId = jsonObj.optInt("creative_id", -1);
			campaignId = jsonObj.optInt("campaign_id", -1);
			locationId = jsonObj.optInt("location_id", -1);

			lastShownTime = System.currentTimeMillis();
			clicked = false;
			trackEvent.eventId = showEventId;
			trackEvent.actionId = loadEventId;
			trackEvent.reasonId = adType;
			trackEvent.creativeId = creativeId;
			trackEvent.campaignId = campaignId;
			trackEvent.locationId = locationId;
			trackEvent.adFormat = "banner";
			trackEvent.extra = "0";
			trackEvent.elapsedSeconds = 0;
			GLAds.trackEvent(trackEvent);
		}
	}

	public static void hideBanner() {
		GLAds.getParentView().post(new BannerHideRunnable());
	}

	public static boolean isBannerVisible() {
		boolean bool = false;
		try {
			// A null webView before setup throws inside the try, and the method returns false.
			if (webView.getVisibility() == android.view.View.VISIBLE) {
				bool = true;
			}
		} catch (Exception e) {
		}
		return bool;
	}

	public static void pause() {
		if (created) {
			GLAds.getParentView().post(new BannerPauseRunnable());
		}
	}

	public static void resume() {
		if (created) {
			GLAds.getParentView().post(new BannerResumeRunnable());
		}
	}

	/**
	 * Setting clicked suppresses the close event that the next handleTrackEvent would otherwise
	 * send for this creative.
	 */
	public static void sendClickEvent() {
		TrackEvent trackEvent = new TrackEvent();

		trackEvent.eventId = showEventId;
		trackEvent.actionId = clickEventId;
		trackEvent.reasonId = clickTypeId;
		trackEvent.creativeId = creativeId;
		trackEvent.campaignId = campaignId;
		trackEvent.locationId = locationId;
		trackEvent.adFormat = "banner";
		trackEvent.extra = "0";
		trackEvent.elapsedSeconds = (int) ((System.currentTimeMillis() - lastShownTime) / 1000);
		GLAds.trackEvent(trackEvent);
		clicked = true;
	}

	/**
	 * Stores the computed params in the static layoutParams field and does not attach them to any
	 * view.
	 */
	private static void setLayoutParams() {
		int offX = 0;
		int offY = 0;
		int[] rules = {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
		WindowManager wm = (WindowManager) Utils.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width;
		int height;
		float density = metrics.density;
		// On big screens, the width is 90% of the shorter display side with a 728:90 aspect, so a
		// shorter side of 800 gives 720 by 89 pixels. Otherwise, 320 by 50 dip at density 2 gives
		// 640 by 100.
		if (GLAds.isBigScreen()) {
			width = (int) (0.9f * Math.min(display.getWidth(),
					display.getHeight()));
			height = width * 90 / 728;
		} else {
			width = dip(adWidth, density);
			height = dip(adHeight, density);
		}
		// offX and offY are absolute pixel positions used by FrameLayout and AbsoluteLayout
		// parents. For anchor 3 on a 1080 by 1920 display, with a 640 by 100 banner and zero
		// offsets, offX = 220 and offY = 1820. Any unlisted anchor keeps the bottom-centre rules
		// and a 0,0 position.
		switch (anchor) {
		case 1: {
			int diff = display.getWidth() - width;
			offX = offsetX + diff;
			offY = offsetY;

			rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
			rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
		}
			break;
		case 2: {
			int diff = (display.getWidth() - width) / 2;
			offX = offsetX + diff;
			offY = offsetY;

			rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
			rules[1] = RelativeLayout.CENTER_HORIZONTAL;
		}
			break;
		case 3: {
			int diff = (display.getWidth() - width) / 2;
			offX = offsetX + diff;
			offY = display.getHeight() - height + offsetY;

			rules[0] = RelativeLayout.CENTER_HORIZONTAL;
			rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
		}
			break;
		case 4: {
			offX = offsetX;
			offY = display.getHeight() - height + offsetY;

			rules[0] = RelativeLayout.ALIGN_PARENT_LEFT;
			rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
		}
			break;
		case 5: {
			int diff = display.getWidth() - width;
			offX = offsetX + diff;
			offY = display.getHeight() - height + offsetY;

			rules[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
			rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
		}
			break;
		case 0: {
			offX = offsetX;
			offY = offsetY;

			rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
			rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
		}
		}
		// RelativeLayout positions through the two rules, so the raw offsets become margins. A
		// positive offset is a left or top margin, and a negative one a right or bottom margin, so
		// offsetX = -10 gives a right margin of 10. For any other parent type, layoutParams keeps
		// its previous value.
		if (GLAds.getParentView() instanceof RelativeLayout) {
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			((RelativeLayout.LayoutParams) layoutParams).addRule(rules[0]);
			((RelativeLayout.LayoutParams) layoutParams).addRule(rules[1]);
			((RelativeLayout.LayoutParams) layoutParams).setMargins(
					offsetX >= 0 ? offsetX : 0, offsetY >= 0 ? offsetY : 0,
					offsetX < 0 ? -offsetX : 0, offsetY < 0 ? -offsetY : 0);
		} else if (GLAds.getParentView() instanceof FrameLayout) {
			layoutParams = new FrameLayout.LayoutParams(width, height);
			((FrameLayout.LayoutParams) layoutParams).setMargins(offX, offY, 0,
					0);
		} else if (GLAds.getParentView() instanceof AbsoluteLayout) {
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, offX,
					offY);
		}
	}

	/**
	 * Params are computed on the caller's thread, and the change is applied through a
	 * BannerLayoutRunnable posted to the parent view.
	 */
	public static void setPositionAndAnchor(int offX, int offY, int anch) {
		offsetX = offX;
		offsetY = offY;
		anchor = anch;
		setLayoutParams();
		GLAds.getParentView().post(new BannerLayoutRunnable());
	}

	@SuppressLint("NewApi")
	static void setup() {
		// Does nothing once created or while GLAds has no parent view, so repeated calls add at
		// most one WebView.
		if (!created && GLAds.getParentView() != null) {
			webView = new WebView(Utils.getContext());
			webView.setVisibility(View.GONE);
			// Alpha 1 out of 255 keeps the background nearly invisible.
			webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

			// Each version check guards a WebView call that older API levels lack.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setUseWideViewPort(false);
			webView.setLongClickable(false);
			webView.setFocusable(false);
			if (Build.VERSION.SDK_INT >= 21) {
				webView.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webView.setOnTouchListener(new BannerTouchListener());
			if (Build.VERSION.SDK_INT >= 17) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
			webView.setWebViewClient(new GLWebViewClient(GLWebViewClient.BANNER));
			setLayoutParams();

			// setLayoutParams must run first, since addView uses the layoutParams it stores.
			GLAds.getParentView().addView(webView, layoutParams);

			created = true;
		}
	}

	public static void show(String adHtml, String adId) {
		// The ids rotate even when the show is skipped because bannerState is 1 or there is no
		// parent view.
		previousAdId = currentAdId;
		currentAdId = adId;
		if (GLAds.bannerState != 1 && GLAds.getParentView() != null) {
			GLAds.getParentView().post(new BannerShowRunnable(adHtml));

		}
	}
}
