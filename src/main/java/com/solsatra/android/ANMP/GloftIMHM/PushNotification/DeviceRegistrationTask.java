/*
 * Registers the device in the background with an anonymous credential. It reads a stored random
 * user id or generates one, requests a token for it and stores the resulting credential. It then
 * reports one of three outcomes for the device-registration slot to the C2DMAndroidUtils it was
 * built with.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;
import android.os.Bundle;

final class DeviceRegistrationTask extends AsyncTask
{

    final C2DMAndroidUtils utils;

    DeviceRegistrationTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle bundle)
    {
        String userId = Prefs.get((Context) C2DMAndroidUtils.activityRef.get()).getString("RandomUserID", null);
        if(C2DMAndroidUtils.isEmptyOrNull(userId))
            userId = C2DMAndroidUtils.getRandomCredential();
        // The same id is passed as both of the first two arguments.
        String token = C2DMAndroidUtils.GetJanusToken(userId, userId, "anonymous", 0);
        // Success needs a non-empty token and SetOfflineUserCredential returning 0. Only then is
        // the slot's error code cleared.
        if(!C2DMAndroidUtils.isEmptyOrNull(token) && C2DMAndroidUtils.SetOfflineUserCredential(userId, token) == 0)
        {
            C2DMAndroidUtils.setErrorCode(C2DMAndroidUtils.SLOT_DEVICE_REGISTRATION, C2DMAndroidUtils.ERROR_NONE);
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DEVICE_REGISTRATION, C2DMAndroidUtils.RESULT_OK, bundle);
        }
        else if(C2DMAndroidUtils.getErrorCode(C2DMAndroidUtils.SLOT_DEVICE_REGISTRATION) != C2DMAndroidUtils.ERROR_UNKNOWN_HOST)
        {
            // Any failure whose recorded error is not unknown-host ends with RESULT_GIVE_UP.
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DEVICE_REGISTRATION, C2DMAndroidUtils.RESULT_GIVE_UP, bundle);
        }
        else
        {
            // An unknown-host error reports RESULT_ASYNC instead of giving up.
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DEVICE_REGISTRATION, C2DMAndroidUtils.RESULT_ASYNC, bundle);
        }
        // The return value is always 0; the outcome travels only through onRequestResult.
        return 0;
    }
}
