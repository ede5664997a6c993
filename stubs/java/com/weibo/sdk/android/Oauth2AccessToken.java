// Stand-in for the Weibo Android SDK 2.x class com.weibo.sdk.android.Oauth2AccessToken (an OAuth 2 access token).
package com.weibo.sdk.android;

public class Oauth2AccessToken {

    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
