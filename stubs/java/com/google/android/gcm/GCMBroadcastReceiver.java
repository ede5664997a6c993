/*
 * Stand-in for GCMBroadcastReceiver of the GCM client helper library (gcm.jar), which no registry
 * serves: the manifest's receiver for the c2dm RECEIVE and REGISTRATION broadcasts, which passes
 * each one on to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        GCMBaseIntentService.runIntentInService(context, new Intent(intent));
    }
}
