package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.os.Bundle;

/**
 * The push requests' own task: runAsync hands the request arguments to doInBackground on a
 * worker thread, which reports through C2DMAndroidUtils.onRequestResult.
 */
abstract class AsyncTask
{

    protected abstract Integer doInBackground(Bundle bundle);

    final void runAsync(final Bundle bundle)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                // Each call starts a new thread. The returned Integer is dropped, so results go
                // out only through doInBackground's own reporting.
                doInBackground(bundle);
            }
        }).start();
    }
}
