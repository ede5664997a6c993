package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.os.AsyncTask;
import android.os.Bundle;

final class DeletePushTask extends AsyncTask<Bundle, Void, Integer>
{

    final C2DMAndroidUtils utils;

    DeletePushTask(C2DMAndroidUtils utils)
    {
        super();
        this.utils = utils;
    }

    @Override
    protected final Integer doInBackground(Bundle... bundles)
    {
        Bundle bundle = bundles[0];
        String pushId = bundle.getString(C2DMAndroidUtils.KEY_PUSH_ID);
        bundle.putString(C2DMAndroidUtils.EXTRA_PUSH_ID, pushId);
        if(C2DMAndroidUtils.deletePushFromServer(pushId) == 1)
        {
            C2DMAndroidUtils.setErrorCode(3, 0);
            utils.onRequestResult(3, 0, bundle);
        }
        else if(C2DMAndroidUtils.getErrorCode(3) != 2020)
        {
            utils.onRequestResult(3, -2, bundle);
        }
        else
        {
            utils.onRequestResult(3, -1, bundle);
        }
        return new Integer(0);
    }
}
