/*
 * Defines six compile-time String constants for installer, download, billing and configuration
 * steps; users get copies of the values.
 */
package com.solsatra.android.ANMP.GloftIMHM.utils;

public final class InstallEventConstants {
	
	public static final String LAUNCH_INSTALLER = "Launch Installer";
	public static final String START_DOWNLOAD = "Start Download";
	public static final String FINISH_DOWNLOAD = "Finish Download";
	public static final String INSTALLER = "Installer";
	public static final String IN_APP_BILLING = "InAppBilling";
	public static final String CONFIGURATION = "Configuration";

}
