/*
 * Exercises the ad code through GL2JNIActivity's static s* entry points with GameActivity started
 * under Robolectric. A local GameServer serves the banner, interstitial, free cash and paying-user
 * answers, and its URL reaches the app through system properties. The ad server works on its
 * loading and fetching threads, so the helpers poll its fields with 20 ms sleeps for up to 5 s and
 * idle the main looper so posted UI work runs. Web view loads are finished by hand through the
 * shadow's WebViewClient, and started activities are read from the shadow activity, then built
 * with Robolectric.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.yume.android.sdk.YuMeSDK;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.glf.GL2JNIActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The ad jobs as the engine starts them (GL2JNIActivity.s*), with the ad server answered by the
 * local GameServer and every ad network's stand-in without an ad unless a test gives it one.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        // Set before the game starts so its tracking and ad requests reach the local server;
        // tearDown clears both.
        System.setProperty("gloft.tracking.server", server.url());
        System.setProperty("gloft.ads.server", server.url() + "/");
        // The paying-user flags are statics that outlive a test, so the chained assignment clears
        // all three here.
        AdServer.isPAU = AdServer.pauInitialized = AdServer.pauDisabled = false;
        Chartboost.setAdAvailable(false);
        YuMeSDK.setAd(null);
    }

    @After
    public void tearDown() {
        // Device keeps values between calls, as the reset after changing ANDROID_ID below shows.
        // Resetting it here keeps one test's ids out of the next.
        GameStarter.reset(Device.class);
        server.stop();
        System.clearProperty("gloft.tracking.server");
        System.clearProperty("gloft.ads.server");
        // Cleared here because only the keyboard test sets it.
        System.clearProperty("engine.inputBox");
    }

    @Test
    public void bannerShownAndHidden() throws Exception {
        GameStarter.start();
        AdServer ads = GameActivity.adServer;
        // No /ads.php is served yet, so the loading thread ends without a page and the banner
        // stays GONE. join waits for that thread before the check.
        GL2JNIActivity.sShowBanner(3);
        ads.loadingThread.join(5000);
        idle();
        assertEquals("no banner page, no banner", View.GONE, ads.adWebView.getVisibility());

        server.serve("/ads.php", "text/html", "<html>banner</html>");
        GL2JNIActivity.sShowBanner(5);
        // loadBanner waits for the page, finishes it by hand, joins the loading thread and checks
        // that the banner is VISIBLE.
        loadBanner(ads, null);
        String uri = last("/ads.php");
        // PAU is off here, so the request ends with is_pau=0, and it has no interstitials
        // parameter.
        assertTrue(uri, uri.startsWith("/ads.php?game=IMHM&lang=") && uri.contains("&androidid=" + Device.getAndroidId() + "&")
                && uri.endsWith("&is_pau=0") && !uri.contains("interstitials="));
        assertEquals("<html>banner</html>", shadowOf(ads.adWebView).getLastLoadDataWithBaseURL().data);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.adWebView.getLayoutParams();
        // Position argument 5 puts the banner at the bottom right of GL2JNIActivity.layout; the
        // keyboard test expects the same rules.
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0 && params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);
        assertSame(GL2JNIActivity.layout, ads.adWebView.getParent());

        GL2JNIActivity.sHideBanner();
        idle();
        assertEquals(View.GONE, ads.adWebView.getVisibility());
        // Hiding also loads empty data, clearing the old banner page.
        assertEquals("", shadowOf(ads.adWebView).getLastLoadData().data);
    }

    @Test
    public void keyboardHidesBannerAndItsCloseBringsItBack() throws Exception {
        GameActivity game = GameStarter.start();
        AdServer ads = GameActivity.adServer;
        server.serve("/ads.php", "text/html", "<html>banner</html>");
        GL2JNIActivity.sShowBanner(5);
        loadBanner(ads, null);
        GL2JNIActivity.sShowInterstitial(2);
        awaitFetched();
        System.setProperty("engine.inputBox", "true");

        keyboard(game, 1);
        assertEquals(1, GL2JNIActivity.sIsKeyboardVisible());
        assertEquals(View.GONE, ads.adWebView.getVisibility());
        // Keeps the page current when the keyboard hid the banner; loadBanner then waits for a
        // newer one, the page reloaded when the keyboard closes.
        Object hiddenPage = shadowOf(ads.adWebView).getLastLoadDataWithBaseURL();
        keyboard(game, 0);
        // Closing the keyboard tells the engine exactly once.
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.OnKeyboardClosed").size());
        loadBanner(ads, hiddenPage);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.adWebView.getLayoutParams();
        assertTrue("where the engine put it", params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0 && params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);

        // A banner the engine hid itself stays hidden when the keyboard closes.
        GL2JNIActivity.sHideBanner();
        keyboard(game, 1);
        keyboard(game, 0);
        assertEquals(2, GameStarter.engineCalls("GL2JNILib.OnKeyboardClosed").size());
        assertEquals(View.GONE, ads.adWebView.getVisibility());
        // After the engine's own hide, ads.mode is null and stays so through the keyboard cycle.
        assertNull(ads.mode);
    }

    @Test
    public void interstitialFetchedShownAndClosedWithBack() throws Exception {
        GameActivity game = GameStarter.start();
        // A phone whose id is its IMEI: the interstitial requests still send the Android id as androidid.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a0b1c2d3e4f5a6b7");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // Device is reset after the ids change, so its next reads pick up the new Android id and
        // device id.
        GameStarter.reset(Device.class);
        server.serve("/ads.php", "text/plain", "INTERSTITIALS:flurry|7");
        server.serve("/interstitial.php", "text/html", "<html>interstitial</html>");
        // A paying user gets no interstitial when the ad server turns them off.
        server.serve("/pau.php", "text/plain", "0");
        // With PAU on and /pau.php answering 0, the fetch ends without any /ads.php request, which
        // the await with 0 confirms.
        GL2JNIActivity.sSetPAU(true);
        GL2JNIActivity.sShowInterstitial(2);
        awaitFetched();
        assertNull(server.await("/ads.php", 0));

        GL2JNIActivity.sSetPAU(false);
        GL2JNIActivity.sShowInterstitial(2);
        awaitFetched();
        String list = last("/ads.php");
        // The list request asks for interstitials=1 and ends with type=2, the argument given to
        // sShowInterstitial.
        assertTrue(list, list.contains("&interstitials=1") && list.endsWith("&type=2") && list.contains("&androidid=a0b1c2d3e4f5a6b7&"));
        // The chosen entry's page is fetched with both ids and with id=7, the number after the bar
        // in the INTERSTITIALS answer.
        assertTrue(last("/interstitial.php").contains("&androidid=a0b1c2d3e4f5a6b7&udid=358240051111110&"));
        assertTrue(last("/interstitial.php").contains("&id=7"));
        // The ad is shown by starting AdServerInterstitial. Robolectric records the intent without
        // launching it, so the activity is built from the intent below.
        Intent intent = started(game, AdServerInterstitial.class, 5000);
        assertNotNull(intent);

        AdServerInterstitial interstitial = Robolectric.buildActivity(AdServerInterstitial.class, intent).setup().get();
        InterstitialWebView page = interstitial.webView;
        assertEquals("<html>interstitial</html>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // The page stays INVISIBLE until onPageFinished runs, then becomes VISIBLE.
        assertEquals(View.INVISIBLE, page.getVisibility());
        pageFinished(page);
        assertEquals(View.VISIBLE, page.getVisibility());

        interstitial.onBackPressed();
        assertTrue(interstitial.isFinishing());
        // Back finishes the activity and destroys its web view.
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void backKeyConsumedWhileAnAdIsUp() throws Exception {
        // Chartboost holds an ad, so the chartboost entry in the list is shown.
        Chartboost.setAdAvailable(true);
        GameActivity game = GameStarter.start();
        server.serve("/ads.php", "text/plain", "INTERSTITIALS:chartboost");
        GL2JNIActivity.sShowInterstitial(0);
        awaitFetched();
        idle();

        // While the ad is up, Back is consumed: onKeyUp returns true and the engine gets no
        // OnKeyUp.
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(GameStarter.engineCalls("GL2JNILib.OnKeyUp").isEmpty());
        // Dismissed: the next Back goes to the engine.
        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The traced call carries the key code, 4 for KEYCODE_BACK.
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.OnKeyUp 4").size());
    }

    @Test
    public void freeCashLoadedAndShown() throws Exception {
        GameActivity game = GameStarter.start();
        // The FREE answer names the network and, after the bar, the offer page URL, which the same
        // server also serves.
        server.serve("/freecash.php", "text/plain", "FREE:adcolony|" + server.url() + "/offer.html");
        server.serve("/offer.html", "text/html", "<html>offer</html>");
        GL2JNIActivity.sLoadFreeCash(1);
        // freeAdPage is filled by another thread; polling stops once it is set or after 5 s.
        for (long end = System.currentTimeMillis() + 5000; GameActivity.adServer.freeAdPage == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        idle();
        assertTrue(GL2JNIActivity.sCheckFreeCashReady());
        assertTrue(last("/freecash.php").contains("&androidid=" + Device.getAndroidId() + "&"));
        // A ready offer brings up no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GL2JNIActivity.sShowFreeCash();
        Intent intent = started(game, AdServerActivity.class, 5000);
        assertNotNull(intent);
        AdServerActivity offer = Robolectric.buildActivity(AdServerActivity.class, intent).setup().get();
        // Each pass idles the looper so posted UI work, including showing the button, can run.
        for (long end = System.currentTimeMillis() + 5000; offer.actionButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, offer.actionButton.getVisibility());
        WebView offerPage = (WebView) ((ViewGroup) offer.layout).getChildAt(0);
        assertEquals("<html>offer</html>", shadowOf(offerPage).getLastLoadDataWithBaseURL().data);
        // Loading the offer also shows this toast.
        assertEquals("Free cash available.", ShadowToast.getTextOfLatestToast());

        // A later load that finds none leaves no offer behind.
        server.serve("/freecash.php", "text/plain", "0");
        GL2JNIActivity.sLoadFreeCash(1);
        // Waits for freeAdOffer to clear; after the 0 answer, its page is gone too.
        for (long end = System.currentTimeMillis() + 5000; GameActivity.adServer.freeAdOffer != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertNull(GameActivity.adServer.freeAdPage);
        assertFalse(GL2JNIActivity.sCheckFreeCashReady());
    }

    @Test
    public void noOfferGivesTheNoAdDialog() throws Exception {
        GameActivity game = GameStarter.start();
        // Language 2 selects the _2 strings checked in the no-ad dialog.
        GL2JNIActivity.sSetGameLanguage(2);
        // Listed, but the AdColony offer has no ad: nothing loads.
        server.serve("/freecash.php", "text/plain", "FREE:adcolony");
        GL2JNIActivity.sLoadFreeCash(1);
        AlertDialog dialog = null;
        for (long end = System.currentTimeMillis() + 5000; dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.ads_no_ad_2), shadowOf(dialog).getMessage().toString());
        assertEquals(game.getString(R.string.ads_ok_2), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(GL2JNIActivity.sCheckFreeCashReady());
        GL2JNIActivity.sShowFreeCash();
        // With no offer, sShowFreeCash starts nothing; a wait of 0 ms checks only once.
        assertNull(started(game, AdServerActivity.class, 0));
    }

    @Test
    public void adServerPausedAndResumed() {
        GameStarter.start();
        AdServer ads = GameActivity.adServer;
        GL2JNIActivity.sResumeAdServer();
        idle();
        // A resume before any pause is ignored.
        assertFalse("resume before any pause does nothing", shadowOf(ads.adWebView).wasOnResumeCalled());

        GL2JNIActivity.sPauseAdServer();
        idle();
        // Pausing sets the static GameActivity.paused and pauses the banner web view.
        assertTrue(GameActivity.paused);
        assertTrue(shadowOf(ads.adWebView).wasOnPauseCalled());

        GL2JNIActivity.sResumeAdServer();
        idle();
        assertFalse(GameActivity.paused);
        assertTrue(shadowOf(ads.adWebView).wasOnResumeCalled());
    }

    @Test
    public void yuMeActivityClosesItselfWithoutAd() throws Exception {
        // With no ad set, the activity finishes itself once its setup runs.
        YuMeActivity noAd = Robolectric.buildActivity(YuMeActivity.class).setup().get();
        awaitSetup(noAd);
        assertTrue(noAd.isFinishing());

        YuMeSDK.setAd(Uri.parse("file:///ad.mp4"));
        YuMeActivity withAd = Robolectric.buildActivity(YuMeActivity.class).setup().get();
        awaitSetup(withAd);
        assertFalse(withAd.isFinishing());
        assertEquals("file:///ad.mp4", shadowOf(withAd.videoView).getVideoURIString());
        // Back only warns while the ad plays.
        assertTrue(withAd.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(withAd.isFinishing());
        assertEquals(withAd.getString(2131034487), ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the web view: the banner page the loading thread handed it (after the old one) has loaded. */
    private static void loadBanner(AdServer ads, Object oldPage) throws InterruptedException {
        // Compares by identity with the page last loaded, which is null for the first banner.
        // After 5 s the loop gives up and the visibility assertion fails.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(ads.adWebView).getLastLoadDataWithBaseURL() == oldPage
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        // The page is finished first; the loading thread is then joined and the looper idled, so
        // the banner's state is applied before the check.
        pageFinished(ads.adWebView);
        ads.loadingThread.join(5000);
        idle();
        assertEquals(View.VISIBLE, ads.adWebView.getVisibility());
    }

    /** The engine opens (1) or closes (0) its keyboard; the window then reports where the focus went. */
    private static void keyboard(GameActivity game, int type) {
        // Current focus is set from the decor view before and after the call, so the activity
        // reads the focus the window holds at each point.
        shadowOf(game).setCurrentFocus(game.getWindow().getDecorView().findFocus());
        GL2JNIActivity.sShowKeyboard(type, "name", 0);
        idle();
        shadowOf(game).setCurrentFocus(game.getWindow().getDecorView().findFocus());
    }

    /** Acts as the web view: its page has finished loading. */
    private static void pageFinished(WebView view) {
        // Reuses the base URL of the last loadDataWithBaseURL, so the view must have loaded data
        // that way.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
    }

    /** The query of the last request to the path. */
    private String last(String path) {
        String uri = null;
        // Keeps the last match, so the most recent request wins; a request without a query after
        // the path never matches.
        for (GameServer.Request r : server.requests) {
            if (r.uri.startsWith(path + "?")) {
                uri = r.uri;
            }
        }
        assertNotNull(path, uri);
        return uri;
    }

    /** The intent the game started for the activity, waiting up to ms for it; null if none. */
    private static Intent started(GameActivity game, Class<?> activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // do-while runs the drain at least once, so a wait of 0 ms still checks the intents
        // already started.
        do {
            // Drains every started intent on each pass; intents for other activities are consumed
            // and not seen again.
            for (Intent i = shadowOf(game).getNextStartedActivity(); i != null; i = shadowOf(game).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    return i;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void awaitFetched() throws InterruptedException {
        // Polls the flag the ad server keeps set while it fetches the interstitial list, and fails
        // if it is still set after 5 s.
        for (long end = System.currentTimeMillis() + 5000; GameActivity.adServer.isFetchingInterstitials && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse(GameActivity.adServer.isFetchingInterstitials);
    }

    /** The activity's layout timer hands the ad start to the UI thread 50 ms after the start. */
    private static void awaitSetup(YuMeActivity activity) throws InterruptedException {
        // Stops when the activity finishes (no ad), when the video reaches START (ad running), or
        // after 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !activity.isFinishing()
                && shadowOf(activity.videoView).getCurrentVideoState() != ShadowVideoView.START; ) {
            Thread.sleep(20);
            idle();
        }
    }
}
