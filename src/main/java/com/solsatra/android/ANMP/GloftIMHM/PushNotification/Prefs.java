package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences file: registration id ("PN_regId"), random credentials, notification index,
 * local alarms, do-not-disturb window and the enabled switch.
 */
public final class Prefs
{

    static final String PREFS_NAME = "PushNotification";
    static final String PREF_ENABLED = "PN_enabled";

    // Application context kept by init, for callers whose activity is already gone
    private static Context appContext = null;

    /**
     * Must run before get is called with a null context; until then a null context throws
     * NullPointerException.
     */
    static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    static SharedPreferences get(Context context)
    {
        return (context != null ? context : appContext).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Pushes are on unless switched off: a missing key reads as true.
     */
    public static boolean isEnabled(Context context)
    {
        return get(context).getBoolean(PREF_ENABLED, true);
    }

    static void setEnabled(Context context, boolean enabled)
    {
        get(context).edit().putBoolean(PREF_ENABLED, enabled).commit();
    }
}
