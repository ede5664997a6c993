/*
 * Registers the signed-in user for push messages off the UI thread. It gets a token from the
 * bundle's id, password and credential, then registers the device endpoint with that token. On
 * success it saves the reply address and marks registration slot 1 ready. Every outcome goes to
 * utils.onRequestResult under the user-registration slot: OK, give-up, or async when the slot's
 * recorded error is ERROR_UNKNOWN_HOST.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;
import android.os.Bundle;

final class UserRegistrationTask extends AsyncTask
{

    final C2DMAndroidUtils utils;

    UserRegistrationTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle bundle)
    {
        // The user's token links the user to this device's GCM endpoint, as
        // SetOfflineUserCredential does for the anonymous user.
        String uid = bundle.getString(C2DMAndroidUtils.KEY_UID);
        String credential = bundle.getString(C2DMAndroidUtils.KEY_USER_CREDENTIAL);
        String token = C2DMAndroidUtils.GetJanusToken(uid, bundle.getString(C2DMAndroidUtils.KEY_USER_PASSWORD), credential, 1);
        // An empty or null token skips RegisterEndpoint, so the branches below choose between
        // give-up and async by the error code already recorded for the slot.
        if(!C2DMAndroidUtils.isEmptyOrNull(token) && C2DMAndroidUtils.RegisterEndpoint(token, null, 1))
        {
            // Stored as the address other users reply to ("<credential>:<uid>", as "anonymous:<uid>")
            Prefs.get((Context) C2DMAndroidUtils.activityRef.get()).edit()
                    .putString(C2DMAndroidUtils.PREF_USER_ID, credential + ":" + uid).commit();
            // Index 1 matches the 1 passed to GetJanusToken and RegisterEndpoint above.
            C2DMAndroidUtils.registrationReady[1] = true;
            C2DMAndroidUtils.setErrorCode(C2DMAndroidUtils.SLOT_USER_REGISTRATION, C2DMAndroidUtils.ERROR_NONE);
            utils.onRequestResult(C2DMAndroidUtils.SLOT_USER_REGISTRATION, C2DMAndroidUtils.RESULT_OK, bundle);
        }
        else if(C2DMAndroidUtils.getErrorCode(C2DMAndroidUtils.SLOT_USER_REGISTRATION) != C2DMAndroidUtils.ERROR_UNKNOWN_HOST)
        {
            utils.onRequestResult(C2DMAndroidUtils.SLOT_USER_REGISTRATION, C2DMAndroidUtils.RESULT_GIVE_UP, bundle);
        }
        else
        {
            utils.onRequestResult(C2DMAndroidUtils.SLOT_USER_REGISTRATION, C2DMAndroidUtils.RESULT_ASYNC, bundle);
        }
        return 0;
    }
}
