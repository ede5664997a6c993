package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Facebook part of the social libraries. GameActivity hands it the results of request 64206 (the
 * Facebook login request code), and it reports their outcome to the native side.
 */
public class FacebookAndroidGLSocialLib {

    public static final int FACEBOOK_REQUEST_CODE = 64206;

    static Activity mActivity = null;
    static Context mContext = null;

    public FacebookAndroidGLSocialLib(Activity activity, Context context) {
        ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib constructor");
        mActivity = activity;
        mContext = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConsoleAndroidGLSocialLib.Log_Debug("Facebook: onActivityResult() requestCode=" + requestCode + " and resultCode=" + resultCode);
        if (requestCode == FACEBOOK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                nativeOnFBComplete();
            } else {
                nativeOnFBFailWithError("User Canceled!");
            }
        }
    }

    //C++ Callback
    public static native void nativeInit();
    //C++ Callback
    public static native void nativeOnFBComplete();
    //C++ Callback
    public static native void nativeOnFBFailWithError(String error);
}
