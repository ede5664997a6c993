// Stand-in for Google Play services class com.google.android.gms.auth.GoogleAuthUtil (OAuth tokens for an account).
// No sign-in service is rebuilt: getToken refuses unless a test gave a token with setToken.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    private static String sToken = null;

    // Test hook: the token getToken answers; null makes it refuse again.
    public static void setToken(String token) {
        sToken = token;
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (sToken == null || accountName == null) {
            throw new GoogleAuthException("No token available for " + accountName + " (" + scope + ")");
        }
        return sToken;
    }
}
