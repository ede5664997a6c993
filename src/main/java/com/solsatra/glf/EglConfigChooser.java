package com.solsatra.glf;

/**
 * Picks the EGL config: EGLConfig chooseConfig(EGL10, EGLDisplay).
 */
interface EglConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser {
}
