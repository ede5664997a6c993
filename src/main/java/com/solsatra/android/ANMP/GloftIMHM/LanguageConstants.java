/*
 * Keeps string codes for languages and small integer constants, all declared with no access
 * modifier, so only classes in this same package can read them.
 */
package com.solsatra.android.ANMP.GloftIMHM;

/**
 * Three-letter language codes and numeric index constants.
 */
public final class LanguageConstants
{
	
	static final String FRENCH = "fra";
	
	static final String GERMAN = "deu";
	
	static final String ITALIAN = "ita";
	
	static final String SPANISH = "spa";
	
	static final String JAPANESE = "jpn";
	
	static final String ENGLISH = "eng";
	
	static final String BRAZILIAN = "bra";
	
	static final String PORTUGUESE = "por";
	
	static final String KOREAN = "kor";
	
	static final String MANDARIN = "cmn";
	
	static final String CHINESE = "zho";
	
	static final String RUSSIAN = "rus";
	
	static final String TURKISH = "tur";
	
	static final String ARABIC = "ara";
	
	/**
	 * INDEX_0 through INDEX_10 run from 0 to 10, each equal to its suffix, and two of them share
	 * this one declaration.
	 */
	static final int INDEX_0 = 0, INDEX_1 = 1;
	static final int INDEX_2 = 2;
	static final int INDEX_3 = 3;
	static final int INDEX_4 = 4;
	static final int INDEX_5 = 5;
	static final int INDEX_6 = 6;
	static final int INDEX_7 = 7;
	static final int INDEX_8 = 8;
	static final int INDEX_9 = 9;
	static final int INDEX_10 = 10;
}
