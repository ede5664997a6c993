package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAds;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.glf.GL2JNIActivity;
import com.tapjoy.TapjoyConnect;

import java.util.Locale;

/**
 * The game's ads: the banner on the game layout, interstitials and free-cash offers, fetched from
 * the ad server, with Tapjoy, Flurry, Chartboost and AdColony as the other networks.
 *
 * The ad server (under server()) answers ads.php with a banner page, or, with interstitials=1,
 * "INTERSTITIALS:" followed by |-separated entries ("chartboost", "tapjoy", "flurry", or the id of
 * its own interstitial page, served by interstitial.php); freecash.php with "FREE:" followed by
 * |-separated offers ("adcolony", or the URL of an offer page); pau.php with "0" when paying users
 * get no interstitials; reward.php takes AdColony rewards. "0" or nothing means no ad.
 */
public class AdServer
{
	/** Base of the ad server's URLs; the system property points runs and tests at another server. */
	static String server()
	{
		// Read on every call, but the URL templates below are built when an AdServer is
		// constructed, so the property must be set before that.
		return System.getProperty("gloft.ads.server", "http://ads.example/redir/");
	}

	/** notifyEvent: the keyboard that hid the banner has closed. */
	static final int KEYBOARD_CLOSED = 1;

	/** How long a banner page or a network waits for its answer, in ms. */
	static final int LOAD_TIMEOUT = 10000;

	/** Banner position: 0 top left, 1 top right, 2 top center, 3 bottom center, 4 bottom left, 5 bottom right. */
	public static int adPosition;

	/** Server codes of the game languages 0..11, the same as the cross-promotion screen's. */
	static String[] languages = IGPFreemiumActivity.languages;
	/**
	 * Indexes languages, okButtonLabels and noAdMessages, so it must stay within 0..11. It is
	 * refreshed from the game's language before each request.
	 */
	static int languageIndex = 0;
	static String gameCode = "IMHM";
	static String gameVersion = "1.5.0l";

	/**
	 * pauInitialized turns true only once pau.php answers. Until then, each setIsPAU(true) starts
	 * another request.
	 */
	static boolean isPAU = false;
	static boolean pauInitialized = false;
	static boolean pauDisabled = false;

	/**
	 * Indexed by languageIndex: both tables must keep twelve entries in the same order as
	 * languages.
	 */
	static int[] okButtonLabels = { R.string.ads_ok_0, R.string.ads_ok_1, R.string.ads_ok_2, R.string.ads_ok_3,
			R.string.ads_ok_4, R.string.ads_ok_5, R.string.ads_ok_6, R.string.ads_ok_7, R.string.ads_ok_8,
			R.string.ads_ok_9, R.string.ads_ok_10, R.string.ads_ok_11 };
	static int[] noAdMessages = { R.string.ads_no_ad_0, R.string.ads_no_ad_1, R.string.ads_no_ad_2,
			R.string.ads_no_ad_3, R.string.ads_no_ad_4, R.string.ads_no_ad_5, R.string.ads_no_ad_6,
			R.string.ads_no_ad_7, R.string.ads_no_ad_8, R.string.ads_no_ad_9, R.string.ads_no_ad_10,
			R.string.ads_no_ad_11 };

	final Activity activity;
	/** Banner width: -1 fills the layout, -2 wraps the page. */
	final int bannerWidth;
	RelativeLayout layout;
	int screenWidth;
	int screenHeight;

	WebView adWebView;
	RelativeLayout displayAdLayout;
	ViewGroup.LayoutParams displayAdParams;
	/** "SOLSATRA_LOADING" while a banner page loads, "SOLSATRA" once a banner is up, null when hidden. */
	volatile String mode;
	/** Set when hideBanner took down a banner, so that the closing keyboard brings it back at bannerPosition. */
	boolean restoreBanner;
	int bannerPosition;
	volatile boolean loadSucceeded;
	Thread loadingThread;
	String bannerUrl;

	String interstitialUrl;
	/** The ad server's request: a banner page, or with "&interstitials=1" the interstitial list. */
	String interstitialUrlTemplate = server() + "ads.php?game=GAME_CODE&lang=LANGUAGE&country=COUNTRY&androidid=ANDROIDID&udid=UDID&hdidfv=HDIDFV&device=DEVICE_NAME&f=FIRMWARE&ver=GAMEVERSION";
	String preloadUrl;
	String preloadUrlTemplate = server() + "interstitial.php?ver=VERSION&lang=LANG&country=COUNTRY&from=FROM&device=DEVICE&f=FIRMWARE&androidid=ANDROIDID&udid=UDIDPHONE&hdidfv=HDIDFV";
	String country;
	volatile boolean isFetchingInterstitials;
	/** The page of the interstitial AdServerInterstitial shows. */
	String interstitialPage;

