/*
 * Drives the push code end to end under Robolectric: each test starts the game through
 * GameStarter, feeds it alarm firings, GCM broadcasts or HTTP answers, and checks the
 * notifications, started activities and engine calls that result. setUp points every push-related
 * server property at one local GameServer and sets back the static push state, and tearDown undoes
 * the properties and the test registration id. A GCM message travels from receive through the
 * broadcast and the main looper to runGcmService, which runs the service on the test thread.
 * Asynchronous server work is awaited by polling the recorded engine calls every 20 ms for up to 5
 * s.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.solsatra.android.ANMP.GloftIMHM.GCMIntentService;
import com.solsatra.android.ANMP.GloftIMHM.GameActivity;
import com.solsatra.android.ANMP.GloftIMHM.GameStarter;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import gameserver.GameServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The push jobs with the game started: local pushes through AlarmManager, GCM messages through the
 * manifest's GCM receiver and GCMIntentService, the enable switch, the do-not-disturb window, and
 * the registration requests to the local stand-in of the push servers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * System property names. setUp sets each of them to the local server's URL and tearDown clears
     * them.
     */
    private static final String[] SERVERS = {"gloft.push.server", "gloft.tracking.server", "gloft.ads.server",
            "gloft.connectivity.server", "gloft.billing.server", "gloft.web.server"};

    private GameServer server;
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        // Every property gets the same URL, so requests made through any of them land on this one
        // server and are recorded in its requests list.
        for (String name : SERVERS) {
            System.setProperty(name, server.url());
        }
        app = RuntimeEnvironment.getApplication();
        // Shadows that let the tests read scheduled alarms and posted notifications directly.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Static fields keep their values from one test to the next, so each piece of push state
        // is set back before the game starts.
        GameStarter.setStatic(GCMIntentService.class, "recentIds", null);
        C2DMAndroidUtils.instance = null;
        C2DMAndroidUtils.pushBundle = null;
        C2DMAndroidUtils.tokenReady = false;
        C2DMAndroidUtils.registrationReady = new boolean[2];
        // One error code per request slot, indexes 0 through SLOT_AUTHENTICATION.
        C2DMAndroidUtils.errorCodes = new int[C2DMAndroidUtils.SLOT_AUTHENTICATION + 1];
        C2DMAndroidUtils.ResetNotificationStatus();
    }

    @After
    public void tearDown() {
        // Cleared so that the next test's startGame decides for itself whether GCMRegistrar has an
        // id to give.
        GCMRegistrar.setTestRegistrationId(null);
        server.stop();
        for (String name : SERVERS) {
            System.clearProperty(name);
        }
    }

    @Test
    public void localPushFiresAndIsCancelled() {
        startGame(null);
        // The delay is given in seconds as a string: "30" becomes an alarm about 30 000 ms from
        // now, checked with 2 s of slack. Local push ids carry the PN_LID_ prefix.
        String id = C2DMAndroidUtils.SendPushToMyself(bundle("subject", "Harvest", "body", "Your crops are ready"), "30", "crops", true);
        assertTrue(id, id.startsWith("PN_LID_"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30000, alarm.triggerAtTime, 2000);
        alarms.fireAlarm(alarm);
        // Firing only delivers the alarm's intent. Idling the main looper runs the work it posted,
        // after which the notification exists at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getNotification(0);
        assertEquals("Harvest", title(shown));
        assertEquals("Your crops are ready", text(shown));

        String second = C2DMAndroidUtils.SendPushToMyself(bundle("body", "b"), "60", "b", true);
        C2DMAndroidUtils.SendPushToMyself(bundle("body", "c"), "90", "c", true);
        // Two alarms are pending here, b and c, because the fired one is gone. DeletePush removes
        // b's alarm and reports 1, leaving c's.
        assertEquals(1, C2DMAndroidUtils.DeletePush(second, true));
        assertEquals(1, alarms.getScheduledAlarms().size());
        C2DMAndroidUtils.CancelAll(true);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Past two weeks the push goes through the server, which needs the device registered first
        assertEquals("e", C2DMAndroidUtils.SendPushToMyself(bundle("body", "d"), "" + 15 * 86400, "d", true));
        // 15 × 86 400 = 1 296 000 s, which is past the 1 209 600 s of two weeks. With no token the
        // call returns "e", records ERROR_MISSING_TOKEN in the send-push slot and schedules no
        // alarm.
        assertEquals(C2DMAndroidUtils.ERROR_MISSING_TOKEN, C2DMAndroidUtils.getErrorCode(C2DMAndroidUtils.SLOT_SEND_PUSH));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void gcmMessageOpensTheGameWithItsBundle() throws Exception {
        startGame(null);
        Bundle message = bundle("id", "m1", "type", "play", "title", "Duel", "body", "Bob challenges you", "reply_to", "bob", "arena", "7");
        // The same message, id m1, arrives twice and yields a single notification.
        receive(message);
        receive(message);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(0);
        assertEquals("Duel", title(shown));
        assertEquals("Bob challenges you", text(shown));

        // Sending the content intent starts the activity it wraps. The shadow records the start
        // instead of launching it.
        shown.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        // The running game receives the intent through newIntent. After that the push bundle is
        // visible through HasPushNotification and GetBundleData, and the reply_to value comes back
        // from GetUserID.
        GameStarter.controller.newIntent(open);
        assertEquals(1, C2DMAndroidUtils.HasPushNotification());
        assertEquals("7", C2DMAndroidUtils.GetBundleData().getString("arena"));
        assertEquals(0, C2DMAndroidUtils.GetBundleData().getInt("pn_launch_game"));
        assertEquals("bob", C2DMAndroidUtils.GetUserID());
        assertTrue(C2DMAndroidUtils.isAutostart());

        // A url message that names no url still shows its notification, with an intent to open
        receive(bundle("id", "m2", "type", "url", "body", "News"));
        assertNotNull(shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent());

        // The ids go round 32 notifications: the 33rd, in the first one's place, opens with its own bundle.
        for (int i = 3; i <= 33; i++) {
            // Worked count: m1 took id 0, m2 id 1, and m3 to m32 ids 2 to 31, so m33 wraps to 0.
            // Its PendingIntent must carry the new bundle, which is why arena reads 33 and not 7.
            receive(bundle("id", "m" + i, "type", "play", "body", "n" + i, "arena", "" + i));
        }
        notifications.getNotification(0).contentIntent.send();
        assertEquals("33", shadowOf(app).getNextStartedActivity().getBundleExtra("pn_data_bundle").getString("arena"));
    }

    @Test
    public void disabledPushShowsNothing() {
        startGame(null);
        C2DMAndroidUtils.SendPushToMyself(bundle("body", "a"), "30", "a", true);
        // Disabling cancels the alarm already scheduled for a, as the empty alarm list shows.
        C2DMAndroidUtils.SetEnable(false);
        assertFalse(C2DMAndroidUtils.IsEnable());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // While disabled, a new push is still scheduled (peek finds it). Neither its firing nor
        // the GCM message below posts a notification.
        C2DMAndroidUtils.SendPushToMyself(bundle("body", "b"), "30", "b", true);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        receive(bundle("id", "m3", "type", "info", "body", "c"));
        assertEquals(0, notifications.size());

        // Enabling again takes effect for the very next message.
        C2DMAndroidUtils.SetEnable(true);
        receive(bundle("id", "m4", "type", "info", "body", "d"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void doNotDisturbWindowSilencesNotifications() {
        startGame(null);
        // The first window starts at the current hour and the second starts three hours later,
        // with % 24 wrapping. At hour 23, for example, the windows are 23 to 1 and 2 to 3.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        C2DMAndroidUtils.SetDontDisturbEnable(true);
        C2DMAndroidUtils.SetDontDisturbTime(hour, (hour + 2) % 24);
        receive(bundle("id", "m5", "type", "info", "body", "inside"));
        C2DMAndroidUtils.SetDontDisturbTime((hour + 3) % 24, (hour + 4) % 24);
        receive(bundle("id", "m6", "type", "info", "body", "outside"));

        Notification inside = notifications.getNotification(0);
        Notification outside = notifications.getNotification(1);
        // Inside the window the notification has no default sound, vibration or lights and uses a
        // channel below default importance. Outside it gets DEFAULT_ALL on a default-importance
        // channel.
        assertEquals(0, inside.defaults);
        assertTrue(importance(inside) < NotificationManager.IMPORTANCE_DEFAULT);
        assertEquals(Notification.DEFAULT_ALL, outside.defaults);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importance(outside));
    }

    @Test
    public void registrationReachesTheServerAndAnswersTheEngine() throws Exception {
        // ANDROID_ID is written before Device is reset and the game starts, so the device identity
        // is read from this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        GameStarter.reset(Device.class);
        startGame("reg-8");
        // reg-8 reaches C2DMAndroidUtils through GCMIntentService. Only the device-id status bit
        // is set until the anonymous login below succeeds.
        assertEquals("reg-8", C2DMAndroidUtils.GetRegistrationID());
        assertEquals(C2DMAndroidUtils.STATUS_BIT_DEVICE_ID, C2DMAndroidUtils.GetStatus(false));

        // The config server names pandora, which locates the auth and message services
        server.serve("/config/" + C2DMAndroidUtils.APP_KEY, "application/json", "{\"pandora\":\"" + server.url() + "\"}");
        server.serve("/locate", "text/plain", server.url().substring("http://".length()));
        // /authorize is not served yet, so this attempt fails and the engine is told 0 -2.
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        awaitEngine("C2DMAndroidUtils.nativeCallBack 0 -2");

        server.serve("/authorize", "text/plain", "tok-1");
        server.serve("/transports/gcm/endpoints/reg-8", "text/plain", "");
        // The same call again, now that /authorize returns tok-1 and the endpoint exists: the
        // engine gets 0 0.
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        awaitEngine("C2DMAndroidUtils.nativeCallBack 0 0");
        // The endpoint path ends in the registration id, and the token travels in a POST form
        // body.
        GameServer.Request endpoint = server.await("/transports/gcm/endpoints/reg-8", 0);
        assertEquals("POST", endpoint.method);
        assertEquals("access_token=tok-1", endpoint.body);
        // The anonymous login went out as an /authorize query string, which request searches.
        assertNotNull(request("credential_type=anonymous"));
        assertEquals(0, C2DMAndroidUtils.GetStatus(false));

        // User login: the & in the password is form-encoded, so s&cret becomes s%26cret.
        // GetStatus(true) reads 0 afterwards.
        C2DMAndroidUtils.SetUserCredential("alice", "s&cret");
        awaitEngine("C2DMAndroidUtils.nativeCallBack 1 0");
        assertNotNull(request("username=alice&password=s%26cret&credential_type=gllive"));
        assertEquals(0, C2DMAndroidUtils.GetStatus(true));

        server.serve("/users/me/credentials", "text/plain", "");
        // Answers synchronously with 0 and posts the token, name, encoded password and
        // if_exists=relink.
        assertEquals(0, C2DMAndroidUtils.LinkOnlineUserCredential("alice", "s&cret", "tok-1"));
        assertEquals("access_token=tok-1&credential=alice&password=s%26cret&if_exists=relink",
                server.await("/users/me/credentials", 0).body);
    }

    @Test
    public void failedRequestIsRetriedWithinTheApp() {
        startGame(null);
        // With jrtry set to 1, an async result for the delete-push slot schedules an alarm whose
        // intent is limited to this app's package.
        Bundle args = bundle("jphid", "m9");
        args.putInt("jrtry", 1);
        C2DMAndroidUtils.instance.onRequestResult(C2DMAndroidUtils.SLOT_DELETE_PUSH, C2DMAndroidUtils.RESULT_ASYNC, args);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());
        // Firing the alarm runs the request again. It fails, and the engine receives 3 -2.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        awaitEngine("C2DMAndroidUtils.nativeCallBack 3 -2");
    }

    /**
     * Starts the game. Its push start asks GCM for a registration id: with none to give, the
     * token request gives up to the engine; with one, GCM answers through GCMIntentService.
     */
    private void startGame(String registrationId) {
        // Set before start, so the registrar hands out this id, or none, when the game asks.
        GCMRegistrar.setTestRegistrationId(registrationId);
        GameStarter.start();
        if (registrationId == null) {
            awaitEngine("C2DMAndroidUtils.nativeCallBack 5 -2");
        } else {
            // The service GCM's answer starts may not appear at once, so the loop waits up to 5 s
            // for it before running it here.
            long end = System.currentTimeMillis() + 5000;
            while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < end) {
                sleep();
            }
            runGcmService();
        }
    }

    /** A GCM message as the GCM service broadcasts it to the app. */
    private void receive(Bundle message) {
        // The category is the app's package so the broadcast matches the manifest's GCM receiver.
        // Idling lets the receiver run and start GCMIntentService.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtras(message));
        shadowOf(Looper.getMainLooper()).idle();
        runGcmService();
    }

    /** Runs GCMIntentService with the intent the GCM receiver or registrar started it with. */
    private void runGcmService() {
        // Consumes the newest started service and fails unless it is GCMIntentService.
        // handleIntent then runs the service's work synchronously on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    /**
     * Polls every 20 ms. After 5 s the assertion fails and lists every engine call seen, which
     * shows what the engine got instead.
     */
    private static void awaitEngine(String call) {
        long end = System.currentTimeMillis() + 5000;
        while (GameStarter.engineCalls(call).isEmpty()) {
            assertTrue("no engine call " + call + " in " + GameStarter.engineCalls(), System.currentTimeMillis() < end);
            sleep();
        }
    }

    /**
     * Returns the first /authorize request whose URI contains the query text, or null if there is
     * none.
     */
    private GameServer.Request request(String query) {
        for (GameServer.Request r : server.requests) {
            if (r.uri.startsWith("/authorize?") && r.uri.contains(query)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Takes key and value pairs and stores them all as strings. An odd count throws on the missing
     * value, and int extras such as jrtry are added separately.
     */
    private static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    /**
     * String.valueOf turns a missing title into "null", so a wrong notification fails the
     * comparison instead of throwing.
     */
    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Importance belongs to the notification's channel, so it is looked up by the channel id.
     */
    private int importance(Notification n) {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(n.getChannelId()).getImportance();
    }

    private static void sleep() {
        try {
            // 20 ms between polls. An interrupt fails the test.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
