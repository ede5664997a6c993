package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface for the main context and a 1x1 pbuffer for each extra context, so
 * eglSurfaces[i] pairs with eglContexts[i].
 */
final class WindowSurfaceFactory implements android.opengl.GLSurfaceView.EGLWindowSurfaceFactory {
	final GL2JNIView view;

	WindowSurfaceFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		GL2JNIView.checkEglError("createWindowSurface", egl);

		view.eglSurface = surface;
		// The contexts exist already: the view creates the context before the surface.
		view.eglSurfaces = new EGLSurface[view.eglContexts.length];
		view.eglSurfaces[0] = surface;
		for (int i = 1; i < view.eglSurfaces.length; i++) {
			// Each extra context gets its own pbuffer, since the window surface belongs to the
			// main one.
			view.eglSurfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.pbufferAttribs);
			GL2JNIView.checkEglError("createPbufferSurface(" + i + ")", egl);
		}
		return surface;
	}

	@Override
	public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		// Extra surfaces go first, then the window surface. eglSurfaces stays null until the next
		// createWindowSurface.
		for (int i = 1; i < view.eglSurfaces.length; i++) {
			egl.eglDestroySurface(display, view.eglSurfaces[i]);
		}
		view.eglSurfaces = null;
		view.eglSurface = null;
		egl.eglDestroySurface(display, surface);
	}
}
