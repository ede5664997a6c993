/*
 * GLSurfaceView renderer that hands each frame, resize and surface creation to the native library.
 * onSurfaceCreated may set the extra-context count to zero based on the renderer string, then
 * marks the state visible and passes the renderer string to GL2Tegra.
 */
package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import com.solsatra.android.ANMP.GloftIMHM.GameActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class Renderer implements GLSurfaceView.Renderer  {

    @Override
    public final void onDrawFrame(GL10 gl)
    {
        GL2JNILib.step();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	// the native side always gets landscape dimensions
    	if (width > height)
    	{
    		GL2JNILib.resize(width, height);
    	}
    	else
    	{
    		GL2JNILib.resize(height, width);
    	}
    	
    	
    	// When an ad server is present, it gets the same landscape-ordered size, so 720x1280
    	// becomes 1280x720.
    	if (GameActivity.adServer != null)
    	{
    		if (width > height)
    			GameActivity.adServer.setScreenSize(width, height);
    		else
    			GameActivity.adServer.setScreenSize(height, width);
    	}
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	String rendererString = gl.glGetString(GL10.GL_RENDERER);
    	// A renderer string containing "mmersion" sets the native extra-context count to 0.
    	if(rendererString.toLowerCase().contains("mmersion"))
    	{
       		GL2JNILib.setNumExtraContext(0);
    	}

    	GL2JNILib.stateChanged(true);
    	GL2Tegra.onStart(gl.glGetString(GL10.GL_RENDERER));
    }

    private static void onSurfaceLost()
    {
    }
}
