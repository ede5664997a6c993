/*
 * Posts a status with an image URL to the Weibo upload_url_text endpoint as a Runnable task. run
 * reads the shared static access token from SinaWeiboAndroidGLSocialLib. With a token, it sends an
 * asynchronous POST whose result goes to a SendFeedListener built from this task. Without one, it
 * logs the problem and reports failure to native code at once, with no request sent.
 */
package com.solsatra.GLSocialLib.weibo;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

final class SendFeedTask implements Runnable
{
    final String status;
    final String imageUrl;

    SendFeedTask( String status, String imageUrl )
    {
        this.status = status;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void run()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: sendFeed");

        SendFeedListener listener = new SendFeedListener(this);

        if(SinaWeiboAndroidGLSocialLib.s_oauthAccessToken != null)
        {
            WeiboParameters params = new WeiboParameters();
            params.add("access_token", SinaWeiboAndroidGLSocialLib.s_oauthAccessToken.getToken());
            params.add("status", status);
            params.add("url", imageUrl);
            // Location is always sent as fixed zero coordinates.
            params.add("long", "0.0");
            params.add("lat", "0.0");

            AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload_url_text.json", params, "POST", listener);
        }
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }
}
