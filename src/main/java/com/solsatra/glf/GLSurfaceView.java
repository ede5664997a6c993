package com.solsatra.glf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The platform GL view under the short names GL2JNIView calls; the renderer runs on the GL thread.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}

	/** Keeps the EGL context, and so the game's GL objects, across pause. */
	final void a(boolean preserveContext) {
		setPreserveEGLContextOnPause(preserveContext);
	}

	final void a(ContextFactory factory) {
		setEGLContextFactory(factory);
	}

	final void a(WindowSurfaceFactory factory) {
		setEGLWindowSurfaceFactory(factory);
	}

	final void a(EglConfigChooser chooser) {
		setEGLConfigChooser(chooser);
	}

	/** Must come last: it starts the GL thread. */
	final void a(final GLRenderer renderer) {
		setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(gl);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame();
			}
		});
	}

	public final void pauseView() {
		onPause();
	}

	public final void resumeView() {
		onResume();
	}
}
