/*
 * Holds view ID resources, 37 constants from ID_0 to ID_36 under type byte 0x09, the kind of value
 * that View.findViewById and View.setId take. An ID finds a view only if that view carries the
 * same value, so findViewById returns null when nothing in the searched hierarchy matches.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class IdResources 
{
	public static final int ID_0 = 0x7f090000;
	public static final int ID_1 = 0x7f090001;
	public static final int ID_2 = 0x7f090002;
	public static final int ID_3 = 0x7f090003;
	public static final int ID_4 = 0x7f090004;
	public static final int ID_5 = 0x7f090005;
	public static final int ID_6 = 0x7f090006;
	public static final int ID_7 = 0x7f090007;
	public static final int ID_8 = 0x7f090008;
	public static final int ID_9 = 0x7f090009;
	public static final int ID_10 = 0x7f09000a;
	public static final int ID_11 = 0x7f09000b;
	public static final int ID_12 = 0x7f09000c;
	public static final int ID_13 = 0x7f09000d;
	public static final int ID_14 = 0x7f09000e;
	public static final int ID_15 = 0x7f09000f;
	public static final int ID_16 = 0x7f090010;
	public static final int ID_17 = 0x7f090011;
	public static final int ID_18 = 0x7f090012;
	public static final int ID_19 = 0x7f090013;
	public static final int ID_20 = 0x7f090014;
	public static final int ID_21 = 0x7f090015;
	public static final int ID_22 = 0x7f090016;
	public static final int ID_23 = 0x7f090017;
	public static final int ID_24 = 0x7f090018;
	public static final int ID_25 = 0x7f090019;
	public static final int ID_26 = 0x7f09001a;
	public static final int ID_27 = 0x7f09001b;
	public static final int ID_28 = 0x7f09001c;
	public static final int ID_29 = 0x7f09001d;
	public static final int ID_30 = 0x7f09001e;
	/**
	 * ID_31 is 0x7f09001f and ID_32 is 0x7f090020: the entry passes from 0x1f to 0x20 where the
	 * hexadecimal digits carry, yet it is still one more than the entry before.
	 */
	public static final int ID_31 = 0x7f09001f;
	public static final int ID_32 = 0x7f090020;
	public static final int ID_33 = 0x7f090021;
	public static final int ID_34 = 0x7f090022;
	public static final int ID_35 = 0x7f090023;
	public static final int ID_36 = 0x7f090024;
}
