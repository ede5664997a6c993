package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsatra.android.ANMP.GloftIMHM.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Holds the context the game's helpers share and reads/writes its preferences. Every value is
 * stored as text, so an int written with setPreference reads back through getPreferenceString.
 */
public class SUtils
{
	private static Context context = null;

	/**
	 * Falls back to the activity the engine started in when no context has been set yet.
	 */
	public static void init()
	{
		// This only fills an unset context. A context passed to setContext earlier is kept.
		if (context == null)
			context = GL2JNIActivity.instance;
	}

	public static Context getContext()
	{
		return context;
	}

	public static void setContext(Context c)
	{
		context = c;
	}

	/**
	 * The data folder the installer recorded, or "" when none is recorded.
	 */
	public static String getOBBFolder()
	{
		return getPreferenceString("SDFolder", "", GameInstaller.mPreferencesName);
	}

	/**
	 * Reads KEY=value lines of a text file (e.g. qaTestingConfigs.txt); "true" or "1" is true, and
	 * a missing file or key is false.
	 */
	public static boolean getOverriddenSettingBoolean(String file, String key)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null)
			{
				int eq = line.indexOf('=');
				// eq > 0 skips lines with no "=" and lines whose key is empty. The first line with
				// a matching key decides the result, even when its value is not true.
				if (eq > 0 && line.substring(0, eq).trim().equals(key))
				{
					String value = line.substring(eq + 1).trim();
					// For example, "DEBUG = 1" and "DEBUG=TRUE" give true, while "DEBUG=yes" gives
					// false.
					return value.equalsIgnoreCase("true") || value.equals("1");
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (reader != null)
			{
				try { reader.close(); } catch (IOException e) { }
			}
		}
		return false;
	}

	public static String getPreferenceString(String key, String def, String prefs)
	{
		// setContext or init must run first. With no context set, this throws
		// NullPointerException.
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, def);
	}

	public static String getPreferenceString(String key, String prefs)
	{
		return getPreferenceString(key, "", prefs);
	}

	public static void setPreference(String key, String val, String prefs)
	{
		// commit writes synchronously and blocks the caller until the write finishes. Its result
		// is ignored.
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, val).commit();
	}

	public static void setPreference(String key, int val, String prefs)
	{
		setPreference(key, String.valueOf(val), prefs);
	}

	/**
	 * The type of the connected network (ConnectivityManager.TYPE_WIFI is 1, TYPE_MOBILE 0), or -1
	 * when there is none.
	 */
	public static int CheckConnectionType()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		return info.getType();
	}
}
