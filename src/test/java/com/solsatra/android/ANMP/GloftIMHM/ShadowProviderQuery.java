/*
 * Lists the app's own manifest providers when queryContentProviders is called on Robolectric's
 * package manager, so code that enumerates content providers finds them. The result never depends
 * on processName, uid or flags, and it is never null.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric's package manager answers queryContentProviders with null; a device lists the
 * installed providers, here the app's own (the manifest's). DataSharing.init relies on it.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowProviderQuery extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        try {
            // Reads the app's own package info with GET_PROVIDERS, whatever process or uid was
            // asked about.
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            // A package with no providers gives an empty list. Copying into an ArrayList makes the
            // result resizable, which Arrays.asList alone is not.
            return info.providers == null ? new ArrayList<ProviderInfo>() : new ArrayList<ProviderInfo>(Arrays.asList(info.providers));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is unknown, the result is an empty list rather than null.
            return new ArrayList<ProviderInfo>();
        }
    }
}
