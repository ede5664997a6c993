package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a LocalPushManager alarm and posts its notification, as GCMIntentService does for a
 * remote message: the title is the subject, else the title, else the default push title; the
 * notification opens what the message type names (the game when the bundle has no type).
 */
public final class LocalPushReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The id leaves the pending set first, so it is dropped even when the bundle is missing or
        // pushes are off.
        LocalPushManager.removeId(context, intent.getAction());
        Bundle bundle = intent.getBundleExtra(LocalPushManager.EXTRA_PUSH_BUNDLE);
        // With pushes switched off, a fired alarm posts nothing.
        if (bundle == null || !Prefs.isEnabled(context)) return;

        String body = bundle.getString(C2DMAndroidUtils.KEY_MESSAGE_BODY);
        String title = bundle.getString(C2DMAndroidUtils.KEY_SUBJECT);
        if (C2DMAndroidUtils.isEmptyOrNull(title)) title = bundle.getString("title");
        if (C2DMAndroidUtils.isEmptyOrNull(title)) title = context.getString(2131034483);
        String type = bundle.getString(C2DMAndroidUtils.KEY_TYPE);
        // Only a missing type falls back to TYPE_LAUNCH; an empty one is passed on as it is.
        if (type == null) type = C2DMAndroidUtils.TYPE_LAUNCH;

        C2DMAndroidUtils.generateNotification(context, title, body,
                C2DMAndroidUtils.getLaunchIntent(context, title, type, bundle.getString(C2DMAndroidUtils.KEY_URL), bundle));
    }
}
