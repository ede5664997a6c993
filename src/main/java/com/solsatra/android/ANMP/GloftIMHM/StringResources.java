/*
 * Holds 86 string resource IDs, STRING_0 through STRING_85, under type byte 0x0a in package 0x7f.
 * These are the kind of value that Context.getString and Resources.getText accept, and those calls
 * pick the text for the device's current locale.
 */
package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Only static constants are declared, yet the implicit public constructor still allows instances,
 * which hold nothing.
 */
public final class StringResources 
{
	/**
	 * STRING_0 is 0x7f0a0000, the first entry; each following constant adds one, so subtracting
	 * 0x7f0a0000 from a value gives the number in its name.
	 */
	public static final int STRING_0 = 0x7f0a0000;
	public static final int STRING_1 = 0x7f0a0001;
	public static final int STRING_2 = 0x7f0a0002;
	public static final int STRING_3 = 0x7f0a0003;
	public static final int STRING_4 = 0x7f0a0004;
	public static final int STRING_5 = 0x7f0a0005;
	public static final int STRING_6 = 0x7f0a0006;
	public static final int STRING_7 = 0x7f0a0007;
	public static final int STRING_8 = 0x7f0a0008;
	public static final int STRING_9 = 0x7f0a0009;
	public static final int STRING_10 = 0x7f0a000a;
	public static final int STRING_11 = 0x7f0a000b;
	public static final int STRING_12 = 0x7f0a000c;
	public static final int STRING_13 = 0x7f0a000d;
	public static final int STRING_14 = 0x7f0a000e;
	public static final int STRING_15 = 0x7f0a000f;
	public static final int STRING_16 = 0x7f0a0010;
	public static final int STRING_17 = 0x7f0a0011;
	public static final int STRING_18 = 0x7f0a0012;
	public static final int STRING_19 = 0x7f0a0013;
	public static final int STRING_20 = 0x7f0a0014;
	public static final int STRING_21 = 0x7f0a0015;
	public static final int STRING_22 = 0x7f0a0016;
	public static final int STRING_23 = 0x7f0a0017;
	public static final int STRING_24 = 0x7f0a0018;
	public static final int STRING_25 = 0x7f0a0019;
	/**
	 * Worked example: STRING_26 is 0x7f0a001a, and 0x1a is 16 + 10 = 26, matching the suffix.
	 */
	public static final int STRING_26 = 0x7f0a001a;
	public static final int STRING_27 = 0x7f0a001b;
	public static final int STRING_28 = 0x7f0a001c;
	public static final int STRING_29 = 0x7f0a001d;
	public static final int STRING_30 = 0x7f0a001e;
	public static final int STRING_31 = 0x7f0a001f;
	public static final int STRING_32 = 0x7f0a0020;
	public static final int STRING_33 = 0x7f0a0021;
	public static final int STRING_34 = 0x7f0a0022;
	public static final int STRING_35 = 0x7f0a0023;
	public static final int STRING_36 = 0x7f0a0024;
	public static final int STRING_37 = 0x7f0a0025;
	public static final int STRING_38 = 0x7f0a0026;
	public static final int STRING_39 = 0x7f0a0027;
	public static final int STRING_40 = 0x7f0a0028;
	public static final int STRING_41 = 0x7f0a0029;
	public static final int STRING_42 = 0x7f0a002a;
	public static final int STRING_43 = 0x7f0a002b;
	public static final int STRING_44 = 0x7f0a002c;
	public static final int STRING_45 = 0x7f0a002d;
	public static final int STRING_46 = 0x7f0a002e;
	public static final int STRING_47 = 0x7f0a002f;
	/**
	 * Because these are compile-time constants, a switch statement may use them as case labels,
	 * and two equal values in one switch would not compile.
	 */
	public static final int STRING_48 = 0x7f0a0030;
	public static final int STRING_49 = 0x7f0a0031;
	public static final int STRING_50 = 0x7f0a0032;
	public static final int STRING_51 = 0x7f0a0033;
	public static final int STRING_52 = 0x7f0a0034;
	public static final int STRING_53 = 0x7f0a0035;
	public static final int STRING_54 = 0x7f0a0036;
	public static final int STRING_55 = 0x7f0a0037;
	public static final int STRING_56 = 0x7f0a0038;
	public static final int STRING_57 = 0x7f0a0039;
	public static final int STRING_58 = 0x7f0a003a;
	public static final int STRING_59 = 0x7f0a003b;
	public static final int STRING_60 = 0x7f0a003c;
	public static final int STRING_61 = 0x7f0a003d;
	public static final int STRING_62 = 0x7f0a003e;
	public static final int STRING_63 = 0x7f0a003f;
	public static final int STRING_64 = 0x7f0a0040;
	/**
	 * A lookup with an ID absent from the packaged resource table throws
	 * Resources.NotFoundException rather than returning null, so each constant here works only
	 * while the table still holds that entry.
	 */
	public static final int STRING_65 = 0x7f0a0041;
	public static final int STRING_66 = 0x7f0a0042;
	public static final int STRING_67 = 0x7f0a0043;
	public static final int STRING_68 = 0x7f0a0044;
	public static final int STRING_69 = 0x7f0a0045;
	public static final int STRING_70 = 0x7f0a0046;
	public static final int STRING_71 = 0x7f0a0047;
	public static final int STRING_72 = 0x7f0a0048;
	public static final int STRING_73 = 0x7f0a0049;
	public static final int STRING_74 = 0x7f0a004a;
	public static final int STRING_75 = 0x7f0a004b;
	public static final int STRING_76 = 0x7f0a004c;
	public static final int STRING_77 = 0x7f0a004d;
	public static final int STRING_78 = 0x7f0a004e;
	public static final int STRING_79 = 0x7f0a004f;
	public static final int STRING_80 = 0x7f0a0050;
	public static final int STRING_81 = 0x7f0a0051;
	public static final int STRING_82 = 0x7f0a0052;
	public static final int STRING_83 = 0x7f0a0053;
	public static final int STRING_84 = 0x7f0a0054;
	/**
	 * STRING_85 is 0x7f0a0055, entry 85 and the last; the 16-bit entry field can reach 0xffff, so
	 * these 86 entries use only a small part of its range.
	 */
	public static final int STRING_85 = 0x7f0a0055;
}
