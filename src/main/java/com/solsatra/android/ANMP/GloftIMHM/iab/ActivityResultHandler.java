package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.content.Intent;

/**
 * Takes an activity result that belongs to billing; returns false for one it does not handle.
 */
public interface ActivityResultHandler {
	/**
	 * true means the result was taken; false leaves it unhandled here.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