	String freeAdUrl;
	String freeAdUrlTemplate = server() + "freecash.php?game=GAME_CODE&lang=LANGUAGE&country=COUNTRY&androidid=ANDROIDID&udid=UDID&hdidfv=HDIDFV&device=DEVICE_NAME&f=FIRMWARE&ver=GAMEVERSION";
	/** True when the ad server listed free-cash offers. */
	volatile boolean freeAdAvailable;
	/** True when one of them loaded (FreeAdCheckTask): the offer screen can open. */
	volatile boolean freeCashReady;
	/** The offer loadFreeAd took ("adcolony" or the offer page's URL), the page, and the open offer screen. */
	String freeAdOffer;
	String freeAdPage;
	AdServerActivity offerActivity;
	String rewardUrl = server() + "reward.php?game=GAME_CODE&udid=UDID&hdidfv=HDIDFV&androidid=ANDROIDID";

	volatile boolean displayAdReceived;
	Thread displayAdThread;
	volatile boolean fullScreenAdRequested;
	volatile boolean fullScreenAdResponded;
	volatile boolean fullScreenAdShown;
	Chartboost chartboost;
	Context flurryContext;
	String flurryAdSpace;
	ViewGroup flurryAdContainer;
	String firstFlurrySpace = "banner";
	String secondFlurrySpace = "interstitial";
	volatile boolean firstFlurrySpaceReady;
	volatile boolean secondFlurrySpaceReady;

	public AdServer(Activity activity, int position, int bannerWidth)
	{
		this.activity = activity;
		this.bannerWidth = bannerWidth;
		adPosition = position;
	}

	/**
	 * Sets whether the player is a paying user. Paying users get interstitials only when the ad
	 * server allows it (setPAUBooleans).
	 */
	static void setIsPAU(boolean pau)
	{
		isPAU = pau;
		if (isPAU && !pauInitialized) {
			new SetPauBooleansThread().start();
		}
	}

	/** Asks the ad server whether paying users get ads: "0" turns them off. No answer leaves it unset. */
	static void setPAUBooleans()
	{
		// A blocking network call, made on the thread setIsPAU starts.
		String answer = getHttpResponse(server() + "pau.php?game=" + gameCode + "&ver=" + gameVersion);
		if (answer != null) {
			// Any answer other than "0", including an empty one, leaves interstitials on for
			// paying users.
			pauDisabled = answer.equals("0");
			pauInitialized = true;
		}
	}

	/** The body of a 200 answer, or null on any failure (one request helper for the game's servers). */
	static String getHttpResponse(String url)
	{
		return IGPFreemiumActivity.getHttpResponse(url);
	}

	/** A "goto:" link of an ad: the engine opens that place in the game. */
	static void handleGotoString(String where)
	{
		GameActivity.splashScreenFunc(where);
	}

	/** Builds the banner views (on the UI thread) and registers with the other networks. */
	public void init()
	{
		languageIndex = GL2JNIActivity.gameLanguage;
		adWebView = new KeyAwareWebView(this, activity);
		adWebView.getSettings().setJavaScriptEnabled(true);
		// Transparent, so nothing covers the game before the page draws.
		adWebView.setBackgroundColor(0);
		adWebView.setWebViewClient(new AdWebViewClient(this));
		adWebView.setOnTouchListener(new AdTouchListener(this));
		adWebView.setVisibility(View.GONE);
		displayAdLayout = new RelativeLayout(activity);
		displayAdLayout.setVisibility(View.GONE);

		TapjoyConnect.getTapjoyConnectInstance().initVideoAd(new TapjoyVideoListener(this));
		flurryContext = activity;
		FlurryAds.setAdListener(new FlurryAdSpaceListener(this));
		chartboost = Chartboost.sharedChartboost();
		chartboost.setDelegate(new ChartboostListener(this));
		AdColony.addV4VCListener(new AdColonyRewardListener(this));
	}

	/** Starts the session: the Tapjoy daily reward and the first Chartboost interstitial. */
	public void start()
	{
		TapjoyConnect.getTapjoyConnectInstance().getDailyRewardAd(new TapjoyRewardNotifier(this));
		chartboost.cacheInterstitial("Default");
	}

