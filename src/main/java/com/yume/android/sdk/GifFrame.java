package com.yume.android.sdk;

import android.graphics.Bitmap;

/**
 * Represents a single frame of an animated GIF.
 */
final class GifFrame {
	public Bitmap bitmap; // frame image
	/**
	 * This is 0 when no graphic control extension preceded the image.
	 */
	public int delay; // display delay in milliseconds

	public GifFrame(Bitmap im, int del) {
		bitmap = im;
		delay = del;
	}
}
