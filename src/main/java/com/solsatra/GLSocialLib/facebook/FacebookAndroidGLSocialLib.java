package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Facebook part of the social libraries. GameActivity hands it the results of request 64206 (the
 * Facebook login request code). No Facebook SDK session is part of this build to take them, so
 * they are only logged.
 */
public class FacebookAndroidGLSocialLib {

    /**
     * The activity and context are not kept; the constructor only logs.
     */
    public FacebookAndroidGLSocialLib(Activity activity, Context context) {
        ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib constructor");
    }

    /**
     * The intent data is not read; only the request and result codes are logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConsoleAndroidGLSocialLib.Log_Debug("Facebook: onActivityResult() requestCode=" + requestCode + " and resultCode=" + resultCode);
    }

    //C++ Callback
    public static native void nativeInit();
}
