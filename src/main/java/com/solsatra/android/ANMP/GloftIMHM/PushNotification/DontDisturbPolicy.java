package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The do-not-disturb window, in hours of the day (0-23): from the start hour up to, not including,
 * the end hour, across midnight when start is after end. Inside the window, while enabled, the
 * push builders post notifications without sound, vibration or lights.
 */
final class DontDisturbPolicy
{

    static final String PREF_DND_ENABLED = "PN_dndEnabled";
    static final String PREF_DND_START = "PN_dndStart";
    static final String PREF_DND_END = "PN_dndEnd";

    static boolean isDontDisturbEnable(Context context)
    {
        return Prefs.get(context).getBoolean(PREF_DND_ENABLED, false);
    }

    static void setDontDisturbEnable(Context context, boolean enabled)
    {
        Prefs.get(context).edit().putBoolean(PREF_DND_ENABLED, enabled).commit();
    }

    /**
     * Hours are stored as given; values outside 0-23 are not checked.
     */
    static void setDontDisturbTime(Context context, int start, int end)
    {
        Prefs.get(context).edit().putInt(PREF_DND_START, start).putInt(PREF_DND_END, end).commit();
    }

    /**
     * True only while enabled and the current hour is in [start, end). Example: start 22 and end 7
     * cover 22:00 to 06:59. Start equal to end covers no hour, as do the defaults 0 and 0.
     */
    static boolean isDontDisturbeTime(Context context)
    {
        if (!isDontDisturbEnable(context)) return false;
        SharedPreferences prefs = Prefs.get(context);
        int start = prefs.getInt(PREF_DND_START, 0);
        int end = prefs.getInt(PREF_DND_END, 0);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (start <= end) return hour >= start && hour < end;
        return hour >= start || hour < end;
    }
}
