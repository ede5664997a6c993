// Stand-in for the Weibo Android SDK 2.x class com.weibo.sdk.android.net.AsyncWeiboRunner (runs a Weibo API
// request on a worker thread). The Weibo service is not rebuilt: a request answers the listener with an
// IOException ("not available") unless a test gave it a response with setResponse.
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboParameters;

public class AsyncWeiboRunner {

    private static String sResponse = null;

    // Test hook: the body the next requests answer with; null makes them fail again.
    public static void setResponse(String response) {
        sResponse = response;
    }

    public static void request(final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener) {
        final String response = sResponse;
        new Thread(new Runnable() {
            public void run() {
                if (response != null) {
                    // Never calls onError, which the SDK calls for API error answers.
                    listener.onComplete(response);
                } else {
                    listener.onIOException(new IOException("Weibo service not available: " + httpMethod + " " + url));
                }
            }
        }).start();
    }
}
