// Stand-in for Google Play services class com.google.android.gms.common.GooglePlayServicesUtil (is the services
// library usable on this device). The stand-in library is present (SUCCESS); a test may make it missing.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    private static int sAvailable = ConnectionResult.SUCCESS;

    // Test hook: the ConnectionResult code the availability check answers.
    public static void setAvailable(int status) {
        sAvailable = status;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return sAvailable;
    }
}
