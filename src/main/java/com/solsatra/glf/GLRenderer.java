package com.solsatra.glf;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL callbacks GLSurfaceView forwards, called on the GL thread.
 */
interface GLRenderer {
	void onSurfaceCreated(GL10 gl);

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();
}
