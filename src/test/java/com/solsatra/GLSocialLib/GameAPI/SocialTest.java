/*
 * Drives GameAPIAndroidGLSocialLib and SinaWeiboAndroidGLSocialLib through their static entry
 * points under Robolectric, with GameActivity started by GameStarter. Each test checks what the
 * library reported back by reading GameStarter's trace of engine calls, filtered by a prefix.
 * setUp puts the Play services, games, Plus and Weibo sign-in state and the library's statics back
 * to a known start before each test. Results that come from activities are fed in through the
 * shadow activity's receiveResult, and answers made on worker threads are polled with awaitCall.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.model.people.Person;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftIMHM.GameActivity;
import com.solsatra.android.ANMP.GloftIMHM.GameStarter;
import com.solsatra.glf.GL2JNIActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The social jobs as the engine drives them: GameAPIAndroidGLSocialLib's statics and the Weibo feed,
 * with GameActivity started; the answers are read from the engine stand-in's trace.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * A traced call is the method name, then a space and its arguments. DATA and FAILED therefore
     * end with a space, while COMPLETE, which is compared whole, does not.
     */
    private static final String GAPI = "GameAPIAndroidGLSocialLib.";
    private static final String COMPLETE = GAPI + "nativeGameAPIComplete";
    private static final String DATA = GAPI + "nativeGameAPICompleteWithData ";
    private static final String FAILED = GAPI + "nativeGameAPIDidNotComplete ";

    private GameActivity game;

    @Before
    public void setUp() {
        GooglePlayServicesUtil.setAvailable(ConnectionResult.SUCCESS);
        GamesClient.signIn(null, null);
        PlusClient.signIn(null, null, new ArrayList<Person>());
        AsyncWeiboRunner.setResponse(null);
        SinaWeiboAndroidGLSocialLib.s_oauthAccessToken = null;
        PlusOneButton.OnPlusOneClickListener plusOneListener = GameAPIAndroidGLSocialLib.sPlusOneListener;
        // The Plus One listener is saved before GameStarter.reset and put back afterwards, so the
        // reset leaves it as it was.
        GameStarter.reset(GameAPIAndroidGLSocialLib.class);
        GameAPIAndroidGLSocialLib.sPlusOneListener = plusOneListener;
        game = GameStarter.start();
        // Drops the engine calls made while the game started, so each test's trace holds only its
        // own calls.
        GameStarter.clearTrace();
    }

    @Test
    public void initReportsTheSignIn() {
        // Play services missing: one install page for the init and one for a login, each failure told to the engine.
        GooglePlayServicesUtil.setAvailable(ConnectionResult.SERVICE_MISSING);
        // With services missing, init still ends in COMPLETE, while the login below ends in Sign
        // In Failed!.
        GameAPIAndroidGLSocialLib.InitGameAPI(true, true, false);
        backFromInstallPage();
        GameAPIAndroidGLSocialLib.ConnectToService();
        backFromInstallPage();
        // Both install pages were taken by backFromInstallPage and none is left, so init and login
        // each opened exactly one.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(COMPLETE, FAILED + "Sign In Failed!"), GameStarter.engineCalls(GAPI));
        GooglePlayServicesUtil.setAvailable(ConnectionResult.SUCCESS);
        GameStarter.clearTrace();

        // Services are now available but nobody is signed in, since setUp signs out. Init
        // completes, while GetPlayerName and ConnectToService each fail, and they are traced in
        // call order.
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, false);
        assertEquals(Arrays.asList(COMPLETE), GameStarter.engineCalls(GAPI));
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.ConnectToService();
        assertEquals(Arrays.asList(COMPLETE, FAILED + "Not logged in!", FAILED + "Sign In Failed!"), GameStarter.engineCalls(GAPI));

        GameStarter.clearTrace();
        GamesClient.signIn("ann@example.com", new Player("p1", "Ann", null));
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, false);
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.GetPlayerID();
        // Data answers end with two numbers; for the player name and the player id they are 0 and
        // -1.
        assertEquals(Arrays.asList(COMPLETE, DATA + "Ann 0 -1", DATA + "p1 0 -1"), GameStarter.engineCalls(GAPI));
    }

    @Test
    public void achievementsAndScoresReachTheGamesClient() {
        GamesClient.signIn("ann@example.com", new Player("p1", "Ann", null));
        // Five COMPLETE calls follow: one from InitGameAPI, one for the unlock, two for the
        // increments and one for the score.
        GameAPIAndroidGLSocialLib.InitGameAPI(false, true, false);
        GameAPIAndroidGLSocialLib.UnlockAchievement("first");
        GameAPIAndroidGLSocialLib.IncrementAchievement("steps", 3);
        GameAPIAndroidGLSocialLib.IncrementAchievement("steps", 2);
        GameAPIAndroidGLSocialLib.SubmitScore("board", 1200);
        GamesClient client = GameAPIAndroidGLSocialLib.mHelper.getGamesClient();
        assertEquals(Arrays.asList("first"), client.unlockedAchievements);
        // Increments add up: 3 then 2 gives 5 steps for the same achievement.
        assertEquals(Integer.valueOf(5), client.achievementSteps.get("steps"));
        assertEquals(Long.valueOf(1200), client.scores.get("board"));
        assertEquals(5, GameStarter.engineCalls(COMPLETE).size());

        // Signed out, the client refuses and the engine hears of it.
        GameAPIAndroidGLSocialLib.DisconnectFromService();
        GameStarter.clearTrace();
        GameAPIAndroidGLSocialLib.SubmitScore("board", 1500);
        // The refused score leaves the earlier 1200 in place.
        assertEquals(Long.valueOf(1200), client.scores.get("board"));
        // Only the start of the first entry is checked, so any text after the reason is accepted.
        assertTrue(GameStarter.engineCalls(GAPI).get(0).startsWith(FAILED + "Not logged in!"));
    }

    @Test
    public void friendsDataIsTheJsonOfThePeopleLoaded() {
        // Before any Plus sign-in the request fails at once with No Plus Client.
        GameAPIAndroidGLSocialLib.GetFriendsData(true, true, 10, 0);
        assertEquals(Arrays.asList(FAILED + "No Plus Client"), GameStarter.engineCalls(GAPI));

        signInPlus();
        // Data set on the instance beforehand must not appear in the answer, which is built from
        // the people loaded.
        GameAPIAndroidGLSocialLib.s_instance.SetData(new byte[] {7, 8});
        GameStarter.clearTrace();
        GameAPIAndroidGLSocialLib.GetFriendsData(true, true, 10, 0);
        // The answer is polled because it arrives on a worker thread. The JSON leaves out picture
        // where it is null and ends with 0 2 for the two people loaded.
        assertEquals(DATA + "[{\"id\":\"f1\",\"name\":\"Bea\",\"gender\":1,\"picture\":\"bea.png\"},"
                + "{\"id\":\"f2\",\"name\":\"Cal\",\"gender\":0}] 0 2", awaitCall(DATA));
    }

    @Test
    public void postToWallStartsTheShareAndReportsItsResult() {
        signInPlus();
        GameAPIAndroidGLSocialLib.PostToWall("Come play", "http://game.example/play", "Play", "level1");
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1004, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("Come play", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK is reported as a single COMPLETE; the RESULT_CANCELED below is reported as
        // User Canceled!.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(COMPLETE), GameStarter.engineCalls(GAPI));

        GameStarter.clearTrace();
        GameAPIAndroidGLSocialLib.PostToWall("Come play", "http://game.example/play", "Play", "level1");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(FAILED + "User Canceled!"), GameStarter.engineCalls(GAPI));
    }

    @Test
    public void plusOneButtonShowsHidesAndReports() {
        signInPlus();
        // The last two arguments, 30 and 40, become the button's left and top margins inside
        // GL2JNIActivity.layout.
        GameAPIAndroidGLSocialLib.ShowPlusOneButton("http://game.example", 2, 1, 30, 40);
        PlusOneButton button = GameAPIAndroidGLSocialLib.mHelper.mPlusOneButton;
        assertSame(GL2JNIActivity.layout, button.getParent());
        assertEquals(30, ((RelativeLayout.LayoutParams) button.getLayoutParams()).leftMargin);
        assertEquals(40, ((RelativeLayout.LayoutParams) button.getLayoutParams()).topMargin);

        button.performClick();
        // Runs anything the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult plusOne = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1005, plusOne.requestCode);
        shadowOf(game).receiveResult(plusOne.intent, Activity.RESULT_CANCELED, null);
        // A cancelled Plus One tells the engine nothing; only RESULT_OK gives
        // nativeGameAPIDidPlusOneButton.
        assertTrue(GameStarter.engineCalls(GAPI).isEmpty());
        button.performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(GAPI + "nativeGameAPIDidPlusOneButton"), GameStarter.engineCalls(GAPI));

        GameAPIAndroidGLSocialLib.HidePlusOneButton();
        // Hiding removes the button from its parent rather than only making it invisible.
        assertNull(button.getParent());
    }

    @Test
    public void weiboFeedReportsItsOutcome() {
        // Without an access token, sendFeed fails with the error text naming the null token.
        SinaWeiboAndroidGLSocialLib.sendFeed("New record", "http://game.example/shot.png");
        assertEquals(Arrays.asList("SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError SinaWeibo Android SNS ERROR: s_oauthAccessToken is null"),
                GameStarter.engineCalls("SinaWeiboAndroidGLSocialLib."));

        SinaWeiboAndroidGLSocialLib.s_oauthAccessToken = new Oauth2AccessToken("token");
        // With a token, the runner's set response reaches the engine as nativeOnSWComplete with
        // the body as its argument. It arrives from another thread, hence awaitCall.
        AsyncWeiboRunner.setResponse("{\"id\":1}");
        SinaWeiboAndroidGLSocialLib.sendFeed("New record", "http://game.example/shot.png");
        assertEquals("SinaWeiboAndroidGLSocialLib.nativeOnSWComplete {\"id\":1}", awaitCall("SinaWeiboAndroidGLSocialLib.nativeOnSWComplete"));
    }

    /** The player comes back from the Play services install page without installing them. */
    private void backFromInstallPage() {
        ShadowActivity.IntentForResult install = shadowOf(game).getNextStartedActivityForResult();
        // The install page is started for a result with request code OPEN_BROWSER.
        assertEquals(GameAPIAndroidGLSocialLib.OPEN_BROWSER, install.requestCode);
        GameStarter.controller.pause();
        // The cancelled result is delivered between pause and resume, as Android delivers
        // onActivityResult before onResume when the player returns. The looper is then idled so
        // work posted on resume runs.
        shadowOf(game).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        GameStarter.controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a Plus person in, with two people in view, through InitGameAPI. */
    private static void signInPlus() {
        List<Person> people = Arrays.asList(new Person("f1", "Bea", 1, "bea.png"), new Person("f2", "Cal", 0, null));
        PlusClient.signIn("ann@example.com", new Person("me", "Ann", 1, null), people);
        // Signs in with only the last InitGameAPI flag set; clearTrace then drops the init's own
        // COMPLETE so callers see only their own calls.
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false, true);
        GameStarter.clearTrace();
    }

    /** The first traced call with the prefix, waiting up to 5 s for a worker thread to make it. */
    private static String awaitCall(String prefix) {
        // Fifty tries 100 ms apart give the 5 s limit; a timeout or an interrupt fails the test
        // with AssertionError.
        for (int i = 0; i < 50; i++) {
            List<String> calls = GameStarter.engineCalls(prefix);
            if (!calls.isEmpty()) {
                return calls.get(0);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no engine call " + prefix);
    }
}
