/*
 * Starts the game once per test through GameStarter and opens each web screen the way the game
 * does. Because Robolectric only records activity starts, each test then builds the started
 * activity by hand from the recorded intent. started() drains the application's start list, and
 * setUp drains it right after the game starts, so each check sees only the starts since the
 * previous call. Static flags of the screens are set back around each test, since they keep their
 * values between tests and the tests depend on them starting false.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.glf.GL2JNIActivity;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The web screens as the game opens them: the in-game browser from a "browser:" ad link, the
 * cross-promotion screen from the engine's sIGPLaunch, the welcome screen from sLaunchWelcomeScr,
 * and the URL schemes of each screen's web client. Pages come from the local game server
 * (gloft.web.server).
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Package of a second game. installGame registers a launcher activity for it, and the play:
     * and market: links point at it.
     */
    private static final String GAME = "com.example.othergame";

    private GameServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        // The base URL ends in a slash; pages are then checked at server.url() + "/igp.php" and
        // similar.
        System.setProperty("gloft.web.server", server.url() + "/");
        IGPFreemiumActivity.launchPending = IGPFreemiumActivity.isRunning = false;
        SplashScreenActivity.launchPending = SplashScreenActivity.isShowing = false;
        SplashScreenActivity.instance = null;
        SplashScreenActivity.isWSPending = SplashScreenActivity.isDownloadingWS = false;
        game = GameStarter.start();
        // Drains the starts made while the game itself started up.
        started();
    }

    @After
    public void tearDown() {
        InGameBrowser.running = false;
        System.clearProperty("gloft.web.server");
        server.stop();
    }

    @Test
    public void browserLinkOpensBrowserAndErrorDialogOkClosesIt() throws Exception {
        // Language 3 selects the web_error_3 text that the error dialog shows below.
        GL2JNIActivity.sSetGameLanguage(3);
        InGameBrowser browser = openBrowser(server.url() + "/news.html");
        assertEquals(server.url() + "/news.html", shadowOf(browser.webView).getLastLoadedUrl());
        List<Thread> polls = new ArrayList<Thread>();
        // Finds this browser's poll threads among all live threads by their type and browser
        // field, so the test can later check that they exit.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t instanceof BrowserMotionPollThread && ((BrowserMotionPollThread) t).browser == browser)
                    || (t instanceof BrowserViewPollThread && ((BrowserViewPollThread) t).browser == browser)) {
                polls.add(t);
            }
        }
        assertEquals(2, polls.size());

        // Error -2 for the loaded page makes the browser hide its web view and show an error
        // dialog in the set language.
        client(browser.webView).onReceivedError(browser.webView, -2, "no host", server.url() + "/news.html");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(browser.getString(R.string.web_error_3), shadowOf(dialog).getMessage().toString());
        assertEquals(View.INVISIBLE, browser.webView.getVisibility());
        // Pressing OK finishes the browser, and the poll threads must end with it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(browser.isFinishing());
        // The view poll sleeps 10 s between polls: wake both, then only the running flag keeps them.
        for (Thread t : polls) {
            t.interrupt();
            // Each thread gets up to 5 s to exit.
            t.join(5000);
            assertFalse(t.getName(), t.isAlive());
        }
    }

    @Test
    public void igpOpensWithLanguageAndGameCodeAndClosingTellsTheEngineOnce() {
        // Language 2 with game code CODE: the screen is started for result with request code 400
        // and loads igp.php with lang=deu.
        GL2JNIActivity.sIGPLaunch(2, "CODE");
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(400, request.requestCode);
        assertEquals(IGPFreemiumActivity.class.getName(), request.intent.getComponent().getClassName());
        // The game pauses as it would when a screen covers it, so the resume below runs its return
        // path.
        GameStarter.controller.pause();
        ActivityController<IGPFreemiumActivity> igp = Robolectric.buildActivity(IGPFreemiumActivity.class, request.intent).setup();
        WebView page = igpPage(igp.get());
        assertEquals(server.url() + "/igp.php?game_code=CODE&lang=deu", shadowOf(page).getLastLoadedUrl());
        started(); // the same launch, from the list of all starts

        // The close control is the second child of the page's parent. A down touch followed by an
        // up touch finishes the screen.
        View close = ((ViewGroup) page.getParent()).getChildAt(1);
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(igp.get().isFinishing());
        igp.pause();
        // Robolectric does not pass results between activities, so the test hands the IGP result
        // to the game before resuming it. OnIGPClosed must then have been called exactly once, and
        // nothing is started again.
        shadowOf(game).receiveResult(request.intent, shadowOf(igp.get()).getResultCode(), shadowOf(igp.get()).getResultIntent());
        GameStarter.controller.resume();
        igp.stop().destroy();
        idle();
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.OnIGPClosed").size());
        assertTrue(started().isEmpty());
    }

    @Test
    public void welcomeIsShownWhenReadyAndOnlyRefreshedWhenNot() throws Exception {
        // Not cached yet: the game shows nothing now; a worker fetches the page, then shows it.
        ActivityController<SplashScreenActivity> splash = showWelcome(1);
        // Language 1 is cached in the fra folder of the IMHM welcome screens under external files.
        String cached = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/WelcomeScreens/IMHM/fra/welcome.html";
        assertEquals("file://" + cached, shadowOf(splash.get().webView).getLastLoadedUrl());
        assertTrue(server.requests.get(0).uri.startsWith("/welcome.php?game_code=IMHM&lang=fra&user="));
        // A screen already up is only refreshed.
        GL2JNIActivity.sLaunchWelcomeScr(1);
        // A second call while the screen is up starts nothing and reloads the web view once.
        idle();
        assertTrue(started().isEmpty());
        assertEquals(1, shadowOf(splash.get().webView).getReloadInvocations());
        // Finished and destroyed, so the next launch has to start a new screen.
        splash.get().finish();
        splash.pause().stop().destroy();
        // Cached: the game shows it at once, in its language, without fetching it again.
        GL2JNIActivity.sLaunchWelcomeScr(1);
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        assertEquals(1, intents.get(0).getIntExtra("language", -1));
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class, intents.get(0)).setup().get();
        assertEquals("file://" + cached, shadowOf(again.webView).getLastLoadedUrl());
        // There are still only two requests, welcome.php and ws.png from the first fetch, so the
        // cached page was used.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void focusRelaunchDoesNotStackScreens() throws Exception {
        // An IGP screen and a welcome screen are up at the same time.
        GL2JNIActivity.sIGPLaunch(0, "IMHM");
        ActivityController<IGPFreemiumActivity> igp = Robolectric.buildActivity(IGPFreemiumActivity.class, started().get(0)).setup();
        ActivityController<SplashScreenActivity> splash = showWelcome(0);
        // While the screens are up, the game's focus changes start nothing.
        GL2JNIActivity.view.onWindowFocusChanged(false);
        GL2JNIActivity.view.onWindowFocusChanged(true);
        assertTrue(started().isEmpty());
        // Left without being closed (the welcome screen also destroyed): the game brings each back once.
        igp.pause();
        splash.pause().stop().destroy();
        // Pausing and destroying leave both flags set, and the relaunch below depends on them.
        assertTrue(IGPFreemiumActivity.isRunning && SplashScreenActivity.isShowing);
        GL2JNIActivity.view.onWindowFocusChanged(false);
        GL2JNIActivity.view.onWindowFocusChanged(true);
        // The focus changes and the game's pause and resume together start each screen once. That
        // gives two starts, and since started() lists the newest first, the welcome screen came
        // after the IGP screen.
        GameStarter.controller.pause();
        GameStarter.controller.resume();
        List<Intent> intents = started();
        assertEquals(2, intents.size());
        assertEquals(SplashScreenActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals(IGPFreemiumActivity.class.getName(), intents.get(1).getComponent().getClassName());
    }

    @Test
    public void browserClientSchemes() {
        installGame();
        InGameBrowser browser = openBrowser(server.url() + "/news.html");
        WebViewClient client = client(browser.webView);
        // Installed game: play: starts its launcher activity and consumes the link. The query
        // after ? is not part of the package name.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, "play:" + GAME + "?from=IMHM"));
        assertEquals(GAME, started().get(0).getComponent().getPackageName());
        // A game that is not installed: the link is consumed and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, "play:com.example.notinstalled"));
        assertTrue(started().isEmpty());
        // goto: passes its name, here shop, to the engine.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, "goto:shop"));
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.SplashScreenFunc shop").size());
        // market: opens unchanged as a view intent, while link: drops its prefix and views the
        // rest.
        assertView(client.shouldOverrideUrlLoading(browser.webView, "market://details?id=" + GAME), "market://details?id=" + GAME);
        assertView(client.shouldOverrideUrlLoading(browser.webView, "link:" + server.url() + "/promo"), server.url() + "/promo");
        // An ordinary page stays in the browser (false means not consumed).
        assertFalse(client.shouldOverrideUrlLoading(browser.webView, server.url() + "/next.html"));
        // SKTMARKET URLs are consumed and loaded again without the pp parameter:
        // /?type=SKTMARKET&pp=1 becomes /?type=SKTMARKET.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, server.url() + "/?type=SKTMARKET&pp=1"));
        assertEquals(server.url() + "/?type=SKTMARKET", shadowOf(browser.webView).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
        // exit: finishes the browser and clears the static running flag.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, "exit:"));
        assertTrue(browser.isFinishing());
        assertFalse(InGameBrowser.running);
    }

    @Test
    public void igpClientSchemes() {
        installGame();
        GL2JNIActivity.sIGPLaunch(0, "IMHM");
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class, started().get(0)).setup().get();
        WebView page = igpPage(igp);
        WebViewClient client = client(page);
        assertTrue(client.shouldOverrideUrlLoading(page, "play:" + GAME + "?from=IMHM"));
        assertEquals(GAME, started().get(0).getComponent().getPackageName());
        // The web server's own pages stay in the screen. A game not installed: the install page its redirect left, once.
        assertFalse(client.shouldOverrideUrlLoading(page, server.url() + "/igp.php?game_code=IMHM"));
        assertFalse(client.shouldOverrideUrlLoading(page, server.url() + "/?ctg=PLAY&t=bundle&game=X"));
        // With the PLAY page for game X seen last, play: for a game that is not installed loads
        // that page as FRINSTALL, with old_ctg=PLAY and t=game instead of t=bundle.
        assertTrue(client.shouldOverrideUrlLoading(page, "play:com.example.notinstalled"));
        assertEquals(server.url() + "/?ctg=FRINSTALL&old_ctg=PLAY&t=game&game=X", shadowOf(page).getLastLoadedUrl());
        // After another page loads, the same link loads nothing new.
        page.loadUrl(server.url() + "/igp.php");
        assertTrue(client.shouldOverrideUrlLoading(page, "play:com.example.notinstalled"));
        assertEquals(server.url() + "/igp.php", shadowOf(page).getLastLoadedUrl());
        assertTrue(started().isEmpty());
        assertView(client.shouldOverrideUrlLoading(page, "market://details?id=" + GAME), "market://details?id=" + GAME);
        assertView(client.shouldOverrideUrlLoading(page, "link:" + server.url() + "/promo"), server.url() + "/promo");
        // Pages outside the web server leave the screen as view intents.
        assertView(client.shouldOverrideUrlLoading(page, "https://other.example/page.html"), "https://other.example/page.html");
        assertFalse(igp.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page, "exit:"));
        assertTrue(igp.isFinishing());
    }

    @Test
    public void welcomeClientSchemes() throws Exception {
        installGame();
        SplashScreenActivity splash = showWelcome(0).get();
        WebViewClient client = client(splash.webView);
        assertTrue(client.shouldOverrideUrlLoading(splash.webView, "play:" + GAME + "?from=IMHM"));
        assertEquals(GAME, started().get(0).getComponent().getPackageName());
        assertView(client.shouldOverrideUrlLoading(splash.webView, "market://details?id=" + GAME), "market://details?id=" + GAME);
        // Here link: is consumed and /promo is requested from the server. The view intent from the
        // game arrives later, so it is polled for up to 5 s.
        assertTrue(client.shouldOverrideUrlLoading(splash.webView, "link:" + server.url() + "/promo"));
        assertNotNull(server.await("/promo", 5000));
        Intent view = null;
        for (long end = System.currentTimeMillis() + 5000; view == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            view = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(server.url() + "/promo", view.getDataString());
        // Local file pages stay in the welcome screen.
        assertFalse(client.shouldOverrideUrlLoading(splash.webView, "file:///sdcard/page2.html"));
        assertFalse(splash.isFinishing());
        // Unlike in the browser, goto: also closes the welcome screen. resetIsFinishing lets exit:
        // be checked on its own.
        assertTrue(client.shouldOverrideUrlLoading(splash.webView, "goto:shop"));
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.SplashScreenFunc shop").size());
        assertTrue(splash.isFinishing());
        shadowOf(splash).resetIsFinishing();
        assertTrue(client.shouldOverrideUrlLoading(splash.webView, "exit:"));
        assertTrue(splash.isFinishing());
    }

    /** Opens the browser as the ad banner's web client does for a "browser:" link. */
    private InGameBrowser openBrowser(String url) {
        WebView banner = GameActivity.adServer.adWebView;
        // The banner's client must consume the link, and the newest start must be the browser
        // carrying the URL.
        assertTrue(client(banner).shouldOverrideUrlLoading(banner, "browser:" + url));
        Intent intent = started().get(0);
        assertEquals(InGameBrowser.class.getName(), intent.getComponent().getClassName());
        InGameBrowser browser = Robolectric.buildActivity(InGameBrowser.class, intent).setup().get();
        assertTrue(InGameBrowser.running);
        return browser;
    }

    /** The engine asks for the welcome screen of a language whose page is not cached; returns it once the worker shows it. */
    private ActivityController<SplashScreenActivity> showWelcome(int lang) throws Exception {
        // Serves a page with an image map on ws.png, along with the image, so the worker's fetch
        // of both succeeds.
        server.serve("/welcome.php", "text/html", "<html><img src=\"" + server.url() + "/ws.png\" usemap=\"#m\"></html>");
        server.serve("/ws.png", "image/png", "png");
        GL2JNIActivity.sLaunchWelcomeScr(lang);
        // Waits up to 5 s for the worker to clear isWSPending. Exactly one start must follow,
        // marked wasCached.
        for (long end = System.currentTimeMillis() + 5000; SplashScreenActivity.isWSPending && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        assertTrue(intents.get(0).getBooleanExtra("wasCached", false));
        return Robolectric.buildActivity(SplashScreenActivity.class, intents.get(0)).setup();
    }

    private static void installGame() {
        // Registers a launcher activity for GAME with the shadow package manager, so a launch
        // intent for that package resolves.
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void assertView(boolean consumed, String url) {
        assertTrue(consumed);
        // Checks only the newest start.
        Intent intent = started().get(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static WebView igpPage(IGPFreemiumActivity igp) {
        // The page is the first child of the first view in the content frame.
        ViewGroup content = igp.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /** The activities started since the last call, newest first. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<Intent>();
        // Each call returns and removes one recorded start until none remain. The clear afterwards
        // drops anything left over.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intents;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
