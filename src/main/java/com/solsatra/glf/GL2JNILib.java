/*
 * Static bridge between the Java activity and the native engine. Getter methods expose device,
 * screen, memory, CPU and storage information to native code. They read build properties, proc and
 * sysfs files, or GL2JNIActivity.instance, which must already be set for the methods that use it.
 * Static fields carry the view settings and paths that setViewSettings, setResourcePath and
 * setupPaths fill and that ConfigChooser reads. The native declarations are the entry points that
 * the view, the renderer and the activity call into.
 */
package com.solsatra.glf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class GL2JNILib
{
	private static boolean	pendingResume		= false;
	private static final String	logTag = "GLF";

    public static String GetDeviceName()
    {
        return Build.MODEL;
    }
    
    public static String GetManufacturer()
    {
        return Build.MANUFACTURER;
    }

	public static String GetDeviceFirmware()
	{
		return android.os.Build.VERSION.RELEASE;
	}

    public static String GetDeviceSerial()
    {
        return Device.getSerial();
    }

    public static String GetDeviceAndroidID()
    {
        return Device.getAndroidId();
    }
    
    public static String GetDeviceUDID()
    {
        return Device.getDeviceId();
    }
    
    public static int GetWindowWidth()
    {
        return GL2JNIActivity.instance.getScreenWidth();
    }

    public static int GetWindowHeight()
    {
        return GL2JNIActivity.instance.getScreenHeight();
    }

	/**
	 * Returns {total, free} in megabytes from /proc/meminfo, leaving 0 for a line that is not
	 * found or on IOException. A line such as "MemTotal:  2048000 kB" yields the text between the
	 * colon and the character before "kB". Trimmed, that is 2048000, and dividing by 1024 gives
	 * 2000.0.
	 */
	public static float[] GetRamInfo()
	{
		float[] ram = new float[2];
		
		try {
			FileReader fr = new FileReader( new File("/proc/meminfo") );
			LineNumberReader lnr = new LineNumberReader( fr );
			String line = "";
			while ( ( line = lnr.readLine() ) != null ) {
				if ( line.indexOf("MemTotal: ") == 0) {
					int pos = line.indexOf("kB");
					ram[0] = Float.valueOf( line.substring( line.indexOf(":") + 1, pos - 1 ).trim() ) / 1024.0f;
				}
				if ( line.indexOf("MemFree: ") == 0) {
					int pos = line.indexOf("kB");
					ram[1] = Float.valueOf( line.substring( line.indexOf(":") + 1, pos - 1 ).trim() ) / 1024.0f;
				}
			}
			lnr.close();
			fr.close();
		} catch (IOException localIOException) {
		}
			
		return ram;
	}

	/**
	 * Cached total RAM in megabytes; -1 means it has not been read yet.
	 */
	static public float		sMaxAvailableRam			= -1.0f;
	static public float JGetMaxAvailableRam()
	{
		// Reads only once, because only -1 triggers a read; a result of 0 is cached as well.
		if( sMaxAvailableRam == -1.0f ) {
			sMaxAvailableRam = GetRamInfo()[0];
		}
		return sMaxAvailableRam;
	}
	
	/**
	 * Reads the first line of cpu0's maximum-frequency file, in kHz, and divides by 1000 to get
	 * MHz, so 1500000 becomes 1500.0. Returns -1 when the file cannot be read.
	 */
	static public float JGetMaxCPUSpeed()
	{
		float cpuSpeed = -1;
		
		try {
			FileReader fr = new FileReader( new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") );
			LineNumberReader lnr = new LineNumberReader( fr );
			
			String line = lnr.readLine();
			cpuSpeed = Float.valueOf( line.trim() ) / 1000.0f;
			
			lnr.close();
			fr.close();		
		} catch (IOException localIOException) {
		}
		return cpuSpeed;
	}

	/**
	 * Same conversion as JGetMaxCPUSpeed, applied to cpu0's current scaling frequency.
	 */
	static public float JGetCurrentCPUSpeed()
	{
		float cpuSpeed = -1;
		
		try {
			FileReader fr = new FileReader( new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") );
			LineNumberReader lnr = new LineNumberReader( fr );
			
			String line = lnr.readLine();
			cpuSpeed = Float.valueOf( line.trim() ) / 1000.0f;
			
			lnr.close();
			fr.close();		
		} catch (IOException localIOException) {
		}
		return cpuSpeed;
	}

	static public float JGetFreeRam()
	{
		ActivityManager localActivityManager = (ActivityManager)GL2JNIActivity.instance.getSystemService("activity");
		ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
		localActivityManager.getMemoryInfo(localMemoryInfo);
		// Dividing availMem bytes by 1048576 gives megabytes.
		return localMemoryInfo.availMem / 1048576.0f;
	}
	
	static public float JGetFreeDiskSpace()
	{
		return GL2JNIActivity.GetFreeDiskSpace();
	}

	static public boolean JGetIsTablet()
	{
		return GL2JNIActivity.GetIsTablet(GL2JNIActivity.instance.getApplicationContext());
	}

	static public void createView() {
		GL2JNIActivity.instance.createView();
	}

	/**
	 * Returns the Wi-Fi MAC with its colons removed, or null when the value is empty, missing, or
	 * any step throws.
	 */
	private static String getMac() {
		try {
			Context context = GL2JNIActivity.instance.getApplicationContext();
			WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			return mac != null && mac.length() > 0 ? mac.replaceAll(":", "") : null;
		}
		catch (Exception e) {
			return null;
		}
	}

	private static void ensurePathExists(String pathName) {
		try {
			File path = new File(pathName);
			path.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setResourcePath must have been called first, since resourcePath is created here and passed
	 * to native code. The files directory becomes both the public path and dataPath, and the cache
	 * directory becomes the private path. All three directories are created if absent before
	 * setPaths runs.
	 */
	static public void setupPaths() {
		Environment.getExternalStorageDirectory();
		String publicPath = GL2JNIActivity.instance.getFilesDir().getAbsolutePath();
		String privatePath = GL2JNIActivity.instance.getCacheDir().getAbsolutePath();
		ensurePathExists(resourcePath);
		ensurePathExists(publicPath);
		ensurePathExists(privatePath);
		dataPath = publicPath;
		setPaths(resourcePath, publicPath, privatePath);
	}

	public static String dataPath;

	static String resourcePath;
    static public void setResourcePath(String path) {
        resourcePath = path;
    }

    public static int useCoverage = 0;
    public static int coverageSamples = 0;
    public static int minStencilBits = 0;
    public static int minDepthBits = 24;
    public static int colorBits = 24;
    /**
     * Stores the requested surface format, which ConfigChooser reads after calling
     * InitViewSettings; useCoverage 1 turns coverage matching on.
     */
    static public void setViewSettings (int color, int depth, int stencil, int samples, int ycoverage){
        colorBits = color;
        minDepthBits = depth;
        minStencilBits = stencil;
        coverageSamples = samples;
        useCoverage = ycoverage;
    }

    static public byte [] getResource (String path) {
        byte [] buffer = null;
        try {
            // A leading "." is dropped, so "./data.bin" becomes "/data.bin" and resolves from the
            // classpath root. Returns null for a missing resource or on IOException.
            if(path.startsWith(".")) path=path.substring(1);
            final java.io.InputStream inputStream = GL2JNILib.class.getResourceAsStream(path);
            if (inputStream == null) return null;
            // available() is only an estimate for a compressed entry, so the whole stream is read.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte [] chunk = new byte[8192];
            for (int read; (read = inputStream.read(chunk)) != -1; ) bytes.write(chunk, 0, read);
            buffer = bytes.toByteArray();
            inputStream.close();
        } catch (java.io.IOException x) {
            x.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

    public static native int    getNumExtraContext();
    public static native void   setNumExtraContext(int numContext);

    /**
     * Delegates to the view, where a negative index releases the current context.
     */
    public static boolean setCurrentContext(int index) {
        return GL2JNIActivity.view.setCurrentContext2(index);
    }

    public static native void init();
    public static native void destroy();

    public static native void initGL();

    public static native void InitViewSettings();
    public static native void getViewSettings();

	public static native void touchEvent(int action, int x, int y, int pointId);

    public static native void resize(int width, int height);
    public static native void step();

    public static native void onPause();
    public static native void onResume();

    public static native void focusChanged (int hasFocus);

    public static native void orientationChanged (int rotation, int display);
    public static native void stateChanged (boolean visible);

    public static native void setPaths(String appPath, String publicPath, String privatePath);

	public  native static void OnKeyboardClosed();
	public  native static boolean nativeIsInputBoxState();
	public  native static void nativeSetLostFocus();
	public  native static void OnIGPClosed();

	public native static void UpdateNetworkState(boolean bool);

	public native static void UpdateCashWithAmount(int cash, String item_id, String purchase_id);

	public native static void OnGLLiveClosed();

	public native static void SplashScreenFunc(String strbuff);
	
	/**
	 * Returns true once after nativeTapjoyonResume(true) and clears the flag in the same call. It
	 * then returns false until the flag is set again.
	 */
	public static boolean nativeTapjoyisResume()
	{	
		if(pendingResume)
		{
			pendingResume = false;
			return true;
		}
		else
			return pendingResume;	
	}
	
	public static void nativeTapjoyonResume(boolean bool)
	{
		pendingResume = bool;
	}

	public static native void OnKeyDown(int keyCode);
	public static native void OnKeyUp(int keyCode);
	
}
