// Stand-in for the Weibo Android SDK 2.x interface com.weibo.sdk.android.net.RequestListener (outcome of a request).
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
