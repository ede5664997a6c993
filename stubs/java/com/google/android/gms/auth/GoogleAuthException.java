// Stand-in for Google Play services class com.google.android.gms.auth.GoogleAuthException (a token request refused).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
