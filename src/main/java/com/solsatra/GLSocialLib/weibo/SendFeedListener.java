/*
 * Forwards the Weibo SDK's answer to one feed request to native code, logging it first: the
 * response text on success, and for both I/O and Weibo failures the exception text behind one
 * common prefix.
 */
package com.solsatra.GLSocialLib.weibo;

import java.io.IOException;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Reports the outcome of a feed request to the native side.
 */
final class SendFeedListener implements RequestListener
{
    /**
     * The task that sent the request; no callback reads it.
     */
    final SendFeedTask feed;

    SendFeedListener( SendFeedTask feed )
    {
        this.feed = feed;
    }

    @Override
    public void onComplete( String response )
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: sendFeed complete: " + response);
        SinaWeiboAndroidGLSocialLib.nativeOnSWComplete(response);
    }

    @Override
    public void onIOException( IOException e )
    {
        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: sendFeed IOException: " + e.toString());
        // Both failure kinds reach native code in the same form, so only the log line tells them
        // apart.
        SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
    }

    @Override
    public void onError( WeiboException e )
    {
        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: sendFeed error: " + e.toString());
        SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
    }
}
