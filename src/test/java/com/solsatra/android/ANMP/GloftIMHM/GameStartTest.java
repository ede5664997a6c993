package com.solsatra.android.ANMP.GloftIMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Process;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glot.PortingJNI;

import gameserver.GameServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start as a user makes it. Also the start command (README):
 * mvn -q test -Dtest=GameStartTest#launcherStartsTheGame prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        System.setProperty("gloft.tracking.server", server.url());
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gloft.tracking.server");
    }

    @Test
    public void launcherStartsTheGame() throws Exception {
        GameActivity game = GameStarter.start();
        System.out.println("activity:  " + game.getClass().getName() + " (" + game.getIntent().getAction() + ")");
        System.out.println("installer: result " + GameStarter.installerResult + ", resource folder " + SUtils.getOBBFolder());
        System.out.println("view:      " + GL2JNIActivity.view.getClass().getSimpleName() + " in " + GL2JNIActivity.layout.getClass().getSimpleName()
                + " with " + GL2JNIActivity.layout.getChildCount() + " views");
        System.out.println("ad server: " + GameActivity.adServer.getClass().getSimpleName() + ", started " + GameActivity.adsStarted);
        for (String call : GameStarter.engineCalls()) {
            if (!call.startsWith("InAppBilling.nativeSendData")) {
                System.out.println("engine:    " + call);
            }
        }
        GameServer.Request launch = server.await("/", 5000);
        System.out.println("tracking:  " + (launch == null ? "no request" : launch.uri));

        assertEquals(1, GameStarter.installerResult);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(GameStarter.engineCalls("GL2JNILib.setPaths " + SUtils.getOBBFolder() + " ").size() == 1);
        assertSame(GL2JNIActivity.layout, GL2JNIActivity.view.getParent());
        assertSame(game.editText.getParent(), GL2JNIActivity.layout);
        assertNotNull(GameActivity.loadingView);
        assertNotNull(GameActivity.adServer);
        assertTrue(GameActivity.adsStarted);
        assertSame(game, PortingJNI.activity);
        for (String lib : new String[] {"DataSharing", "InAppBilling", "C2DMAndroidUtils", "PlatformAndroid", "FacebookAndroidGLSocialLib",
                "GameAPIAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLib"}) {
            assertEquals(lib, 1, GameStarter.engineCalls(lib + ".nativeInit").size());
        }
        assertNotNull(launch);
    }

    @Test
    @Config(shadows = GameStartTest.BrokenDataAsset.class)
    public void brokenExtractionLeavesNoPartialFile() {
        File unpacked = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/version.txt");
        unpacked.delete();
        GameStarter.launch();
        // The next launch skips the files that exist, so a half-written one would never be repaired.
        assertFalse(unpacked.exists());
    }

    /** The data asset, with a read error inside its one file's data. */
    @Implements(AssetManager.class)
    public static class BrokenDataAsset extends ShadowArscAssetManager14 {
        @Implementation
        protected InputStream open(String name) throws IOException {
            return new SequenceInputStream(new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/assets", name)), 0, 50),
                    new InputStream() {
                        @Override
                        public int read() throws IOException {
                            throw new IOException("read error");
                        }
                    });
        }
    }

    @Test
    public void recreatedGameResumes() {
        GameActivity first = GameStarter.start();
        // A configuration change makes a new instance in the same process, whose resume reaches the
        // social libraries made once by the first.
        GameStarter.controller.recreate();
        assertNotSame(first, GameStarter.controller.get());
        assertSame(GameStarter.controller.get(), GameActivity.instance2);
    }

    @Test
    public void installerFailureEndsTheGame() {
        GameActivity game = GameStarter.launch();
        GameStarter.runInstaller(game);
        GameStarter.finishInstaller(game, 0);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(GameStarter.engineCalls("GL2JNILib.init").isEmpty());
    }

    @Test
    public void secondLauncherInstanceClosesItself() {
        GameStarter.start();
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class, GameStarter.controller.getIntent());
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertTrue(GameActivity.duplicateLaunch);
        assertSame(GameStarter.controller.get(), GameActivity.instance2);
        // The engine's calls reach the running game.
        assertSame(GameStarter.controller.get(), GL2JNIActivity.instance);
    }

    @Test
    public void copyOnTopOfTheGameDoesNotStartTheEngineAgain() {
        GameStarter.start();
        ActivityController<GameActivity> copy = Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        shadowOf(copy.get()).setIsTaskRoot(false);
        copy.setup();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, GameStarter.engineCalls("GL2JNILib.init").size());
    }
}
