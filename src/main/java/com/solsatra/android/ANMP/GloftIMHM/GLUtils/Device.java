package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatra.android.ANMP.GloftIMHM.utils.DeviceInfoConstants;

import java.util.UUID;

/**
 * Device identifiers and network info, read from SUtils' context the first time each one is
 * asked for (Tracking.init asks before init() runs). Never null: a value the device does not give
 * is "".
 */
public class Device
{
	/**
	 * null means not read yet. Once read, a value is never null, so each is read once per process.
	 */
	private static String deviceId = null;
	private static String androidId = null;
	private static String serial = null;
	private static String hdidfv = null;
	private static String lineNumber = null;
	private static String networkOperator = null;
	private static String networkCountryIso = null;

	/**
	 * Reads every value not read yet.
	 */
	public static void init()
	{
		getDeviceId();
		getSerial();
		getHDIDFV();
		getLineNumber();
		getNetworkOperator();
		getNetworkCountryIso();
	}

	/**
	 * The phone's IMEI/MEID where the app may read it, else the ANDROID_ID.
	 */
	public static String getDeviceId()
	{
		if (deviceId == null)
		{
			String id = null;
			// Without the phone-state permission this throws SecurityException, and the ANDROID_ID
			// is used instead.
			try
			{
				id = getTelephony().getDeviceId();
			}
			catch (SecurityException e)
			{
			}
			// An empty id, as on devices without telephony, also falls back to the ANDROID_ID.
			deviceId = (id == null || id.length() == 0) ? getAndroidId() : id;
		}
		return deviceId;
	}

	public static String getAndroidId()
	{
		if (androidId == null)
			androidId = text(Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		return androidId;
	}

	public static String getSerial()
	{
		if (serial == null)
			serial = text(Build.SERIAL);
		return serial;
	}

	/**
	 * An identifier made once for this install and kept in the game's preferences.
	 */
	public static String getHDIDFV()
	{
		if (hdidfv == null)
		{
			hdidfv = SUtils.getPreferenceString(DeviceInfoConstants.HDIDFV, "GameActivityPrefs");
			// An empty stored value counts as none. A random UUID (36 characters) is made and
			// saved, so later runs read the same one.
			if (hdidfv.length() == 0)
			{
				hdidfv = UUID.randomUUID().toString();
				SUtils.setPreference(DeviceInfoConstants.HDIDFV, hdidfv, "GameActivityPrefs");
			}
		}
		return hdidfv;
	}

	public static String getLineNumber()
	{
		if (lineNumber == null)
		{
			String number = null;
			try
			{
				number = getTelephony().getLine1Number();
			}
			catch (SecurityException e)
			{
			}
			lineNumber = text(number);
		}
		return lineNumber;
	}

	public static String getNetworkOperator()
	{
		if (networkOperator == null)
			networkOperator = text(getTelephony().getNetworkOperator());
		return networkOperator;
	}

	public static String getNetworkCountryIso()
	{
		if (networkCountryIso == null)
			networkCountryIso = text(getTelephony().getNetworkCountryIso());
		return networkCountryIso;
	}

	/**
	 * There is no advertising-id client in this build, so there is no id to give.
	 */
	public static String getGoogleAdId()
	{
		return "";
	}

	/**
	 * 0: no advertising id is available (see getGoogleAdId).
	 */
	public static int getGoogleAdIdStatus()
	{
		return 0;
	}

	private static TelephonyManager getTelephony()
	{
		// SUtils must have its context before the first read, or every getter here fails.
		return (TelephonyManager) SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String text(String value)
	{
		// Turns null into "", so no getter returns null.
		return value == null ? "" : value;
	}
}
