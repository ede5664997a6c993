/*
 * Picks the EGL framebuffer config for the GL view from settings that the native library supplies.
 * chooseConfig first calls the native initialisers so that GL2JNILib's static view fields hold the
 * requested colour, depth, stencil and coverage values. It then maps the colour bit count to
 * per-channel sizes and asks EGL for candidates using either the coverage spec or the plain spec.
 * chooseMatchingConfig filters those candidates to exact colour and alpha sizes with enough
 * stencil, relaxes the depth minimum if nothing fits, and ranks the survivors by coverage samples.
 * The size fields and the one-slot mValue buffer are per-instance state written during a
 * selection.
 */
package com.solsatra.glf;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * Key/value attribute list ending in EGL_NONE. It asks for at least 4 bits per colour channel,
	 * the renderable bit from GL2JNIView and the nonlinear depth encoding. It is used only when
	 * coverage is requested and EGL reports at least one match for it.
	 */
	private static int[] coverageConfigSpec = {
		EGL10.EGL_RED_SIZE, 4,
		EGL10.EGL_GREEN_SIZE, 4,
		EGL10.EGL_BLUE_SIZE, 4,
		EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.openGlEs2Bit,
		GL2JNIView.depthEncodingAttrib, GL2JNIView.depthEncodingNonlinear,
		EGL10.EGL_NONE
	};

	/**
	 * Same minimums without the depth-encoding pair; this is the fallback spec in chooseConfig.
	 */
	private static int[] configSpec = {
		EGL10.EGL_RED_SIZE, 4,
		EGL10.EGL_GREEN_SIZE, 4,
		EGL10.EGL_BLUE_SIZE, 4,
		EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.openGlEs2Bit,
		EGL10.EGL_NONE
	};

    public ConfigChooser() {
    }

    /**
     * One-element out buffer reused by every getConfigAttrib call, so each value must be read
     * before the next query.
     */
    private int mValue[] = new int[1];

    /**
     * Returns the attribute's value for config, or 0 when eglGetConfigAttrib reports failure.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) {

        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return 0;
    }

    /**
     * Returns the best config from configs, or null when none has the exact colour and alpha sizes
     * and at least minStencilSize stencil bits. Candidates that pass are packed into matching, and
     * count ends up holding how many there are.
     */
    private EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs, boolean checkCoverage) {
        int count = 0;
        EGLConfig matching[] = new EGLConfig[configs.length];

        // try to find configs with at least minDepthSize,
        // else lower minDepthSize to the closest depth available
        while (count == 0) {
            int closestDepth = 0;
            for (EGLConfig config : configs) {
                int cDepth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int cStencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                int cR = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int cG = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int cB = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int cA = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                // Colour and alpha must match exactly, so a 32-bit request (8/8/8/8) rejects an
                // 8/8/8/0 config, while stencil only has to reach the minimum.
                if (cR != redSize || cG != greenSize || cB != blueSize ||
                        cA != alphaSize || cStencil < minStencilSize) {
                    continue;
                }
                if (cDepth >= minDepthSize) {
                    matching[count++] = config;
                }
                else {
                   // Keeps the deepest depth buffer among colour-matching configs that fell short,
                   // ready for the next pass.
                   closestDepth = (closestDepth > cDepth) ? closestDepth : cDepth;
                }
            }
            if (count == 0) {
                // Retries with the deepest shallower depth found. With minDepthSize 24 and
                // candidates of 16 and 0 bits, the second pass uses 16 and accepts the 16-bit
                // config. If no colour match exists, or every shortfall had depth 0, closestDepth
                // stays 0 and the loop ends with count 0. The lowered value stays in minDepthSize
                // afterwards.
                if (0 == (minDepthSize = closestDepth)) {
                    break;  // no suitable depth, bail.
                }
            }
        }
        if (count > 0) {
    		int bestMaxDiff = Integer.MAX_VALUE;
        	EGLConfig bestConfig = matching[0];

        	// Returns the first match whose coverage product equals coverageSamples. Otherwise it
        	// returns the one with nonzero coverage nearest to the request, keeping the earlier
        	// config on ties, or else matching[0]. When checkCoverage is false, coverageSampling
        	// stays 0, so every request ends at matching[0].
        	for (int i = 0; i < count; i++)
        	{
        		int coverageSampling = 0;

        		// if we have coverage sampling, check if we have the same samples we need
        		if (checkCoverage)
        		{
        			int coverageBuffers = getConfigAttrib(egl, display, matching[i], GL2JNIView.coverageBuffersAttrib, 0);
        			coverageSampling = getConfigAttrib(egl, display, matching[i], 
        					GL2JNIView.coverageSamplesAttrib, 0);
        			// The effective count is samples times buffers: 5 samples on 1 buffer gives 5,
        			// and 0 buffers gives 0.
        			coverageSampling *= coverageBuffers;
        		}
        		if( coverageSamples == coverageSampling){
        			return matching[i];
        		}

        		// keep the config whose coverage samples are closest to the requested count
        		if(coverageSampling > 0 && Math.abs(coverageSampling - coverageSamples) < bestMaxDiff)
        		{
        				bestMaxDiff = Math.abs(coverageSampling - coverageSamples);
        				bestConfig = matching[i];
        		}
        	}       	

            return bestConfig;
        }
        return null; // couldn't find a matching config.
    }
    
    /**
     * Queries every listed attribute for each config and, after any failed query, drains the EGL
     * error queue so later checkEglError calls do not see those errors.
     */
    private void logConfigs(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs)
    {
        for(EGLConfig config : configs) {
            int[] value = new int[1];

            for (int i = 0; i < configAttribs.length; i++) {
                int attributeName = configAttribs[i];
                String attributeString = configAttribNames[i];
                if (!egl.eglGetConfigAttrib(display, config, attributeName,
                        value)) {
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
                        ;
                    }
                }
            }
        }
    }

    /**
     * Same query-and-drain loop as logConfigs, for a single config.
     */
    private static void printConfig(EGL10 egl, EGLDisplay display,
            EGLConfig config) {
        int[] value = new int[1];

        for (int i = 0; i < configAttribs.length; i++) {
            int attributeName = configAttribs[i];
            String attributeString = configAttribNames[i];
            if (!egl.eglGetConfigAttrib(display, config, attributeName, value)) {
                while (egl.eglGetError() != EGL10.EGL_SUCCESS)
                    ;
            }
        }
    }

    /**
     * Request values that chooseConfig copies from GL2JNILib before matching; chooseMatchingConfig
     * may lower minDepthSize.
     */
    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int minDepthSize;
    protected int minStencilSize;
    protected int coverageSamples;

	/**
	 * Parallel to configAttribNames: entry i of one names entry i of the other, so both arrays
	 * must change together.
	 */
	private static final int[] configAttribs = {
		EGL10.EGL_BUFFER_SIZE,				// attribute name
		EGL10.EGL_ALPHA_SIZE,
		EGL10.EGL_BLUE_SIZE,
		EGL10.EGL_GREEN_SIZE,
		EGL10.EGL_RED_SIZE,
		EGL10.EGL_DEPTH_SIZE,
		EGL10.EGL_STENCIL_SIZE,
		EGL10.EGL_CONFIG_CAVEAT,
		EGL10.EGL_CONFIG_ID,	 
		EGL10.EGL_LEVEL,
		EGL10.EGL_MAX_PBUFFER_HEIGHT,
		EGL10.EGL_MAX_PBUFFER_PIXELS,
		EGL10.EGL_MAX_PBUFFER_WIDTH,
		EGL10.EGL_NATIVE_RENDERABLE,
		EGL10.EGL_NATIVE_VISUAL_ID,	
		EGL10.EGL_NATIVE_VISUAL_TYPE,
		0x3030,								// EGL_PRESERVED_RESOURCES
		EGL10.EGL_SAMPLES,			 
		EGL10.EGL_SAMPLE_BUFFERS,
		EGL10.EGL_SURFACE_TYPE,
		EGL10.EGL_TRANSPARENT_TYPE,
		EGL10.EGL_TRANSPARENT_RED_VALUE,
		EGL10.EGL_TRANSPARENT_GREEN_VALUE,
		EGL10.EGL_TRANSPARENT_BLUE_VALUE,
		EGL14.EGL_BIND_TO_TEXTURE_RGB,
		EGL14.EGL_BIND_TO_TEXTURE_RGBA,
		EGL14.EGL_MIN_SWAP_INTERVAL,
		EGL14.EGL_MAX_SWAP_INTERVAL,
		EGL10.EGL_LUMINANCE_SIZE,
		EGL10.EGL_ALPHA_MASK_SIZE,
		EGL10.EGL_COLOR_BUFFER_TYPE,
		EGL10.EGL_RENDERABLE_TYPE,
		EGL14.EGL_CONFORMANT,
		GL2JNIView.coverageBuffersAttrib,
		GL2JNIView.coverageSamplesAttrib
	}

	;
    private static final String[] configAttribNames = {
		"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE",
		"EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE",
		"EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID",
		"EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS",
		"EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE",
		"EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE",
		"EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS",
		"EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE",
		"EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE",
		"EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB",
		"EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL",
		"EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE",
		"EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
		"EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"
	};

    /**
     * The native calls come first because they set the GL2JNILib fields that are read below.
     */
    @Override
    public final EGLConfig chooseConfig(EGL10 egl,  EGLDisplay display) {

    	GL2JNILib.initGL();
        GL2JNILib.InitViewSettings();

        boolean coverageSupported = false;
        String extensionsString;

        // Scans the space-separated extension list for the coverage-sample extension. Later,
        // coverageSupported, not checkCoverage, decides whether chooseMatchingConfig reads the
        // coverage attributes.
        extensionsString = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
        StringTokenizer st = new StringTokenizer(extensionsString);
        while (st.hasMoreTokens()) {
            String extension = st.nextToken();
            if (extension.equals("EGL_NV_coverage_sample")){
                coverageSupported = true;
            }
        }

        GL2JNIView.checkEglError( "chooseConfig (init)", egl );

        // colorBits 24 maps to 8/8/8/0, 32 maps to 8/8/8/8, and any other value, such as 16, maps
        // to 5/6/5/0.
        switch(GL2JNILib.colorBits){
            case 24:
                redSize = 8;
                greenSize = 8;
                blueSize = 8;
                alphaSize = 0;
                break;

            case 32:
                redSize = 8;
                greenSize = 8;
                blueSize = 8;
                alphaSize = 8;
                break;

            default:
                redSize = 5;
                greenSize = 6;
                blueSize = 5;
                alphaSize = 0;
                break;
        }

        minDepthSize = GL2JNILib.minDepthBits;
        minStencilSize = GL2JNILib.minStencilBits;
        coverageSamples = GL2JNILib.coverageSamples;

        boolean checkCoverage = (GL2JNILib.useCoverage == 1);
        
        EGLConfig[] configs;
        int[] num_config = new int[1];

        // Passing a null array with size 0 only counts the matches into num_config.
        egl.eglChooseConfig(display, coverageConfigSpec, null, 0, num_config);
	    GL2JNIView.checkEglError( "chooseConfig (get)", egl );

        int numConfigs = num_config[0];
 
        // Falls back to the plain spec when the coverage spec matches nothing or coverage is not
        // requested. It also clears checkCoverage so that the list below is fetched with the same
        // spec that was counted.
        if(numConfigs <= 0 || !checkCoverage) {
        
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);
            GL2JNIView.checkEglError( "chooseConfig (get)", egl );
            numConfigs = num_config[0];
            checkCoverage = false;
        }

        // Throws rather than returning null when no config meets even the plain spec.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        /* Get the specified configurations */
        configs = new EGLConfig[numConfigs];

        if(checkCoverage){
        	egl.eglChooseConfig(display, coverageConfigSpec, configs, numConfigs, num_config);
        }else {
        	egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
        }

        GL2JNIView.checkEglError( "chooseConfig (list)", egl );

        // May return null when no candidate passes the colour and stencil filter.
        EGLConfig config = chooseMatchingConfig(egl, display, configs, coverageSupported);
        GL2JNIView.checkEglError( "chooseConfig (end)", egl );

        return config;
    }
}
