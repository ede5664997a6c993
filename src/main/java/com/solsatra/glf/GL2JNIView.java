/*
 * GLSurfaceView subclass that hosts the native renderer and forwards touch and focus changes to
 * native code. The constructor installs the context factory, the window surface factory,
 * ConfigChooser and Renderer, and it does so before setRenderer because GLSurfaceView accepts
 * those only before a renderer is set. It also keeps the EGL context across pauses. The egl,
 * display and per-index context and surface fields start null and are read by setCurrentContext2.
 * The static attribute constants are shared with ConfigChooser, which also uses checkEglError to
 * drain the EGL error queue.
 */
package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftIMHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftIMHM.SplashScreenActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GL2JNIView extends GLSurfaceView {

	// EGL attributes
    static int coverageBuffersAttrib = 0x30E0;
    static int coverageSamplesAttrib = 0x30E1;
    static int depthEncodingAttrib = 0x30E2;
    static int depthEncodingNonlinear = 0x30E3;
    static int openGlEs2Bit = 4;
    static int contextClientVersion = 0x3098;
    /**
     * Attribute list for a 1x1 pbuffer, ending in EGL_NONE.
     */
    static int[] pbufferAttribs = {
        EGL10.EGL_WIDTH,	1,
        EGL10.EGL_HEIGHT,	1,
        EGL10.EGL_NONE
    };
    
	EGL10 egl;
	EGLDisplay eglDisplay;
	EGLSurface eglSurface;
	EGLContext[] eglContexts;
	EGLSurface[] eglSurfaces;

    // OpenGL Rendering callback; named in full, as the inherited GLSurfaceView.Renderer shadows it
    private com.solsatra.glf.Renderer renderer;

    private static final boolean debugFlag = false;
    private static String logTag = "GLF";

    public GL2JNIView(Context context, boolean translucent)
    {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (translucent)
        {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        egl = null;
        eglDisplay = null;
        eglSurface = null;
		eglContexts = null;
		eglSurfaces = null;

        setPreserveEGLContextOnPause(true);
        setEGLContextFactory( new ContextFactory(this) );
        setEGLWindowSurfaceFactory( new WindowSurfaceFactory(this) );
        setEGLConfigChooser( new ConfigChooser() );
        renderer = new com.solsatra.glf.Renderer();
        setRenderer(renderer);
    }

    private void reinitialize(boolean l_translucent)
    {
    	if (l_translucent)
    	{
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    	}

    	setEGLContextFactory(new ContextFactory(this));
    	setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
    	setEGLConfigChooser(new ConfigChooser());
    	renderer = new com.solsatra.glf.Renderer();
    	setRenderer(renderer);
    }

    private com.solsatra.glf.Renderer getRenderer(){
        return renderer;
    }
    static private int errorCount = 0;
	/**
	 * Returns true when no error was pending and false when at least one was drained. If more than
	 * 100 errors are read, it returns true and leaves errorCount above zero. The next call then
	 * skips draining, resets the count and returns true.
	 */
	static boolean checkEglError(String prompt, EGL10 egl)
	{
        boolean retvalue = true;

        // drain pending EGL errors, giving up after 100 of them
        if(errorCount == 0) {
            while (egl.eglGetError() != EGL10.EGL_SUCCESS)
            {
               errorCount++;
               if(errorCount > 100) {
                 return true;
               }
               retvalue = false;
            }
        }
        errorCount = 0;
        return retvalue;
	}

	/**
	 * A negative index unbinds any surface and context. Otherwise it binds eglSurfaces[index] for
	 * both draw and read with eglContexts[index]. Any exception, including one from null arrays or
	 * an out-of-range index, yields false.
	 */
	public final boolean setCurrentContext2(int index) {
		boolean retvalue = false;

		try {
			if(index < 0){
				retvalue = egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			} else {
				retvalue = egl.eglMakeCurrent(eglDisplay, eglSurfaces[index], eglSurfaces[index], eglContexts[index]);
		        checkEglError("setCurrentContext(" + index + ")", egl);
			}
		} catch (Exception exc) {
			retvalue = false;
		}

		return retvalue;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		//Action
		final int rawAction = event.getAction();
		final int action = rawAction & MotionEvent.ACTION_MASK;
		final int pointerCount = event.getPointerCount();
		// This is the pointer index; getPointerId(pointerIndex) turns it into the stable id passed to native
		// code.
		final int pointerIndex =
				(MotionEvent.ACTION_POINTER_ID_MASK & rawAction) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		long time = event.getEventTime();
		// A move event carries the positions of all pointers, so each one is reported with action
		// code 2.
		if(rawAction == MotionEvent.ACTION_MOVE)
		{
			for(int i = 0; i < pointerCount; i++)
			{
				GL2JNILib.touchEvent(2,(int)event.getX(i), (int)event.getY(i),event.getPointerId(i));
			}
		}
		else if(rawAction == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_POINTER_DOWN ||
				action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_POINTER_UP) {
			// Down and pointer-down map to 1, and up and pointer-up map to 0, reporting only the
			// pointer that changed. Other actions, such as cancel, are not forwarded, though the
			// method always returns true.
			GL2JNILib.touchEvent(rawAction == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN?1:0,(int)event.getX(pointerIndex), (int)event.getY(pointerIndex),event.getPointerId(pointerIndex));
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);

		// While the activity is not resumed and native code is paused, focus changes are ignored
		// entirely.
		if(!GL2JNIActivity.resumed && GL2JNIActivity.instance.nativePaused){
			return;
		}

		if(hasFocus && GL2JNIActivity.instance.nativePaused)
			GL2JNIActivity.instance.resumeNative();

		// initialized is set the first time focus arrives while native code is running and the
		// activity is resumed.
		if(!GL2JNIActivity.initialized && hasFocus && !GL2JNIActivity.instance.nativePaused && GL2JNIActivity.resumed) {
			GL2JNIActivity.initialized = true;
		}
		// On focus loss, or before initialization, this relaunches whichever overlay activity
		// reports itself as running, pauses native code, and returns without calling focusChanged.
		if(!hasFocus || !GL2JNIActivity.initialized) {
			if(IGPFreemiumActivity.isRunning)
			{
				Log.d("GL2JNIView TNDebug","IGPFreemium is running");
				GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "IMHM");
				GL2JNIActivity.initialized = true;
			}			
			if(SplashScreenActivity.isShowing)
			{
				Log.d("GL2JNIView TNDebug","SplashScreenActivity is running");
				GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
				GL2JNIActivity.initialized = true;
			}			
			GL2JNILib.onPause();
			return ;
		} 
		if(IGPFreemiumActivity.isRunning)
		{
			Log.d("GL2JNIView TNDebug","IGPFreemium is running 1111");
			GL2JNIActivity.sIGPLaunch(GL2JNIActivity.language, "IMHM");
		}			
		if(SplashScreenActivity.isShowing)
		{
			Log.d("GL2JNIView TNDebug","IGPFreemium is running22222");
			GL2JNIActivity.sLaunchWelcomeScr(GL2JNIActivity.language);
		}			
		// Once focus is held and initialization is done, native code resumes before it is told of
		// the focus change.
		GL2JNILib.onResume();
		GL2JNILib.focusChanged( hasFocus ? 1 : 0 );
	}
}
