/*
 * Sends a push request to the server on the worker thread that runAsync starts, passing six bundle
 * strings. It then reports SLOT_SEND_PUSH with the same bundle, now stamped with the request id.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.os.Bundle;

final class SendPushTask extends AsyncTask
{

    final C2DMAndroidUtils utils;

    SendPushTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle bundle)
    {
        // sendPushToServer yields the new push id, or RESULT_ERROR when the send fails.
        String pushId = C2DMAndroidUtils.sendPushToServer(bundle.getString(C2DMAndroidUtils.KEY_UID),
                bundle.getString(C2DMAndroidUtils.KEY_LABEL), bundle.getString(C2DMAndroidUtils.KEY_BODY),
                bundle.getString(C2DMAndroidUtils.KEY_DELAY), bundle.getString(C2DMAndroidUtils.KEY_TOKEN),
                bundle.getString(C2DMAndroidUtils.KEY_EXTRA));
        // The engine matches the answer to its SendPush call by the request id
        bundle.putString(C2DMAndroidUtils.EXTRA_REQUEST_ID, bundle.getString(C2DMAndroidUtils.KEY_REQUEST));
        if(!pushId.equals(C2DMAndroidUtils.RESULT_ERROR))
        {
            // Only a successful send adds the push id, and it also resets the slot's error code.
            bundle.putString(C2DMAndroidUtils.EXTRA_PUSH_ID, pushId);
            C2DMAndroidUtils.setErrorCode(C2DMAndroidUtils.SLOT_SEND_PUSH, C2DMAndroidUtils.ERROR_NONE);
            utils.onRequestResult(C2DMAndroidUtils.SLOT_SEND_PUSH, C2DMAndroidUtils.RESULT_OK, bundle);
        }
        else if(C2DMAndroidUtils.getErrorCode(C2DMAndroidUtils.SLOT_SEND_PUSH) != C2DMAndroidUtils.ERROR_UNKNOWN_HOST)
        {
            // A failure other than unknown host is reported as RESULT_GIVE_UP; an unknown-host
            // failure gets RESULT_ASYNC below.
            utils.onRequestResult(C2DMAndroidUtils.SLOT_SEND_PUSH, C2DMAndroidUtils.RESULT_GIVE_UP, bundle);
        }
        else
        {
            utils.onRequestResult(C2DMAndroidUtils.SLOT_SEND_PUSH, C2DMAndroidUtils.RESULT_ASYNC, bundle);
        }
        return 0;
    }
}
