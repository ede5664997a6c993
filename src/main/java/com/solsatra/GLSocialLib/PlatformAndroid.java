package com.solsatra.GLSocialLib;

import android.app.Activity;

/**
 * Platform part of the social libraries: holds the game activity for the native side.
 */
public class PlatformAndroid {

    public static Activity mActivity = null;

    public PlatformAndroid(Activity activity) {
        ConsoleAndroidGLSocialLib.Log_Debug("PlatformAndroid constructor");
        // Every new instance overwrites the static field, so the last activity wins.
        mActivity = activity;
    }

    //C++ Callback
    public static native void nativeInit();
}
