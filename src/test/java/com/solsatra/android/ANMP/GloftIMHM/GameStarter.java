package com.solsatra.android.ANMP.GloftIMHM;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.iab.InAppBilling;
import com.solsatra.android.ANMP.GloftIMHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;

import gameserver.GameServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the game as a user does: the launcher intent, the installer for request 100, then the
 * resume that initialises the engine. GameActivity keeps its state in statics, which live on
 * between tests in one JVM, so each start clears them first. Also reads the engine stand-in's
 * trace (ENGINE_TRACE).
 */
public final class GameStarter {

    private static GameServer servers;
    public static ActivityController<GameActivity> controller;
    public static Intent installerIntent;
    public static int installerResult;

    private GameStarter() {
    }

    /** Launches GameActivity and answers its installer with the installer's own result. */
    public static GameActivity start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity game = launch();
        return finishInstaller(game, runInstaller(game));
    }

    /** Creates and resumes GameActivity from the launcher intent, with its statics cleared. */
    public static GameActivity launch() {
        reset(GameActivity.class);
        reset(GL2JNIActivity.class);
        reset(SUtils.class);
        setStatic(GameActivity.class, "waitingForInstaller", true);
        GL2JNIActivity.screenOn = true;
        GameInstaller.sbStarted = false;
        setStatic(InAppBilling.class, "initialized", false);
        clearTrace();
        localServers();
        // GameActivity unpacks its data asset under /data/data/<package>/, which the device has.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(GameActivity.class, launcher).setup();
        return controller.get();
    }

    /** Points each game-server setting a test has not set at a local server, so no start reaches outside this machine. */
    private static void localServers() {
        try {
            if (servers == null) {
                servers = new GameServer();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        String[] settings = {"gloft.tracking.server", "gloft.billing.server", "gloft.connectivity.server", "gloft.push.server",
                "gloft.gapi.rest.server", "gloft.ads.server/", "gloft.web.server/"};
        for (String setting : settings) {
            String name = setting.replace("/", "");
            if (System.getProperty(name) == null) {
                System.setProperty(name, servers.url() + (setting.endsWith("/") ? "/" : ""));
            }
        }
    }

    /** Runs the installer GameActivity started for request 100 and returns its result code. */
    public static int runInstaller(GameActivity game) {
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        if (request == null || request.requestCode != 100) {
            throw new AssertionError("GameActivity did not start the installer for request 100");
        }
        installerIntent = request.intent;
        GameInstaller installer = Robolectric.buildActivity(GameInstaller.class, request.intent).setup().get();
        return shadowOf(installer).getResultCode();
    }

    /** Hands the installer's result to GameActivity and resumes it, as returning from the installer does. */
    public static GameActivity finishInstaller(GameActivity game, int result) {
        installerResult = result;
        controller.pause();
        shadowOf(game).receiveResult(installerIntent, result, null);
        if (!game.isFinishing()) {
            controller.resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Lines the engine stand-in traced since the last start. */
    public static List<String> engineCalls() {
        File trace = new File(System.getenv("ENGINE_TRACE"));
        try {
            return trace.exists() ? Files.readAllLines(trace.toPath()) : new ArrayList<String>();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The traced engine calls that start with the prefix, e.g. "GL2JNILib.resize". */
    public static List<String> engineCalls(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String line : engineCalls()) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    public static void clearTrace() {
        new File(System.getenv("ENGINE_TRACE")).delete();
    }

    /** Sets every static, non-final field of the class to false, 0 or null. */
    public static void reset(Class<?> c) {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                Class<?> t = f.getType();
                setStatic(c, f.getName(), t == boolean.class ? (Object) false : t == int.class ? (Object) 0
                        : t == float.class ? (Object) 0f : t == long.class ? (Object) 0L : null);
            }
        }
    }

    public static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
