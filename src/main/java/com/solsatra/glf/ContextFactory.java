/*
 * Builds the EGL contexts for the GL view: one client-version 2 context that shares with nothing,
 * then GL2JNILib.getNumExtraContext() more that share its objects, all stored on the view with the
 * EGL and display. WindowSurfaceFactory sizes its surface array from this context array, so
 * contexts must be made first.
 */
package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the main OpenGL ES 2 context plus GL2JNILib.getNumExtraContext() contexts sharing its
 * objects, and records them in the view for GL2JNILib.setCurrentContext.
 */
final class ContextFactory implements android.opengl.GLSurfaceView.EGLContextFactory {
	final GL2JNIView view;

	ContextFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribs = { GL2JNIView.contextClientVersion, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		GL2JNIView.checkEglError("createContext", egl);

		view.egl = egl;
		view.eglDisplay = display;
		// Slot 0 holds the main context; with zero extras the array has length 1 and the loop
		// below is skipped.
		view.eglContexts = new EGLContext[1 + GL2JNILib.getNumExtraContext()];
		view.eglContexts[0] = context;
		for (int i = 1; i < view.eglContexts.length; i++) {
			view.eglContexts[i] = egl.eglCreateContext(display, config, context, attribs);
			GL2JNIView.checkEglError("createContext(" + i + ")", egl);
		}
		return context;
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		// Starts at 1 because slot 0 is the context passed in, which is destroyed last.
		for (int i = 1; i < view.eglContexts.length; i++) {
			egl.eglDestroyContext(display, view.eglContexts[i]);
		}
		view.eglContexts = null;
		egl.eglDestroyContext(display, context);
	}
}
