/*
 * Hosts the native game on top of GL2JNIActivity and answers its callbacks for ads, the keyboard,
 * links, storage and device queries. onCreate unpacks the bundled data, turns away a second
 * launcher copy and records instance2, which the static entry points and getActivityContext go
 * through. While waitingForInstaller is set, onResume starts the installer for request 100 and
 * skips its setup. Once the installer has returned, or could not be started, the static flags make
 * each setup step run once per process. createView builds the layout and adServer, and later ad
 * calls are gated by adsStarted. onActivityResult routes results to the social libraries, the
 * installer, the freemium screen and the loading image.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.PlatformAndroid;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Tracking;
import com.solsatra.android.ANMP.GloftIMHM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftIMHM.iab.InAppBilling;
import com.solsatra.android.ANMP.GloftIMHM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftIMHM.installer.IReferrerReceiver;
import com.solsatra.android.ANMP.GloftIMHM.utils.GoogleAnalyticsTracker;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNILib;
import com.solsatra.glot.PortingJNI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameActivity extends GL2JNIActivity {
    private static PlatformAndroid platform;
    private static FacebookAndroidGLSocialLib facebookLib;
    private static SinaWeiboAndroidGLSocialLib sinaWeiboLib;
    private static GameAPIAndroidGLSocialLib gameApiLib;
    private static DataSharing dataSharing;
    /**
     * Set once InAppBilling.init has run in onResume; being static, it outlives a recreated
     * activity within the same process.
     */
    private static boolean inAppBillingInitialized;
    /**
     * Splash image laid over the game view; request code 200 in onActivityResult hides it, removes
     * it and nulls this field.
     */
    public static LoadingImageView loadingView;
    /**
     * Hidden input field that holds the keyboard text; created in onCreate and dropped in onPause
     * when the activity is finishing.
     */
    public FakeEditText editText;
    public Handler handler;
    public static boolean videoAdShowing;
    /**
     * Each of these static flags guards a one-time setup step in onResume, so they hold for the
     * life of the process rather than of one activity.
     */
    private static boolean platformInitialized;
    private static boolean sendInfoInitialized;
    private static boolean c2dmInitialized;
    /**
     * Cleared by request 100 in onActivityResult and set again in onPause when finishing, so a new
     * activity passes through the installer again; isReady reports its negation.
     */
    private static boolean waitingForInstaller;
    private static boolean trackingLaunched;
    private static boolean portingInitialized;
    private static boolean dataSharingInitialized;
    /**
     * Recomputed by CheckPhoneRooted on every onResume.
     */
    private static boolean deviceRooted;
    public static AdServer adServer;
    /**
     * Checked before ad calls that need a running ad server; this class only reads it after the
     * static block.
     */
    static boolean adsStarted;
    /**
     * Decides whether resumeAdServer and pauseAdServer post their tasks; this class only reads it.
     */
    public static boolean paused;
    /**
     * The accepted activity, assigned in onCreate only after the duplicate check passes.
     */
    public static GameActivity instance2;
    public static boolean duplicateLaunch;

    // Unpacks the bundled "data" zip asset into the app's data directory, skipping entries that already exist.
    private void extractAssets() {
        String slash = "/"; String data = "data";
        ZipInputStream localZipInputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        File localObject = null;
        try {
          String packageName=getPackageName();
          AssetManager assets=this.getAssets();
          // The target is /data/data/<package>/; for example, an entry "a/b.txt" is written to
          // /data/data/<package>/a/b.txt.
          String targetDir=(slash+data+slash+data+slash+packageName+slash);
          // The asset named data is read as a zip stream.
          InputStream localInputStream1 = assets.open(data);
            localZipInputStream = new ZipInputStream(localInputStream1);
            while (true)
            {
              ZipEntry localZipEntry = localZipInputStream.getNextEntry();
              if (localZipEntry == null)
                break;
              localObject = new File(targetDir+localZipEntry.getName());
              // Anything already on disk is left as it is, so a later launch only scans the zip,
              // and an entry that changes in a new asset is not rewritten.
              if(localObject.exists())
              {
                continue;
               }
              if (localZipEntry.isDirectory()) {
                  if (!localObject.exists()) {
                    localObject.mkdirs();
                  }
              }
              else
              {
              // Files are copied in 2048-byte chunks through an output buffer of the same size.
              int i = 2048; byte[] arrayOfByte = new byte[i];
              FileOutputStream localFileOutputStream = new FileOutputStream(localObject);
              localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream, i);
              while (true)
              {
                int j = localZipInputStream.read(arrayOfByte, 0, i);
                if (j == -1)
                        {
          // If a read or write throws, the finally below closes the stream and deletes the
          // partial file, and the outer catch abandons the rest of the zip.
          localBufferedOutputStream.flush();
          localBufferedOutputStream.close();
          // Nulling the stream tells the finally block that this file is complete, so it is not
          // deleted.
          localBufferedOutputStream = null;
          break;
                }
                localBufferedOutputStream.write(arrayOfByte, 0, j);
              }
            }
            }
          } catch(Exception e) {
            e.printStackTrace();
          } finally {
            // A file left half written is deleted, so that the next launch, which skips only
            // existing files, extracts it again.
            if (localBufferedOutputStream != null) {
              try { localBufferedOutputStream.close(); } catch (Exception e) { }
              localObject.delete();
            }
            if (localZipInputStream != null) {
              try { localZipInputStream.close(); } catch (Exception e) { }
            }
          }
  }

    static {
        // waitingForInstaller starts true, so the first onResume in a process tries to launch the
        // installer.
        platformInitialized = false;
        sendInfoInitialized = false;
        c2dmInitialized = false;
        waitingForInstaller = true;
        trackingLaunched = false;
        portingInitialized = false;
        dataSharingInitialized = false;
        deviceRooted = false;
        adServer = null;
        adsStarted = false;
        paused = false;
        instance2 = null;
        duplicateLaunch = false;
        loadingView = null;
        inAppBillingInitialized = false;
        videoAdShowing = false;
    }

    public GameActivity() {
        this.editText = null;
        this.handler = new Handler();
        // The instance field is set during construction, while instance2 is assigned only in
        // onCreate after the duplicate-launch check; a duplicate hands instance back to the game.
        instance = this;
        // Hands "_Android" to the base class as the library name before onCreate runs.
        setLibraryName("_Android");
    }

    /**
     * Counts the device as rooted when the build tags contain test-keys or
     * /system/app/Superuser.apk exists; an error while checking the file counts as not rooted.
     */
    private static boolean CheckPhoneRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static void UpdateCashWithAmount(int amount, String transactionID, String serverToken) {
        GL2JNILib.UpdateCashWithAmount(amount, transactionID, serverToken);
    }

    private static boolean checkSupportExternal() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Activity getActivityContext() {
        return instance2;
    }

    private static boolean getIsTablet(Context c) {
        // Only an extra-large screen counts; before API 9 this always answers false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean sIsRootDevice() {
        return deviceRooted;
    }

    public static void sShowInterstitial(int typeAdverstising) {
        instance2.showInterstitial(typeAdverstising);
    }

    public static void splashScreenFunc(String welcomeScrResponse) {
        GL2JNILib.SplashScreenFunc(welcomeScrResponse);
    }

    /**
     * Chooses the OBB folder from SUtils, or the fixed sdcard folder when that is empty;
     * onActivityResult makes the same choice inline for request 100.
     */
    private String getResourcePath() {
        SUtils.setContext(this);
        String obbFolder = SUtils.getOBBFolder();
        return obbFolder.isEmpty() ? "/sdcard/solsatra/games/GloftIMHM" : obbFolder;
    }

    /**
     * Runs StartAdServerTask through runOnUiThread, so game-thread callers can request the start.
     */
    private void startAdServer() {
        runOnUiThread(new StartAdServerTask(this));
    }

    /**
     * Rebuilds the base layout with the hidden edit text, the GL view and the loading image, then
     * picks the ad server's mode from the screen size.
     */
    @Override
    public final void createView() {
        super.createView();
        // The GL view is removed and added back after editText, so editText comes before it among
        // the layout's children.
        layout.removeViewInLayout(view);
        try {
            layout.addView(this.editText);
            layout.addView(view);
        } catch (Exception e) {
        }
        loadingView = new LoadingImageView(this, R.drawable.loadingscreen);
        layout.addView(loadingView);
        setContentView(layout);
        loadingView.requestFocus();
        boolean isTablet = false;
        // Applies the same extra-large test as getIsTablet, but reads the configuration through
        // instance2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (instance2.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTablet = true;
        }
        if (isTablet) {
            adServer = new AdServer(this, 3, -2);
        } else {
            int screenWidth = getScreenWidth();
            int screenHeight = getScreenHeight();
            // For example, 800x480 passes width < 1024 and height < 580 and gets -1, 1280x800
            // matches height 800 and gets -1, and 2560x1600 matches no case and gets -2.
            if ((screenWidth < 1024 && screenHeight < 580) || screenWidth == 1184 || screenHeight == 720 || screenHeight == 768 || screenHeight == 800 || screenHeight == 600 || screenWidth == 1920 || screenHeight == 1080) {
                adServer = new AdServer(this, 3, -1);
            } else {
                adServer = new AdServer(this, 3, -2);
            }
        }
        adServer.init();
        startAdServer();
        adServer.start();
    }

    @Override
    public final void showBanner(int adPos) {
        // These calls run startAdServer again while ads have not started, then forward the
        // position to the ad server.
        if (!adsStarted) {
            startAdServer();
        }
        AdServer.adPosition = adPos;
        adServer.showBanner(layout);
    }

    @Override
    public final void showKeyboard(int type, String text) {
        // Type 0 hides the keyboard if editText has focus; any other type opens it with the given
        // text and hides the banner, or, when it is already open, only replaces the text.
        try {
            if (this.editText != null) {
                if (type == 0) {
                    if (getKeyboardVisible() == 1) {
                        this.editText.hideKeyboard();
                    }
                } else if (getKeyboardVisible() == 0) {
                    FakeEditText.ShowKeyboard(this.editText, this.handler, getCurrentFocus(), text);
                    instance2.hideBanner();
                } else {
                    this.editText.setKeyboardText(text);
                }
            }
        } catch (Exception e) {
            Log.i("GAME", "Exception in ShowKeyboard");
        }
    }

    /**
     * Events are passed on only while ads are started.
     */
    public final void notifyAdServer(int event) {
        if (adsStarted) {
            adServer.notifyEvent(event);
        }
    }

    @Override
    public final void setResourcePath(String path) {
        GL2JNILib.setResourcePath(path);
    }

    @Override
    public final void setPau(boolean isPAU) {
        AdServer.setIsPAU(isPAU);
    }

    /**
     * Follows showBanner: it posts the start task while ads are not started, stores the position,
     * then asks the ad server to load free cash.
     */
    @Override
    public final void loadFreeCash(int adPos) {
        if (!adsStarted) {
            startAdServer();
        }
        AdServer.adPosition = adPos;
        adServer.loadFreeCash();
    }

    @Override
    public final void launchGLive(int languageType, String glLiveURL) {
    }

    @Override
    public final void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }

    @Override
    public final boolean isReady() {
        return !waitingForInstaller;
    }

    /**
     * Ends the game: unless the activity is already finishing, it posts QuitGameTask and runs the
     * base handler; above API 16 it also finishes, and in every case it kills the process.
     */
    @Override
    public final void postToHandler() {
        if (!instance2.isFinishing()) {
            this.handler.post(new QuitGameTask(this));
            super.postToHandler();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final void showInterstitial(int typeAdverstising) {
        if (adsStarted) {
            // AdServer.adPosition is static and is written by banner, free-cash and interstitial
            // calls, so the last caller's position is the one used.
            AdServer.adPosition = typeAdverstising;
            adServer.showInterstitial();
        }
    }

    /**
     * A negative language becomes 0, and both static IGPFreemiumActivity flags are cleared before
     * the screen starts; its close comes back as request 400, which calls onIGPClosed.
     */
    @Override
    public final void launchIGP(int languageType, String clientVersionID) {
        if (languageType < 0) {
            languageType = 0;
        }
        IGPFreemiumActivity.launchPending = IGPFreemiumActivity.isRunning = false;
        Intent freemiumIntent = new Intent(this, IGPFreemiumActivity.class);
        freemiumIntent.putExtra("language", languageType);
        freemiumIntent.putExtra("gamecode", clientVersionID);
        startActivityForResult(freemiumIntent, 400);
    }

    @Override
    public final void openUrl(String url) {
        // A null or empty URL does nothing, and a failure to start a viewer is printed and
        // dropped.
        if (url != null && url.length() > 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void saveTrophy(int trophiesID) {
    }

    /**
     * Starts the installer by class name for request 100 unless GameInstaller.sbStarted is set; it
     * returns true only when startActivityForResult did not throw, and onResume then skips its
     * setup.
     */
    public final boolean launchInstaller() {
        if (!GameInstaller.sbStarted) {
            try {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), getPackageName() + ".installer.GameInstaller");
                startActivityForResult(intent, 100);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public final void setWelcomeType(int languageType) {
        if (languageType < 0) {
            languageType = 0;
        }
        // A nonzero check result for this language and device id starts a new splash screen;
        // otherwise a running one, if any, is refreshed.
        if (SplashScreenActivity.checkWelcomeScreenResponse(languageType, Device.getDeviceId()) != 0) {
            Intent welcomeIntent = new Intent(this, SplashScreenActivity.class);
            welcomeIntent.putExtra("language", languageType);
            startActivity(welcomeIntent);
        } else if (SplashScreenActivity.instance != null) {
            SplashScreenActivity.instance.refresh();
        }
    }

    @Override
    public final byte[] getKeyboardText() {
        // Returns the trimmed input text as bytes in the platform default charset, or an empty
        // array when there is no editText or no text.
        return this.editText != null ? (this.editText == null || this.editText.inputText == null) ? "".toString().trim().getBytes() : this.editText.inputText.toString().trim().getBytes() : "".toString().trim().getBytes();
    }

    @Override
    public final int getCPUName() {
        // Returns 1 when either ABI string contains x86, else 0.
        boolean isCPUx86 = Build.CPU_ABI.contains("x86") || Build.CPU_ABI2.contains("x86");
        return isCPUx86 ? 1 : 0;
    }

    @Override
    public final int getKeyboardVisible() {
        // Keyboard visibility is judged by focus: the result is 1 only while editText holds the
        // current focus.
        return this.editText != null && getCurrentFocus() == this.editText ? 1 : 0;
    }

    @Override
    public final void resumeAdServer() {
        if (paused) {
            // A task is posted only when paused says there is something to change; the Thread
            // wrapper is run as a Runnable on the UI thread and is never started as a thread.
            runOnUiThread(new Thread(new ResumeAdServerTask(this)));
        }
    }

    @Override
    public final void pauseAdServer() {
        if (!paused) {
            runOnUiThread(new Thread(new PauseAdServerTask(this)));
        }
    }

    @Override
    public final void hideBanner() {
        if (adsStarted) {
            adServer.hideBanner();
        }
    }

    @Override
    public final void showFreeCash() {
        // freeCashReady is read before adsStarted, so adServer must already exist from createView.
        if (adServer.freeCashReady && adsStarted) {
            adServer.showFreeCash();
        }
    }

    @Override
    public final boolean checkFreeCashReady() {
        // Reads adServer directly, so it relies on createView having built it.
        return adServer.freeCashReady;
    }

    @Override
    public final String getLanguageDevice() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public final int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public final int getExternalMemoryAvailable() {
        if (!checkSupportExternal()) {
            return -1;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free external space in whole MiB, computed in long to avoid int overflow; for example,
        // 4096-byte blocks times 524288 free blocks is 2147483648 bytes, and dividing by 1024
        // twice gives 2048.
        return (int) (((((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks())) / 1024) / 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 64206 goes to the Facebook library only when data is non-null; the game API library's
        // request codes go to it. Exceptions from either are swallowed.
        if (requestCode == 64206) {
            if (data != null) {
                try {
                    facebookLib.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                if (requestCode == GameAPIAndroidGLSocialLib.FAILED_SIGN_IN) {
                    gameApiLib.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS) {
                    gameApiLib.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD) {
                    gameApiLib.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == GameAPIAndroidGLSocialLib.POST_ON_PAGE) {
                    gameApiLib.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == GameAPIAndroidGLSocialLib.PLUS_ONE_REQUEST_CODE || requestCode == GameAPIAndroidGLSocialLib.OPEN_BROWSER) {
                    gameApiLib.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e2) {
            }
        }
        // Request 100 comes from launchInstaller; clearing the flag lets the next onResume run its
        // setup.
        if (requestCode == 100) {
            waitingForInstaller = false;
            // Any result other than 1 from the installer ends the game. On success the resource
            // path falls back to the fixed sdcard folder when there is no OBB folder.
            if (resultCode != 1) {
                postToHandler();
            } else {
                SUtils.setContext(this);
                String obbFolder = SUtils.getOBBFolder();
                GL2JNILib.setResourcePath(obbFolder.isEmpty() ? "/sdcard/solsatra/games/GloftIMHM" : obbFolder);
            }
        }
        if (requestCode == 400) {
            onIGPClosed();
        }
        // Request 200 tears down the loading image: it is hidden, removed from the layout, its
        // drawable is released by setting resource 0, and the static field is nulled.
        if (requestCode == 200) {
            loadingView.setVisibility(View.GONE);
            layout.removeViewInLayout(loadingView);
            loadingView.setImageResource(0);
            loadingView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The ad server gets the back key first; the default handling runs only when there is no
        // ad server or it declines the key.
        if (adServer == null || !adServer.handleBackKey()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extraction runs before the duplicate check, so even a copy that is turned away unpacks
        // the data.
        extractAssets();

        duplicateLaunch = false;
        // A MAIN intent reaching a copy that is not the task root means the game is already
        // running, so this copy hands instance back to the existing instance2 and finishes.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_MAIN)) {
                duplicateLaunch = true;
                instance = instance2;
                finish();
                return;
            }
        }
        instance2 = this;
        if (this.editText == null) {
            this.editText = new FakeEditText(this);
        }
        LowProfileListener.registerListener(this);
        if (SUtils.getContext() == null) {
            SUtils.setContext(this);
        }
        Tracking.init();
        String BASE_PATH = new StringBuilder(String.valueOf("/sdcard/solsatra/games/GloftIMHM")).append("/").toString();
        String ADDITIONAL_PATH = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append("/Android/obb/com.solsatra.android.ANMP.GloftIMHM").toString();
        // When the INSTALL_REFERRER_TEST setting is true in qaTestingConfigs.txt, looked up under
        // the sdcard game folder and then under the package's obb folder, a test referrer
        // broadcast is sent.
        boolean isTestingCaseEnabled = SUtils.getOverriddenSettingBoolean(BASE_PATH + "qaTestingConfigs.txt", "INSTALL_REFERRER_TEST");
        if (!isTestingCaseEnabled) {
            isTestingCaseEnabled = SUtils.getOverriddenSettingBoolean(ADDITIONAL_PATH + "/qaTestingConfigs.txt", "INSTALL_REFERRER_TEST");
        }
        if (isTestingCaseEnabled) {
            IReferrerReceiver.sendBroadcastIntent(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Only the task root destroys the ad server (when ads started) and kills the process;
            // exceptions are dropped.
            if (isTaskRoot()) {
                if (adServer != null && adsStarted) {
                    adServer.destroy();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // The ad server gets first refusal, as in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adServer != null && adServer.handleBackKey()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // New intents go only to push handling; setIntent is not called, so getIntent still
            // returns the intent that created the activity.
            C2DMAndroidUtils.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this makes the next resume send the launch tracking again; when finishing, the
        // installer gate is reset and editText is dropped.
        trackingLaunched = false;
        if (isFinishing()) {
            waitingForInstaller = true;
            this.editText = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While waitingForInstaller is set and launchInstaller starts the installer, all setup is
        // skipped; it runs after the installer returns or when the installer could not be started.
        if (!waitingForInstaller || !launchInstaller()) {
            if (!sendInfoInitialized) {
                SendInfo.setContext(this);
                sendInfoInitialized = true;
            }
            if (!inAppBillingInitialized) {
                InAppBilling.init(this);
                inAppBillingInitialized = true;
            }
            // A launcher intent on a copy that is not the task root finishes it, as in onCreate,
            // but the setup below still runs for it.
            if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                }
            }
            if (!c2dmInitialized) {
                C2DMAndroidUtils.Init(this);
                c2dmInitialized = true;
            }
            // The first setup constructs each social library and calls its nativeInit; later
            // resumes only pass onResume to the game API library.
            if (platformInitialized) {
                gameApiLib.onResume();
            } else {
                platform = new PlatformAndroid(this);
                PlatformAndroid.nativeInit();
                facebookLib = new FacebookAndroidGLSocialLib(this, this);
                FacebookAndroidGLSocialLib.nativeInit();
                gameApiLib = new GameAPIAndroidGLSocialLib(this, layout);
                GameAPIAndroidGLSocialLib.nativeInit();
                sinaWeiboLib = new SinaWeiboAndroidGLSocialLib(this, this);
                SinaWeiboAndroidGLSocialLib.nativeInit();
                platformInitialized = true;
            }
            if (!portingInitialized) {
                PortingJNI.Init(this);
                portingInitialized = true;
            }
            if (!dataSharingInitialized) {
                dataSharing = new DataSharing();
                DataSharing.init(this);
                dataSharingInitialized = true;
            }
            LowProfileListener.resume(this);
            deviceRooted = CheckPhoneRooted();
            // Because onPause clears trackingLaunched, the install and launch events are sent on
            // every resume.
            if (!trackingLaunched) {
                Tracking.setFlag(17);
                Tracking.onLaunchGame(Tracking.MODE_INSTALL);
                Tracking.onLaunchGame(Tracking.MODE_LAUNCH);
                trackingLaunched = true;
            }
            // Once the native side is initialized, a freemium or welcome screen that is still
            // pending is launched again with the stored language.
            if (GL2JNIActivity.initialized) {
                if (IGPFreemiumActivity.launchPending) {
                    GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "IMHM");
                }
                if (SplashScreenActivity.launchPending) {
                    GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsTracker.activityStart(this);
        GoogleAnalyticsTracker.Init(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalyticsTracker.activityStop(this);
        Tracking.setFlag(1);
    }

    @Override
    public final int getTotalExternalMemorySize() {
        if (!checkSupportExternal()) {
            return -1;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Uses the same MiB arithmetic as getExternalMemoryAvailable, but over all blocks instead
        // of free ones.
        return (int) (((((long) stat.getBlockSize()) * ((long) stat.getBlockCount())) / 1024) / 1024);
    }

    /**
     * Builds a newline-separated report of the pid, device name, CPU speed, total and free RAM
     * (native values cut to int), language, firmware and free external MiB; the last line reads
     * "MemoryAvailable: -1" when storage is not mounted.
     */
    public final String getSystemInfo() {
        String hwInfo = "Pid ID: " + Integer.toString(android.os.Process.myPid()) + "\n";
        String hwInfo2 = new StringBuilder(String.valueOf(hwInfo)).append("Name: ").append(GL2JNILib.GetDeviceName()).append("\n").toString();
        hwInfo2 = new StringBuilder(String.valueOf(hwInfo2)).append("CpuFreq: ").append(Integer.toString((int) GL2JNILib.JGetMaxCPUSpeed())).append("\n").toString();
        hwInfo2 = new StringBuilder(String.valueOf(hwInfo2)).append("TotalRam: ").append(Integer.toString((int) GL2JNILib.JGetMaxAvailableRam())).append("\n").toString();
        hwInfo2 = new StringBuilder(String.valueOf(hwInfo2)).append("FreeRam: ").append(Integer.toString((int) GL2JNILib.JGetFreeRam())).append("\n").toString();
        hwInfo2 = new StringBuilder(String.valueOf(hwInfo2)).append("Language: ").append(Locale.getDefault().getLanguage()).append("\n").toString();
        hwInfo2 = new StringBuilder(String.valueOf(hwInfo2)).append("FirmWare: ").append(GL2JNILib.GetDeviceFirmware()).append("\n").toString();
        return new StringBuilder(String.valueOf(hwInfo2)).append("MemoryAvailable: ").append(Integer.toString(getExternalMemoryAvailable())).append("\n").toString();
    }

    @Override
    public final void onGLLiveClosed() {
        super.onGLLiveClosed();
    }

    @Override
    public final void onIGPClosed() {
        super.onIGPClosed();
    }

    @Override
    public final void showMessageDialog() {
        // Runs the dialog task on the UI thread of instance2.
        getActivityContext().runOnUiThread(new SystemInfoDialogTask(this));
    }

    @Override
    public final boolean isRootDevice() {
        return deviceRooted;
    }
}
