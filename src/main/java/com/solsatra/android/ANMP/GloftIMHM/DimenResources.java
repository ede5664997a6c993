/*
 * Holds seven dimension resource IDs under type byte 0x07, with entry indexes 0 through 6 matching
 * each name's suffix.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class DimenResources
{
	public static final int DIMEN_0 = 0x7f070000;
	public static final int DIMEN_1 = 0x7f070001;
	public static final int DIMEN_2 = 0x7f070002;
	public static final int DIMEN_3 = 0x7f070003;
	
	public static final int DIMEN_4 = 0x7f070004;
	
	public static final int DIMEN_5 = 0x7f070005;
	
	public static final int DIMEN_6 = 0x7f070006;

}
