/*
 * Names two permission strings as constants; the second repeats this package's own name as its
 * prefix.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class Permissions 
{
	public static final String SHARED_DATA_PERMISSION = "glshare.permission.ACCESS_SHARED_DATA";
	public static final String C2D_MESSAGE_PERMISSION = "com.solsatra.android.ANMP.GloftIMHM.permission.C2D_MESSAGE";
}
