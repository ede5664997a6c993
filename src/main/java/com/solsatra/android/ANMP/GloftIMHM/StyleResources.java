/*
 * Holds six style resource IDs under type byte 0x04, entries 0 to 5, each matching its name's
 * suffix.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class StyleResources 
{
	public static final int STYLE_0 = 0x7f040000;
	
	public static final int STYLE_1 = 0x7f040001;
	
	public static final int STYLE_2 = 0x7f040002;
	
	public static final int STYLE_3 = 0x7f040003;
	
	public static final int STYLE_4 = 0x7f040004;
	
	public static final int STYLE_5 = 0x7f040005;

}
