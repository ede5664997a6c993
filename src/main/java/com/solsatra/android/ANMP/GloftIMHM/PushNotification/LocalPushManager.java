/*
 * Every method except alarmIntent is synchronized on the class, so the read-copy-write of the
 * pending-id set never interleaves within the process. Init has to run first, because every method
 * except removeId works through the static context it sets.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Local push notifications: SetAlarm schedules the bundle with AlarmManager under a "PN_LID_<n>" id,
 * and LocalPushReceiver posts it when the alarm fires. The ids still pending are kept in Prefs so
 * CancelAll reaches alarms set before a restart.
 */
final class LocalPushManager
{

    static final String LOCAL_ID_PREFIX = "PN_LID_";
    static final String PREF_LOCAL_IDS = "PN_LID_pending";
    static final String PREF_LOCAL_NEXT = "PN_LID_next";
    static final String EXTRA_PUSH_BUNDLE = "pn_local_bundle";

    /**
     * Holds the application context, so the stored reference does not keep the activity.
     */
    private static Context context = null;

    static void Init()
    {
        context = ((Context) C2DMAndroidUtils.activityRef.get()).getApplicationContext();
    }

    static synchronized String SetAlarm(Bundle bundle, int delaySeconds)
    {
        SharedPreferences prefs = Prefs.get(context);
        // A counter kept in prefs makes ids unique across restarts: the first alarm gets PN_LID_0
        // and the next gets PN_LID_1.
        int next = prefs.getInt(PREF_LOCAL_NEXT, 0);
        String id = LOCAL_ID_PREFIX + next;
        // The set that getStringSet returns must not be modified, so a copy is edited and written
        // back.
        Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_LOCAL_IDS, new HashSet<String>()));
        ids.add(id);
        prefs.edit().putInt(PREF_LOCAL_NEXT, next + 1).putStringSet(PREF_LOCAL_IDS, ids).commit();

        // The notification's bundle carries its local id
        bundle.putString(C2DMAndroidUtils.KEY_LID, id);
        Intent intent = alarmIntent(id);
        intent.putExtra(EXTRA_PUSH_BUNDLE, bundle);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L keeps the product long, since 3,000,000 seconds would overflow int
        // milliseconds. RTC_WAKEUP fires on wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);
        return id;
    }

    static synchronized void CancelAlarm(String id)
    {
        // FLAG_NO_CREATE only looks up a PendingIntent with the same action and returns null if
        // none exists; the id is removed from the set either way.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent(id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null)
        {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
        removeId(context, id);
    }

    static synchronized void CancelAll()
    {
        // Iterates over a copy because each CancelAlarm rewrites the stored set.
        Set<String> ids = new HashSet<String>(Prefs.get(context).getStringSet(PREF_LOCAL_IDS, new HashSet<String>()));
        for (String id : ids)
        {
            CancelAlarm(id);
        }
    }

    // One alarm per id: the id is the intent's action, so each id has its own PendingIntent
    static Intent alarmIntent(String id)
    {
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction(id);
        return intent;
    }

    static synchronized void removeId(Context context, String id)
    {
        SharedPreferences prefs = Prefs.get(context);
        Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_LOCAL_IDS, new HashSet<String>()));
        ids.remove(id);
        prefs.edit().putStringSet(PREF_LOCAL_IDS, ids).commit();
    }
}
