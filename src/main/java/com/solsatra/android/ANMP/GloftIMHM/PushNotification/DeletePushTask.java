/*
 * Deletes one push on the server from the worker thread that runAsync starts, then reports
 * SLOT_DELETE_PUSH with the bundle it was given.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.os.Bundle;

final class DeletePushTask extends AsyncTask
{

    final C2DMAndroidUtils utils;

    DeletePushTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle bundle)
    {
        String pushId = bundle.getString(C2DMAndroidUtils.KEY_PUSH_ID);
        // Copies the id under the extra key so the reported bundle names the push.
        bundle.putString(C2DMAndroidUtils.EXTRA_PUSH_ID, pushId);
        // A return of 1 is success and clears the slot's error code; a failure whose error is
        // unknown host reports RESULT_ASYNC, and any other failure reports RESULT_GIVE_UP.
        if(C2DMAndroidUtils.deletePushFromServer(pushId) == 1)
        {
            C2DMAndroidUtils.setErrorCode(C2DMAndroidUtils.SLOT_DELETE_PUSH, C2DMAndroidUtils.ERROR_NONE);
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DELETE_PUSH, C2DMAndroidUtils.RESULT_OK, bundle);
        }
        else if(C2DMAndroidUtils.getErrorCode(C2DMAndroidUtils.SLOT_DELETE_PUSH) != C2DMAndroidUtils.ERROR_UNKNOWN_HOST)
        {
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DELETE_PUSH, C2DMAndroidUtils.RESULT_GIVE_UP, bundle);
        }
        else
        {
            utils.onRequestResult(C2DMAndroidUtils.SLOT_DELETE_PUSH, C2DMAndroidUtils.RESULT_ASYNC, bundle);
        }
        return 0;
    }
}
