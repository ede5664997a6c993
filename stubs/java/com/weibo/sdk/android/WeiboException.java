// Stand-in for the Weibo Android SDK 2.x class com.weibo.sdk.android.WeiboException (an error answer of the Weibo API).
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
