/*
 * Defines three String constants naming total durations for downloads and for successful and
 * failed transactions.
 */
package com.solsatra.android.ANMP.GloftIMHM.utils;

public final class TimingConstants {

	public static final String TOTAL_DOWNLOAD_TIME = "Total Download Time";
	public static final String TOTAL_TRANSACTION_TIME = "Total Transaction Time";
	public static final String TOTAL_ERROR_TRANSACTION_TIME = "Total Error Transaction Time";

}
