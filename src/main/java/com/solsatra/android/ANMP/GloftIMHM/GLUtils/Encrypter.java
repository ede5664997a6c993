package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a value for the tracking URLs: its UTF-8 bytes in URL-safe Base64 (no padding, no line
 * breaks), so it can go into a query as is and be decoded back. A null value encodes as "".
 */
public class Encrypter
{
	public static String crypt(String value)
	{
		if (value == null)
			return "";
		try
		{
			// URL_SAFE uses '-' and '_' for '+' and '/'. "ab" gives "YWI" (with padding it would
			// be "YWI=").
			return Base64.encodeToString(value.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform supports UTF-8, so "" is never returned for a non-null value.
			return "";
		}
	}
}
