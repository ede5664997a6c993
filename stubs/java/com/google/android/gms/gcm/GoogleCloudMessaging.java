/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not on Maven Central). C2DMAndroidUtils
 * only declares a field of this type; registration goes through the GCM helper's GCMRegistrar, so
 * no member is called.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
