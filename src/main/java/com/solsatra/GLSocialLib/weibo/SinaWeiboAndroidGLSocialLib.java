package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Context;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Sina Weibo part of the social libraries. A feed is posted with the access token in
 * s_oauthAccessToken; without one the native side is told of the failure.
 */
public class SinaWeiboAndroidGLSocialLib {

    /**
     * Static: each construction replaces the activity and context that every later sendFeed uses.
     */
    static Activity mActivity = null;
    static Context mContext = null;

    public static Oauth2AccessToken s_oauthAccessToken = null;

    public SinaWeiboAndroidGLSocialLib(Activity activity, Context context) {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib constructor");
        mActivity = activity;
        mContext = context;
    }

    // Posts a status with an image URL; the outcome reaches the native side through
    // nativeOnSWComplete or nativeOnSWFailWithError.
    public static void sendFeed(String status, String imageUrl) {
        // The constructor must have run first; until then mActivity is null and this call throws.
        mActivity.runOnUiThread(new SendFeedTask(status, imageUrl));
    }

    //C++ Callback
    public static native void nativeInit();
    //C++ Callback
    public static native void nativeOnSWComplete(String response);
    //C++ Callback
    public static native void nativeOnSWFailWithError(String error);
}