	/** Puts the (hidden) banner views on the game layout and fetches the Flurry spaces. */
	public void start(RelativeLayout gameLayout)
	{
		// Same layout: the views are already its children, and adding a view that has a parent
		// again throws IllegalStateException.
		if (layout == gameLayout) {
			return;
		}
		layout = gameLayout;
		layout.addView(adWebView, bannerParams(bannerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// A 320x50 dp slot for the Tapjoy and Flurry banners; at density 2.0 that is 640x100 px.
		displayAdParams = bannerParams(dp(320), dp(50));
		layout.addView(displayAdLayout, displayAdParams);
		FlurryAds.fetchAd(flurryContext, firstFlurrySpace, displayAdLayout);
		FlurryAds.fetchAd(flurryContext, secondFlurrySpace, layout);
	}

	public void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Shows a banner at adPosition: the ad server's page, else a Tapjoy display ad, else Flurry
	 * (AdServerTask).
	 */
	public void showBanner(final RelativeLayout gameLayout)
	{
		restoreBanner = false;
		bannerPosition = adPosition;
		languageIndex = GL2JNIActivity.gameLanguage;
		// The replacements are literal and run in this order. A value inserted earlier would be
		// rewritten if it contained a later placeholder.
		bannerUrl = interstitialUrlTemplate.replace("LANGUAGE", languages[languageIndex]);
		bannerUrl = bannerUrl.replace("COUNTRY", Locale.getDefault().getCountry());
		bannerUrl = bannerUrl.replace("GAME_CODE", gameCode);
		bannerUrl = bannerUrl.replace("ANDROIDID", Device.getAndroidId());
		bannerUrl = bannerUrl.replace("UDID", Device.getDeviceId());
		bannerUrl = bannerUrl.replace("HDIDFV", Device.getHDIDFV());
		bannerUrl = bannerUrl.replace("DEVICE_NAME", Build.MANUFACTURER + "_" + Build.MODEL);
		bannerUrl = bannerUrl.replace("FIRMWARE", Build.VERSION.RELEASE);
		bannerUrl = bannerUrl.replace("GAMEVERSION", gameVersion);
		// Values go in unencoded; spaces, as in device names, are stripped rather than escaped.
		bannerUrl = bannerUrl.replaceAll(" ", "");
		// Both are 0 until setScreenSize has been called.
		bannerUrl += "&width=" + screenWidth + "&height=" + screenHeight;
		bannerUrl += isPAU ? "&is_pau=1" : "&is_pau=0";
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				start(gameLayout);
				// Parameters are rebuilt on every show because adPosition may have changed since
				// the views were added.
				adWebView.setLayoutParams(bannerParams(bannerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
				displayAdParams = bannerParams(dp(320), dp(50));
				displayAdLayout.setLayoutParams(displayAdParams);
				displayAdLayout.removeAllViews();
				displayAdLayout.setVisibility(View.VISIBLE);
				// Set on the UI thread before the task starts. AdServerTask checks it after each
				// wait, so a hideBanner meanwhile stops it.
				mode = "SOLSATRA_LOADING";
				loadSucceeded = false;
				loadingThread = new Thread(new AdServerTask(AdServer.this));
				loadingThread.start();
			}
		});
	}

	/** Takes the banner down (AdHideTask); a banner taken down for the keyboard comes back when it closes. */
	public void hideBanner()
	{
		// True only when a banner was loading or up, so a second hideBanner in a row clears it.
		restoreBanner = mode != null;
		mode = null;
		activity.runOnUiThread(new AdHideTask(this));
	}

	public void notifyEvent(int event)
	{
		if (event == KEYBOARD_CLOSED && restoreBanner) {
			// adPosition is shared with interstitials (their type), so the banner's own position
			// saved at showBanner is used.
			adPosition = bannerPosition;
			showBanner(layout);
		}
	}

	/** Fetches the interstitial list for adPosition and shows the first entry that loads (InterstitialFetchTask). */
	public void showInterstitial()
	{
		// A call while a fetch runs is dropped, not queued.
		if (isFetchingInterstitials) {
			return;
		}
		isFetchingInterstitials = true;
		languageIndex = GL2JNIActivity.gameLanguage;
		// adPosition doubles as the interstitial type sent to the ad server.
		new Thread(new InterstitialFetchTask(this, "&type=" + adPosition)).start();
	}

	/** Shows one entry of the interstitial list; false when it has no ad. Runs off the UI thread. */
	boolean loadInterstitial(String entry)
	{
		if (entry.equals("chartboost")) {
			if (!chartboost.hasCachedInterstitial()) {
				return false;
			}
			activity.runOnUiThread(new InterstitialShowTask(this));
			return true;
		}
		if (entry.equals("tapjoy")) {
			// Reset before the request so that an answer arriving during getFullScreenAd is not
			// wiped out.
			fullScreenAdResponded = false;
			fullScreenAdShown = false;
			fullScreenAdRequested = true;
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(new TapjoyFullScreenListener(this));
			long end = System.currentTimeMillis() + LOAD_TIMEOUT;
			// Polls every 100 ms for at most LOAD_TIMEOUT (10 s), blocking the calling thread. An
			// interrupt only cuts one sleep short.
			while (!fullScreenAdResponded && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {}
			}
			fullScreenAdRequested = false;
			return fullScreenAdShown;
		}
		if (entry.equals("flurry")) {
			if (!secondFlurrySpaceReady) {
				return false;
			}
			flurryAdSpace = secondFlurrySpace;
			flurryAdContainer = layout;
			activity.runOnUiThread(new FlurryAdRunnable(this));
			return true;
		}
		// Any other entry is an interstitial page id. As with the banner, "0", an empty body or a
		// failed request means no ad.
		String page = getHttpResponse(preloadUrl + "&id=" + entry);
		if (page == null || page.length() == 0 || page.equals("0")) {
			return false;
		}
		interstitialPage = page;
		// AdServerInterstitial reads interstitialPage and preloadUrl from GameActivity.adServer,
		// so both must be set before this.
		activity.startActivity(new Intent(activity, AdServerInterstitial.class));
		return true;
	}

	/** Fetches the free-cash offers (FreeAdCheckTask); the no-ad dialog tells when none loads. */
	public void loadFreeCash()
	{
		languageIndex = GL2JNIActivity.gameLanguage;
		new Thread(new FreeAdCheckTask(this)).start();
	}

	/** Takes one offer of the list; false when it has no ad. Runs off the UI thread. */
	boolean loadFreeAd(String offer)
	{
		// Stays null for AdColony; the offer screen then loads no page.
		String page = null;
		if (offer.equals("adcolony")) {
			if (!new AdColonyAd().isReady()) {
				return false;
			}
		}
		else {
			page = getHttpResponse(offer);
			if (page == null || page.length() == 0) {
				return false;
			}
		}
		// Set only on success, so an offer that fails leaves the previous one in place.
		freeAdPage = page;
		freeAdOffer = offer;
		return true;
	}

	/** Opens the offer screen. */
	public void showFreeCash()
	{
		activity.startActivity(new Intent(activity, AdServerActivity.class));
	}

	/** The offer screen's action: the AdColony video, or the offer's page in the browser. */
	void performAdAction()
	{
		// Needs a successful loadFreeAd first; freeAdOffer is null until then.
		if (freeAdOffer.equals("adcolony")) {
			new AdColonyAd().show(new AdColonyAdStateListener(this));
		}
		else {
			offerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(freeAdOffer)));
		}
	}

	/** Closes the offer screen and drops the offer. */
	void closeAd(View offerLayout)
	{
		((ViewGroup) offerLayout.getParent()).removeView(offerLayout);
		// Unlike hideAd, the offer must load again before the screen can open.
		freeCashReady = false;
		offerActivity.finish();
	}

	/** Leaves the offer screen; the offer stays for the next showFreeCash. */
	void hideAd()
	{
		offerActivity.finish();
	}

	/** Asks the ad server again (AdAvailabilityTask) while the offer screen waits for a loaded offer. */
	void retryAd()
	{
		new Thread(new AdAvailabilityTask(this)).start();
		// Needs the open offer screen: offerActivity is null before onCreate and after its
		// onDestroy.
		new Thread(new FreeCashCheckRunnable(offerActivity, offerActivity.actionButton)).start();
	}

	/** Back dismisses a Chartboost interstitial that is up over the game; false when none is. */
	public boolean handleBackKey()
	{
		return chartboost.onBackPressed();
	}

	public void pause()
	{
		adWebView.onPause();
	}

	public void resume()
	{
		adWebView.onResume();
	}

	public void destroy()
	{
		mode = null;
		if (layout != null) {
			layout.removeView(adWebView);
			layout.removeView(displayAdLayout);
		}
		adWebView.destroy();
	}

	private RelativeLayout.LayoutParams bannerParams(int width, int height)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// Positions 0..2 go to the top, 3..5 to the bottom. For example, 4 is bottom plus left,
		// and 2 and 3 are centered.
		params.addRule(adPosition < 3 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (adPosition == 0 || adPosition == 4) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else if (adPosition == 1 || adPosition == 5) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		else {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		return params;
	}

	private int dp(int value)
	{
		// Truncates: 50 dp at density 1.5 is 75 px, and 25 dp at density 1.5 gives 37.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
	}
}
