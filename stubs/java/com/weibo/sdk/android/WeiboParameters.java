// Stand-in for the Weibo Android SDK 2.x class com.weibo.sdk.android.WeiboParameters (request parameters).
package com.weibo.sdk.android;

import java.util.ArrayList;

public class WeiboParameters {

    public final ArrayList<String> keys = new ArrayList<String>();
    public final ArrayList<String> values = new ArrayList<String>();

    public void add(String key, String value) {
        keys.add(key);
        values.add(value);
    }
}
