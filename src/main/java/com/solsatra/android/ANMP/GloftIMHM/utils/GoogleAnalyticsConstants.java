/*
 * Gathers label strings in the nested Label class. Both NO_LABEL and UNSET_LABEL are null.
 */
package com.solsatra.android.ANMP.GloftIMHM.utils;

public final class GoogleAnalyticsConstants {

	public static final class Label {

		public static final String WIFI = "Wifi";
		public static final String THREE_G = "3G";
		/**
		 * Callers passing either of these two pass null, not a string.
		 */
		public static final String NO_LABEL = null;
		public static final String UNSET_LABEL = null;
		
		public static final String WIFI_ON = "Wifi On";
		public static final String WIFI_OFF = "Wifi Off";

		public static final String BEFORE_INSTALL = "Before Install";
		public static final String AFTER_INSTALL = "After Install";
	}

}
