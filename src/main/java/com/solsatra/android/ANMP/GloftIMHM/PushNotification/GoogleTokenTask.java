package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

/**
 * Asks GCM for this device's registration id in the background. Only an unsupported device is
 * reported here, with ERROR_NOT_SUPPORTED and RESULT_GIVE_UP.
 */
final class GoogleTokenTask extends AsyncTask
{

    final C2DMAndroidUtils utils;

    GoogleTokenTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle bundle)
    {
        Context context = (Context) C2DMAndroidUtils.activityRef.get();
        try
        {
            // checkDevice throws UnsupportedOperationException when the device cannot use GCM.
            GCMRegistrar.checkDevice(context);
        }
        catch (UnsupportedOperationException e)
        {
            // No GCM on this device: give up
            C2DMAndroidUtils.setErrorCode(C2DMAndroidUtils.SLOT_GOOGLE_TOKEN, C2DMAndroidUtils.ERROR_NOT_SUPPORTED);
            utils.onRequestResult(C2DMAndroidUtils.SLOT_GOOGLE_TOKEN, C2DMAndroidUtils.RESULT_GIVE_UP, bundle);
            return 0;
        }
        // The registration id comes back through GCMIntentService.onRegistered, which stores it
        // and marks the token as ready.
        GCMRegistrar.register(context, C2DMAndroidUtils.SENDER_ID);
        return 0;
    }
}
