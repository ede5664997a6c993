/*
 * Gathers device, locale and build details into static fields, fills a report URL template with
 * them, and starts background threads that send launch and install-referrer reports. init fills
 * the fields that buildURL reads, so it is expected to run before any report. The report language
 * comes from a saved GameLanguage preference or, failing that, from the supported list with "en"
 * as the fallback, and onLaunchGame works it out again on each call. A static bitmask of flags is
 * shared through setFlag, testFlags and clearFlags.
 */
package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class Tracking
{
	public static final int MODE_DEFAULT = 0x01;

	public static final int MODE_LOADING = 0x01;

	public static final int MODE_LAUNCH = 0x02;

	public static final int MODE_INSTALL = 0x03;

	/**
	 * Sits at bit 4, above the mode values 1 to 3, so it can be ORed with a mode without changing
	 * the mode bits.
	 */
	public static final int FLAG_FORCE = 0x10;

	static String deviceId;
	
	static String hdidfv;

	static String androidId;

	static String language;

	static String country;

	static String deviceModel;

	static String firmwareVersion;

	static String lineNumber;

	static String gameName = "IMHM";

	static String gameVersion = "1.5.0l";
	
	private static String igpVersion = "2.1";

	static int timeoutMs = 1500;

	/**
	 * Bitmask that setFlag ORs into, testFlags checks and clearFlags resets to zero.
	 */
	static int flags = 0;

	/**
	 * buildURL replaces each #NAME# placeholder with the matching field.
	 */
	static String urlTemplate = "#SERVER#/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&hdidfv=#HDIDFV#&androidid=#ANDROID_ID#&g_ver=#VERSION#&line_number=#LINE_NUMBER#";

	final static ReentrantLock lock = new ReentrantLock();

	public static void SendInstallReferrer()
	{
		// Each call starts its own thread, so the caller does not wait for the report.
		new Thread(new InstallReferrerTask()).start();
	}
	/**
	 * Replaces each placeholder in turn, then strips every space, so a device model such as
	 * "Acme_Phone X" goes out as "Acme_PhoneX". The server comes from the gloft.tracking.server
	 * system property, with a built-in default.
	 */
	static String buildURL(String urlTemplate) {
		// The device id and the line number are passed through Encrypter.crypt before they go into
		// the URL; the other values go in as they are.
		String id=Encrypter.crypt(deviceId);
		
		String num = Encrypter.crypt(lineNumber);

		return urlTemplate
				.replace("#SERVER#", System.getProperty("gloft.tracking.server", "http://ads.example"))
				.replace("#GAME#", gameName)
				.replace("#COUNTRY#", country)
				.replace("#LANG#", language)
				.replace("#VERSION#", gameVersion)
				.replace("#DEVICE#", deviceModel)
				.replace("#FIRMWARE#", firmwareVersion)
				.replace("#ID#", id)
				.replace("#HDIDFV#", hdidfv)
				.replace("#ANDROID_ID#", androidId)
				.replace("#IGP_VERSION#", igpVersion)
				.replace("#LINE_NUMBER#", num)
				.replace(" ", "");
	}

	private static void clearFlags() {
		flags = 0;
	}

	public static void init() {
		deviceId = Device.getDeviceId();
		hdidfv = Device.getHDIDFV();
		androidId = Settings.Secure.getString(
				SUtils.getContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The placeholder replacement needs a string, so a missing ANDROID_ID is sent as the text
		// "null".
		if (androidId == null) {
			androidId = "null";
		}

		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		
		String iso2code = SUtils.getPreferenceString("GameLanguage", "",
				"GameActivityPrefs");
		// A saved GameLanguage preference overrides the device locale; only when none is saved is
		// the locale checked against the supported list.
		if (iso2code != null && !iso2code.isEmpty()) 
			language = iso2code;
		else if(language.equals("ar") != true 
				&& language.equals("ru") != true
				&& language.equals("ko") != true
				&& language.equals("de") != true
				&& language.equals("es") != true
				&& language.equals("fr") != true
				&& language.equals("it") != true
				&& language.equals("ja") != true
				&& language.equals("br") != true
				&& language.equals("kr") != true
				&& language.equals("zh") != true
				&& language.equals("tr") != true
				&& language.equals("pt") != true)
		    language = "en";
		
		country = locale.getCountry();
				
		// Joins manufacturer and model with an underscore.
		deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
		firmwareVersion = Build.VERSION.RELEASE;
		lineNumber = Device.getLineNumber();
	}

	public static void onLaunchGame() {
		// With no arguments, the report uses MODE_LAUNCH and an empty extra.
		onLaunchGame(MODE_LAUNCH, "");
	}

	public static void onLaunchGame(int mode) {
		onLaunchGame(mode, "");
	}

	public static void onLaunchGame(int launchMode, String extra) {
		
		// The language is worked out again here, so a GameLanguage preference saved since init is
		// used in this report.
		String iso2code = SUtils.getPreferenceString("GameLanguage", "",
				"GameActivityPrefs");
		if (iso2code != null && !iso2code.isEmpty()) 
			language = iso2code;
		else if(language.equals("ar") != true 
				&& language.equals("ru") != true
				&& language.equals("ko") != true
				&& language.equals("de") != true
				&& language.equals("es") != true
				&& language.equals("fr") != true
				&& language.equals("it") != true
				&& language.equals("ja") != true
				&& language.equals("br") != true
				&& language.equals("kr") != true
				&& language.equals("zh") != true
				&& language.equals("tr") != true
				&& language.equals("pt") != true)
		    language = "en";
		
		// The report runs on a new thread per call; LaunchGameTask holds the lock while it sends,
		// so the reports go out one at a time.
		new Thread(new LaunchGameTask(extra, launchMode)).start();
	}

	public static void setFlag(int newFlag) {
		flags |= newFlag;
	}

	/**
	 * True only when every bit of the mask is set: with flags 0x13, a mask of 0x11 gives true and
	 * 0x04 gives false. A mask of 0 always gives true.
	 */
	public static boolean testFlags(int testFlags) {
		return (flags & testFlags) == testFlags;
	}

}
