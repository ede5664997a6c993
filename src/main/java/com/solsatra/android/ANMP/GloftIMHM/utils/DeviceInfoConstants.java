/*
 * Holds public static final String values for device-information reports: network mode,
 * application lists, kernel version, OpenGL strings, storage, screen, a transaction tag and one
 * identifier key. They are compile-time constants, so other classes get the values copied in and
 * must be recompiled when a value changes.
 */
package com.solsatra.android.ANMP.GloftIMHM.utils;

public final class DeviceInfoConstants {
	
	public static final String WIFI_ONLY = "Wifi Only";
	public static final String WIFI_AND_3G = "Wifi & 3G";
	
	public static final String RUNNING_APPLICATIONS = "Running Applications";
	public static final String INSTALLED_APPLICATIONS = "Installed Applications";
	
	public static final String KERNEL_VERSION = "Kernel Version";
	
	public static final String GL_RENDERER = "GL_RENDERER";
	public static final String GL_VENDOR = "GL_VENDOR";
	public static final String GL_VERSION = "GL_VERSION";
	public static final String GL_EXTENSION = "GL_EXTENSION";
	
	public static final String SDCARD = "SDcard";

	public static final String SCREEN_TYPE = "Screen Type";
	public static final String SCREEN_DENSITY = "Screen Density";
	
	public static final String GOOGLE_TRANSACTION = "Google Transaction";
	
	public static final String HDIDFV = "HDIDFV";
}
