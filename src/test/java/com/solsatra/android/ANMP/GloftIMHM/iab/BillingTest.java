package com.solsatra.android.ANMP.GloftIMHM.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.solsatra.android.ANMP.GloftIMHM.GameActivity;
import com.solsatra.android.ANMP.GloftIMHM.GameStarter;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.Base64;

import gameserver.GameServer;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Billing as the engine drives it: InAppBilling.getData with the action under the keys that
 * sendCommand gives, once the game has started. The store's billing service is the stand-in,
 * which answers unpaid; the service list and the connection probe go to the local GameServer.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** A service the game's list names, so that its running means tampering. */
    private static final String LISTED = "com.example.Listed";

    private Properties properties;
    private GameServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // A copy, so that tearDown can put back every system property that setUp changes.
        // System.setProperty alters them for every later test in the JVM.
        properties = (Properties) System.getProperties().clone();
        server = new GameServer();
        // All four server properties point at this test's own GameServer.
        for (String name : new String[] {"gloft.billing.server", "gloft.connectivity.server", "gloft.tracking.server", "gloft.ads.server"}) {
            System.setProperty(name, server.url());
        }
        System.loadLibrary("_Android");
        // The list holds hashes, not names: the SHA256 of LISTED followed by the text
        // sendCommand(0, 131) gives. purchaseChecksStayInForce needs the game to match a running
        // LISTED by this hash.
        server.serve("/services", "text/plain", IABRequestHandler.SHA256(LISTED + InAppBilling.sendCommand(0, 131)));
        // The stub's fields are static and outlive a test. Each test therefore starts with buys
        // refused, nothing owned and nothing consumed.
        IInAppBillingService.Stub.buyIntent = null;
        IInAppBillingService.Stub.ownedData.clear();
        IInAppBillingService.Stub.ownedSignatures.clear();
        IInAppBillingService.Stub.consumed.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperties(properties);
    }

    @Test
    public void setUpBindsTheStoreAndAnswersAtOnce() throws Exception {
        startGame();
        assertNotNull(GMPUtils.getInstance().service);
        assertEquals("", answer(7));
        assertEquals(Locale.getDefault() + "@currency=", answer(8));
    }

    @Test
    public void buyOpensThePurchaseScreenAndEndsUnpaid() throws Exception {
        startGame();
        // With no buyIntent the stub refuses the buy (code 3). The purchase screen finishes at
        // once, action 7 reads STATUS_FAILED and a dialog is left up.
        engine(1, "item1", null);
        Intent screen = nextStartedActivity();
        assertEquals(GMPActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("item1", screen.getStringExtra("a2"));
        assertTrue(Robolectric.buildActivity(GMPActivity.class, screen).setup().get().isFinishing());
        assertEquals(String.valueOf(InAppBilling.STATUS_FAILED), answer(7));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // The store shows its purchase screen; the return from it starts no second flow, and the
        // player's cancel ends the buy unpaid.
        IInAppBillingService.Stub.buyIntent = PendingIntent.getActivity(game, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        engine(1, "item2", null);
        ActivityController<GMPActivity> purchase = Robolectric.buildActivity(GMPActivity.class, nextStartedActivity()).setup();
        assertNotNull(shadowOf(purchase.get()).getLastIntentSenderRequest());
        // Cleared before the resume: a second buy started there would be refused and would finish
        // the screen. isFinishing staying false shows that none was started.
        IInAppBillingService.Stub.buyIntent = null;
        purchase.pause().resume();
        assertFalse(purchase.get().isFinishing());
        shadowOf(purchase.get()).callOnActivityResult(GMPActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(purchase.get().isFinishing());
        assertEquals(String.valueOf(InAppBilling.STATUS_FAILED), answer(7));
        assertTrue(noPurchaseHandedOver());
    }

    @Test
    public void restoreFindsNoPurchase() throws Exception {
        startGame();
        engine(6, null, null);
        awaitAnswer7(String.valueOf(InAppBilling.STATUS_OK));
        assertTrue(noPurchaseHandedOver());
    }

    @Test
    public void confirmConsumesThePendingItem() throws Exception {
        startGame();
        engine(2, "item1", "order1|token1");
        // The consume comes asynchronously, so this waits up to 250 × 20 ms = 5 s for it.
        for (int i = 0; i < 250 && IInAppBillingService.Stub.consumed.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The pending key holds the order and the token, split at '|': "order1|token1" consumes
        // "token1", exactly once.
        assertEquals(Arrays.asList("token1"), IInAppBillingService.Stub.consumed);
    }

    @Test
    public void buyWithoutAnAnswerIsResumedByTheNextStart() throws Exception {
        startGame();
        engine(1, "item1", null);
        assertNotNull(nextStartedActivity());
        // The game ends before the store answers; the next run's first buy resumes the stored one.
        startGame();
        engine(1, "item2", null);
        // The screen asks for item1, not the item2 just requested.
        assertEquals("item1", nextStartedActivity().getStringExtra("a2"));
    }

    @Test
    public void purchaseChecksStayInForce() throws Exception {
        startGame();
        // The store lists one purchase signed with a key that is not the game's and one unsigned.
        String data = "{\"orderId\":\"order1\",\"productId\":\"item1\",\"purchaseToken\":\"token1\",\"developerPayload\":\"\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(data.getBytes("UTF-8"));
        // data.replace gives the second purchase: order2, item2, token2. Signatures pair with data
        // by index: a fresh key's signature for the first, an empty one for the second.
        IInAppBillingService.Stub.ownedData.addAll(Arrays.asList(data, data.replace("1", "2")));
        IInAppBillingService.Stub.ownedSignatures.addAll(Arrays.asList(Base64.encode(signer.sign()), ""));
        engine(6, null, null);
        awaitAnswer7(String.valueOf(InAppBilling.STATUS_OK));
        // Neither purchase passes the check, so the restore ends OK with nothing handed over.
        assertTrue(noPurchaseHandedOver());

        // A running service on the game's list: the buy opens no store and the engine reads RETRY.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.example", LISTED);
        // Robolectric's ActivityManager now reports LISTED as running.
        shadowOf(game.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        engine(1, "item1", null);
        awaitAnswer7(String.valueOf(InAppBilling.STATUS_RETRY));
        // Null here means no screen was started for this buy.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Starts the game with billing's statics as a new process has them, then makes the engine's
     * set-up call and waits (up to 5 s) for the service list, the connection check and the store.
     */
    private void startGame() throws InterruptedException {
        // Statics as a new process has them. The two states are set to UNDEFINED in addition to
        // the class resets.
        GameStarter.reset(InAppBilling.class);
        InAppBilling.connectionState = InAppBilling.STATUS_UNDEFINED;
        InAppBilling.resultState = InAppBilling.STATUS_UNDEFINED;
        GameStarter.reset(GMPHelper.class);
        GameStarter.reset(GMPUtils.class);
        game = GameStarter.start();
        engine(0, null, null);
        // Waits up to 5 s for the service list, the connection check and the store binding. Idling
        // the main looper each round runs what was posted to it, which Robolectric otherwise
        // leaves queued.
        for (int i = 0; i < 250 && (InAppBilling.getInstance().knownServiceHashes.isEmpty()
                || InAppBilling.connectionState != InAppBilling.STATUS_OK || GMPUtils.getInstance().service == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each call takes one intent off the started-activity queue. Draining it leaves
        // nextStartedActivity only what later calls open.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // what the start itself opened
        }
    }

    /** The engine's call: the action, and the item and pending key when given. */
    private static Bundle engine(int action, String item, String pendingKey) {
        Bundle data = new Bundle();
        // The Bundle keys come from sendCommand, as in the engine's own call.
        data.putInt(InAppBilling.sendCommand(0, 34), action);
        data.putString(InAppBilling.sendCommand(0, 39), item);
        data.putString(InAppBilling.sendCommand(0, 42), pendingKey);
        return InAppBilling.getData(data);
    }

    /** The answer to action 7 or 8 as text. */
    private static String answer(int action) {
        // Throws when the answer carries no byte array under that key.
        return new String(engine(action, null, null).getByteArray(InAppBilling.sendCommand(0, 35)));
    }

    private static void awaitAnswer7(String expected) throws InterruptedException {
        // Polled until it matches. The final assert then reports the answer seen after 5 s.
        for (int i = 0; i < 250 && !expected.equals(answer(7)); i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, answer(7));
    }

    private Intent nextStartedActivity() throws InterruptedException {
        Intent started = null;
        // Null when nothing was started within 5 s.
        for (int i = 0; i < 250 && (started = shadowOf(game).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
        }
        return started;
    }

    /** True when no purchase result reached the engine (it traces each Bundle it is handed). */
    private static boolean noPurchaseHandedOver() {
        // Empty when the engine was never handed a Bundle through nativeSendData.
        return GameStarter.engineCalls("InAppBilling.nativeSendData Bundle").isEmpty();
    }
}
