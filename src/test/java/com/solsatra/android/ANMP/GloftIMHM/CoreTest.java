package com.solsatra.android.ANMP.GloftIMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftIMHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;

import gameserver.GameServer;

import java.io.File;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The core helpers' jobs (#3): device info, installer, launch tracking, install referrer, data sharing. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private static final String ANDROID_ID = "a0b1c2d3e4f5a6b7";

    private GameServer server;
    private String oldServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        // setProperty returns the old value, which tearDown puts back.
        oldServer = System.setProperty("gloft.tracking.server", server.url());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // A fresh process: no context, no device values read, no tracking values, no providers found.
        GameStarter.reset(SUtils.class);
        GameStarter.reset(Device.class);
        GameStarter.setStatic(Tracking.class, "deviceId", null);
        GameStarter.setStatic(Tracking.class, "flags", 0);
        GameStarter.setStatic(DataSharing.class, "authorities", new ArrayList<Object>());
    }

    @After
    public void tearDown() {
        server.stop();
        if (oldServer == null) {
            System.clearProperty("gloft.tracking.server");
        } else {
            System.setProperty("gloft.tracking.server", oldServer);
        }
    }

    @Test
    public void deviceIdsAndInfoReachTheEngine() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB in bytes; JGetFreeRam reports it as 512.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        GameStarter.start();

        // Without the phone permission the device id is the ANDROID_ID.
        assertEquals(ANDROID_ID, GL2JNILib.GetDeviceAndroidID());
        assertEquals(ANDROID_ID, GL2JNILib.GetDeviceUDID());
        assertEquals(Build.SERIAL, GL2JNILib.GetDeviceSerial());
        String hdidfv = Device.getHDIDFV();
        assertFalse(hdidfv.isEmpty());

        // With it, the phone's id; the install's HDIDFV stays the one kept in the preferences.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // Device is reset so the new permission and IMEI are read again.
        GameStarter.reset(Device.class);
        assertEquals("358240051111110", GL2JNILib.GetDeviceUDID());
        assertEquals(hdidfv, Device.getHDIDFV());

        float[] ram = GL2JNILib.GetRamInfo();
        assertTrue(ram[0] > 0 && ram[1] > 0 && ram[1] <= ram[0]);
        // -1 makes JGetMaxAvailableRam report the total RAM, ram[0].
        GL2JNILib.sMaxAvailableRam = -1f;
        assertEquals(ram[0], GL2JNILib.JGetMaxAvailableRam(), 0f);
        assertEquals(512f, GL2JNILib.JGetFreeRam(), 0f);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 1024, 768);
        // 768 available blocks × 4096-byte blocks = 3 MiB, reported as 3.
        assertEquals(3f, GL2JNILib.JGetFreeDiskSpace(), 0f);
        assertEquals(Build.MODEL, GL2JNILib.GetDeviceName());
        assertEquals(Build.VERSION.RELEASE, GL2JNILib.GetDeviceFirmware());
    }

    @Test
    public void installerRecordsTheDataFolderOnlyWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        GameActivity game = GameStarter.launch();
        // Without external storage the installer returns 0 and records no OBB folder.
        assertEquals(0, GameStarter.runInstaller(game));
        assertEquals("", SUtils.getOBBFolder());
        assertFalse(GameInstaller.sbStarted);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameInstaller installer = Robolectric.buildActivity(GameInstaller.class, GameStarter.installerIntent).setup().get();
        // With storage mounted the installer finishes with result 1 and creates
        // solsatra/games/GloftIMHM.
        assertEquals(1, shadowOf(installer).getResultCode());
        assertTrue(installer.isFinishing());
        File folder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftIMHM");
        assertTrue(folder.isDirectory());
        assertEquals(folder.getAbsolutePath(), SUtils.getOBBFolder());
        assertFalse(GameInstaller.sbStarted);
    }

    @Test
    public void launchReportsReachTheTrackingServer() throws Exception {
        GameStarter.start();
        Map<String, String> install = query(awaitRequest("type=3"));
        Map<String, String> launch = query(awaitRequest("type=2"));
        // The install report (type=3) and the launch report (type=2) carry the same udid.
        assertEquals(install.get("udid"), launch.get("udid"));
        assertEquals("IMHM", launch.get("game"));
        assertEquals("1.5.0l", launch.get("g_ver"));
        assertEquals(ANDROID_ID, launch.get("androidid"));
        // udid is the device id in URL-safe Base64.
        assertEquals(Device.getDeviceId(), new String(Base64.decode(launch.get("udid"), Base64.URL_SAFE), "UTF-8"));
        assertEquals(Device.getHDIDFV(), launch.get("hdidfv"));
        // device is the manufacturer and model joined by "_", with spaces removed.
        assertEquals((Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", ""), launch.get("device"));
        assertEquals(Build.VERSION.RELEASE, launch.get("f"));
        assertEquals("en", launch.get("lg"));

        // The engine sets the game's language; the next visible session reports it.
        GL2JNIActivity.sSetGameLanguage(1);
        server.requests.clear();
        // Pause and resume make a new visible session, which sends another type=2 report; language
        // 1 is reported as "fr".
        GameStarter.controller.pause().resume();
        assertEquals("fr", query(awaitRequest("type=2")).get("lg"));
    }

    @Test
    public void installReferrerReachesTheTrackingServer() throws Exception {
        // The referrer report is answered OK.
        server.serve("/redir/hdloading.php", "text/plain", "OK");
        // The store's broadcast may come before the game ever ran.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store&utm_medium=cpi"));
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> report = query(awaitRequest("referrer="));
        assertEquals("utm_source=store&utm_medium=cpi", report.get("referrer"));
        assertEquals("3", report.get("type"));
        assertEquals(ANDROID_ID, report.get("androidid"));

        // qaTestingConfigs.txt in the OBB folder makes the game send itself a test referrer.
        server.requests.clear();
        File qa = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/qaTestingConfigs.txt");
        qa.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(qa);
        // The other key and the spaces around "=" must not stop the test key from being read.
        writer.write("OTHER_TEST=1\nINSTALL_REFERRER_TEST = true\n");
        writer.close();
        GameStarter.start();
        assertEquals("utm_source=qa_test&utm_medium=INSTALL_REFERRER_TEST", query(awaitRequest("referrer=")).get("referrer"));
        // Once the server has it, the saved referrer is not sent again.
        long end = System.currentTimeMillis() + 5000;
        while (!SUtils.getPreferenceString("InstallReferrer", "GameActivityPrefs").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("", SUtils.getPreferenceString("InstallReferrer", "GameActivityPrefs"));
    }

    @Test
    public void sharedValuesAreSetReadAndDeletedThroughTheProvider() {
        // DataSharing uses the providers signed like the game; a device signs every app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a1b2c3d")};
        GameStarter.start();
        DataSharing.setSharedValue("profile", "42");
        assertEquals("42", DataSharing.getSharedValue("profile"));
        assertTrue(DataSharing.isSharedValue("profile"));

        DataSharing.setSharedValue("profile", "43");
        assertEquals("43", DataSharing.getSharedValue("profile"));
        // Two sets of one key leave a single row, so the second set updates it instead of adding
        // one.
        Cursor rows = app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + ".KeyProvider/key/"),
                null, "key=?", new String[] {"profile"}, null);
        assertEquals(1, rows.getCount());
        rows.close();

        DataSharing.deleteSharedValue("profile");
        // A deleted value reads as "", not null.
        assertEquals("", DataSharing.getSharedValue("profile"));
        assertFalse(DataSharing.isSharedValue("profile"));
    }

    @Test
    public void engineCanPauseAndResumeTheAdServer() {
        GameStarter.start();
        assertFalse(GameActivity.paused);
        GL2JNIActivity.sPauseAdServer();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActivity.paused);
        GL2JNIActivity.sResumeAdServer();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameActivity.paused);
    }

    @Test
    public void systemBarsStayHidden() {
        GameActivity game = GameStarter.start();
        View decor = game.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // The bars come back (a swipe): the game hides them again.
        decor.setSystemUiVisibility(0);
        // Dispatching 0 acts as the bars coming back.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    /** The first request whose URI holds the text, waiting up to 5 s. */
    private GameServer.Request awaitRequest(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            for (GameServer.Request r : server.requests) {
                if (r.uri.contains(part)) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no request with " + part + " in " + server.requests.size() + " requests");
    }

    private static Map<String, String> query(GameServer.Request request) throws Exception {
        assertNotNull(request);
        Map<String, String> values = new HashMap<String, String>();
        // Only the part after "?" is split. A later pair overwrites an earlier pair with the same
        // key.
        for (String pair : request.uri.substring(request.uri.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Every pair must hold "=", or substring throws. Values are URL-decoded as UTF-8.
            values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }
}
