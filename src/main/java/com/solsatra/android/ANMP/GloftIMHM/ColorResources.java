/*
 * Holds four color resource IDs, entries 0 to 3 under type byte 0x06.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class ColorResources
{
	public static final int COLOR_0 = 0x7f060000;
	
	public static final int COLOR_1 = 0x7f060001;
	
	public static final int COLOR_2 = 0x7f060002;
	
	public static final int COLOR_3 = 0x7f060003;	
}
