/*
 * Holds integer IDs of array resources, one public constant per entry, for lookups through the
 * Android Resources API. Each value follows the packed 0xPPTTEEEE layout: the top byte 0x7f marks
 * the application's own package, the next byte 0x03 is the type shared by every constant here, and
 * the low 16 bits are the entry index.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class ArrayResources
{
	public static final int ARRAY_0 = 0x7f030000;
	public static final int ARRAY_1 = 0x7f030001;
	public static final int ARRAY_2 = 0x7f030002;
	public static final int ARRAY_3 = 0x7f030003;
	public static final int ARRAY_4 = 0x7f030004;
	public static final int ARRAY_5 = 0x7f030005;
	public static final int ARRAY_6 = 0x7f030006;
	public static final int ARRAY_7 = 0x7f030007;
	public static final int ARRAY_8 = 0x7f030008;
	public static final int ARRAY_9 = 0x7f030009;
	/**
	 * Worked example: ARRAY_10 is 0x7f03000a, whose low half 0x000a is entry 10, so each name's
	 * suffix equals its entry index, from ARRAY_0 through ARRAY_29.
	 */
	public static final int ARRAY_10 = 0x7f03000a;
	public static final int ARRAY_11 = 0x7f03000b;
	public static final int ARRAY_12 = 0x7f03000c;
	public static final int ARRAY_13 = 0x7f03000d;
	public static final int ARRAY_14 = 0x7f03000e;
	public static final int ARRAY_15 = 0x7f03000f;
	public static final int ARRAY_16 = 0x7f030010;
	public static final int ARRAY_17 = 0x7f030011;
	public static final int ARRAY_18 = 0x7f030012;
	public static final int ARRAY_19 = 0x7f030013;
	public static final int ARRAY_20 = 0x7f030014;
	public static final int ARRAY_21 = 0x7f030015;
	public static final int ARRAY_22 = 0x7f030016;
	public static final int ARRAY_23 = 0x7f030017;
	public static final int ARRAY_24 = 0x7f030018;
	public static final int ARRAY_25 = 0x7f030019;
	public static final int ARRAY_26 = 0x7f03001a;
	public static final int ARRAY_27 = 0x7f03001b;
	public static final int ARRAY_28 = 0x7f03001c;
	public static final int ARRAY_29 = 0x7f03001d;
}
