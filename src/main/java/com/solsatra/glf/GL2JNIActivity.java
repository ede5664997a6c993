/*
 * Hosts a native game in an activity and bridges it to Android. The static s-prefixed methods
 * forward to the one activity held in instance, while the lifecycle callbacks pause and resume the
 * GL view, GL2Tegra and GL2JNILib. initialize runs once per process, guarded by the static
 * initialized flag, from onStart, onResume or onConfigurationChanged; it sets instance, loads the
 * native library and creates the wake lock, so it has to come before the forwards. nativePaused
 * keeps native pause and resume paired, and a finishing onPause clears the statics and kills the
 * process. Optional screens are found by reflection on classes in the app package and skipped when
 * absent.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftIMHM.DataSharing;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.MyVideoView;
import com.solsatra.android.ANMP.GloftIMHM.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Locale;

public class GL2JNIActivity extends Activity {
	private static final String LOG_TAG = "GLF";
	/**
	 * Set by initialize and cleared when that activity finishes; every static s-method
	 * dereferences it, so calling one while it is null throws NullPointerException.
	 */
	public static GL2JNIActivity instance = null;
	/**
	 * createView builds both view and layout, and a finishing onPause drops them.
	 */
	public static GL2JNIView view;
	public static RelativeLayout layout;
	/**
	 * Static, so it outlives a single activity object; initialize runs its body only while this is
	 * false, and sExitGame and a finishing onPause reset it.
	 */
	public static boolean initialized = false;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean resumed = false;
	public static int language = 0;
	public static int gameLanguage = 0;
	/**
	 * Screen-on choice from sKeepScreenOn; resumeNative reapplies it to the wake lock each time
	 * native code resumes.
	 */
	public static boolean screenOn = true;

	/**
	 * Created in initialize; while it is null, keepScreenOn changes nothing and returns false.
	 */
	static PowerManager.WakeLock wakeLock = null;

	/**
	 * Display rotation read once in initialize.
	 */
	int rotation;
	
	/**
	 * Bound to the thread that constructs the activity, the main thread, so postToHandler's exit
	 * runnable runs there.
	 */
	private Handler handler = new Handler();
	
	private OrientationEventListener orientationListener = null;
	
    /**
     * Native library that initialize loads; setLibraryName has to change it before the first
     * onStart or onResume to take effect.
     */
    String libraryName = "gl2jni";
    
    /**
     * Pairs native pause and resume: onPause calls GL2JNILib.onPause only while this is false, and
     * resumeNative clears it again.
     */
    public boolean nativePaused = false;
    
    private Process process = null;

	static Toast toast;
	
	/**
	 * Free space of the game's data storage in MiB, as getExternalMemoryAvailable counts it.
	 */
	public static float GetFreeDiskSpace()
	{
		// Reads the data partition, not external storage.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		
		// Bytes are block size times free blocks, widened to long so large partitions don't
		// overflow int, then divided by 1024 twice; integer division truncates before the float
		// return, e.g. 4096 x 1,000,000 = 4,096,000,000 bytes gives 3906, not 3906.25.
		return (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024 / 1024;
	}

	/**
	 * Returns false below Gingerbread without reading the configuration.
	 */
	public static boolean GetIsTablet(Context context) {
		// Checks whether the screen size is large or bigger.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
        		(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        		>= 3;
	}

	/**
	 * Has no effect at or below Froyo. Locking pins the activity to the landscape side that
	 * matches the current display rotation; unlocking follows the system auto-rotate setting.
	 * Needs instance to be set.
	 */
	public static void LockRotation(boolean lock) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
    		if (lock)
    		{
    			// On this one manufacturer and model ROTATION_90 maps to reverse landscape, unlike
    			// the general branch below, where ROTATION_90 gives normal landscape.
    			if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFJWI")) {
    				WindowManager manager = (WindowManager)instance.getSystemService(Activity.WINDOW_SERVICE);
    				if(manager.getDefaultDisplay().getRotation() == Surface.ROTATION_90)
    				{
    					instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    				} else
    				{
    					instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    				}
    			} else
    			{
    				WindowManager manager = (WindowManager)instance.getSystemService(Activity.WINDOW_SERVICE);
    				int rotation = manager.getDefaultDisplay().getRotation();
    				// ROTATION_180 and ROTATION_270 map to reverse landscape; ROTATION_0 and
    				// ROTATION_90 fall to the default, normal landscape.
    				switch (rotation)
    				{
    					case Surface.ROTATION_180:
    					{
    						instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    					}
    					break;
    					case Surface.ROTATION_270:
    					{
    						instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    					}
    					break;
    					default:
    					{
    						instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    					}
    					break;
    				}
    	
    			}
    		}
    		else
    		{
    			// Sensor landscape results only when the accelerometer-rotation setting reads 1;
    			// any other value, or a missing setting that leaves this at 0, ends in fixed
    			// landscape after the if below.
    			int rotation_enabled = 0;
    			try {
    				rotation_enabled = android.provider.Settings.System.getInt(instance.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
    		    } catch (Settings.SettingNotFoundException e) {
    		    	instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		    }
    			
    			 if (rotation_enabled == 1) {
    		        instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		    } else {
    		        instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		    }
    		}
        }
	}

	/**
	 * Ignored below Gingerbread and until initialize has run with an instance set.
	 */
	public static void SetOrientation(int orientation)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			if (instance != null && initialized)  instance.setRequestedOrientation(orientation);
		}
	}
	
	/**
	 * Both choices stay landscape; with sensor the device may switch between the two landscape
	 * sides.
	 */
	private void applyOrientation(boolean sensor)
	{
		if(sensor)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	    else 			
	    {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	    	
	    }
	}
	
	/**
	 * Acquires or releases the shared wake lock to match value, and returns true only when it did
	 * one of the two.
	 */
	private static boolean keepScreenOn(boolean value)
	{
		boolean changed = false;
		String model = android.os.Build.MODEL.toLowerCase();
		
		if (wakeLock != null)
		{
			if (value && !wakeLock.isHeld())
			{
				wakeLock.acquire();
				changed = true;
			}
			else if (!value && wakeLock.isHeld() && (model.indexOf("gt-" ) == -1 || model.indexOf("9300" ) == -1))
			{
				wakeLock.release();
				changed = true;
			}
		}
		
		return changed;
	}
	
    /**
     * Runs its body once while initialized is false. instance is set before the wake lock is built
     * through it, the library is loaded before GL2JNILib.init, and the flag is set only after that
     * call returns.
     */
    private void initialize()
    {
    	if (!initialized)
    	{
    		// Keeps an existing instance, so only the first activity to initialize becomes the
    		// target of the static forwards.
    		if(instance == null) instance = this;
    		
    		loadLibrary(libraryName);
    		
    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
    		{
    			int rotation_enabled = 0;
    			try {
    				rotation_enabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
    		    } catch (Settings.SettingNotFoundException e) {
    		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		    }
    			
    			 if (rotation_enabled == 1) {
    		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		    } else {
    		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		    }
    		     
    		}
    		
    		rotation = ((WindowManager)getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    		
    		orientationListener = new OrientationListener(this,this);
    		
    		// FULL_WAKE_LOCK keeps the screen fully on while held; ON_AFTER_RELEASE resets the
    		// user-activity timer on release, so the screen does not turn off at once.
    		wakeLock = ((PowerManager)instance.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "GL2JNIActivity"); 
    		
    		GL2JNILib.init();
    		// Set after GL2JNILib.init, so if that call throws, the next lifecycle callback runs
    		// the whole sequence again.
    		initialized = true;
    		
    		SUtils.init();
        	Device.init();
        	DataSharing.doNativeInit();
    	}
    }
	
	/**
	 * When the URL contains the privacy-notice address, the device language is appended as a
	 * query, e.g. French gives url + "?lang=fr"; other URLs go to openUrl unchanged. A null url
	 * throws here, although openUrl itself ignores null.
	 */
	public static void sBrowserLaunch( String url)
	{
		String languageToUse = Locale.getDefault().getLanguage().toLowerCase();
		if (url.indexOf( "http://www.studio.example/privacy-notice/") != -1)
			url = url + "?lang=" + languageToUse;
		
		instance.openUrl(url);
	}
	
	/**
	 * Like the other s-prefixed statics, this forwards to instance and throws NullPointerException
	 * while no activity is set.
	 */
	public static boolean sCheckFreeCashReady()
	{
		
		return instance.checkFreeCashReady();
	}
	
	/**
	 * Clears initialized first, then posts an ExitGameRunnable for this activity, so the exit runs
	 * later on the handler's thread, not inside the caller.
	 */
	public static void sExitGame()
	{
		initialized = false;
		instance.postToHandler();
	}	
	
	/**
	 * extra is not used.
	 */
	public static void sGLLiveLaunch(int lang, String gameCode, String extra)
	{
		instance.launchGLive(lang, gameCode);
	}
	
	public static void sGLLiveNotifyTrophy(int id)
	{
		instance.saveTrophy(id);
	}
	
	public static int sGetCPUName()
	{
		return instance.getCPUName();
	}
	
	public static int sGetExternalMemoryAvailable()
	{
		return instance.getExternalMemoryAvailable();
	}
	
	public static byte[] sGetKeyboardText()
	{
		return instance.getKeyboardText();
	}
	
	public static String sGetLanguageDevice()
	{
		return instance.getLanguageDevice();
	}
	
	public static int sGetPID()
	{
		return instance.getPid();
	}
	
	/**
	 * Indexes 0 to 11 select exit_0 to exit_11; any other value, e.g. 12 or -1, falls back to
	 * exit_0.
	 */
	public static String sGetTextExitGame(int buttons_quit)
	{
		switch (buttons_quit)
	       {
			case 0:
				{
					return instance.getString(R.string.exit_0);
				}
				case 1:
				{
					return instance.getString(R.string.exit_1);
				}
				case 2:
				{
					return instance.getString(R.string.exit_2);
				}
				case 3:
				{
					return instance.getString(R.string.exit_3);
				}
				case 4:
				{
					return instance.getString(R.string.exit_4);
				}
				case 5:
				{
					return instance.getString(R.string.exit_5);
				}
				case 6:
				{
					return instance.getString(R.string.exit_6);
				}
				case 7:
				{			
					return instance.getString(R.string.exit_7);
				}
				case 8:
				{			
					return instance.getString(R.string.exit_8);
				}
				case 9:
				{			
					return instance.getString(R.string.exit_9);
				}
				case 10:
				{			
					return instance.getString(R.string.exit_10);
				}
				case 11:
				{			
					return instance.getString(R.string.exit_11);
				}				
	       }
       
       return instance.getString(R.string.exit_0);
	}
	
	public static int sGetTotalExternalMemorySize()
	{
		return instance.getTotalExternalMemorySize();
	}
	
	public static void sHideBanner()
	{
		instance.hideBanner();
	}
	
	/**
	 * Stores the raw lang in language; launchIGP may then overwrite it with the clamped value when
	 * it finds IGPFreemiumActivity.
	 */
	public static void sIGPLaunch(int lang, String gameCode)
	{
		language = lang;
    	instance.launchIGP(lang, gameCode);
	}
	
	public static int sIsKeyboardVisible()
	{
		return instance.getKeyboardVisible();
	}
	
	public static boolean sIsRootDevice()
	{
		return instance.isRootDevice();
	}
	
	/**
	 * Remembers the choice in screenOn before applying it, so resumeNative can reapply it after a
	 * pause; keepScreenOn's result is dropped.
	 */
	public static void sKeepScreenOn( boolean keepOn)
	{
		screenOn = keepOn;
		keepScreenOn(keepOn);
	}
	
	/**
	 * path is not used; the videos are the fixed intro resources chosen in startVideoActivity.
	 */
	public static boolean sLaunchVideoPlayer( String path )
	{
		return instance.startVideoActivity();
	}
		
	public static void sLaunchWelcomeScr(int lang)
	{
		language = lang;
		instance.setWelcomeType(lang);
	}
	
	public static void sLoadFreeCash(int type)
	{
		
		instance.loadFreeCash(type);
	}
	
	public static void sPauseAdServer()
	{
		instance.pauseAdServer();
	}
	
	public static void sResumeAdServer()
	{
		instance.resumeAdServer();
	}
		
	public static void sSendAppToBackground()
	{
		instance.moveTaskToBack(true);
	}
	
	/**
	 * Indexes 0 to 11 map to two-letter codes stored under GameLanguage in the GameActivityPrefs
	 * preferences, and any other value stores "en". gameLanguage keeps the raw index, so 42 saves
	 * "en" but leaves gameLanguage at 42.
	 */
	public static void sSetGameLanguage(int pLang) 
	{
		String finalLang  = "en";
		if(pLang == 0)
		{
			finalLang = "en";
		}
		else
		if(pLang == 1)
		{
			finalLang = "fr";
		}
		else
		if(pLang == 2)
		{
			finalLang = "de";
		}
		else
		if(pLang == 3)
		{
			finalLang = "sp";
		}
		else
		if(pLang == 4)
		{
			finalLang = "it";
		}
		else
		if(pLang == 5)
		{
			finalLang = "br";
		}
		else
		if (pLang == 6)
		{
			finalLang = "jp";
		}
		else
		if (pLang == 7)
		{
			finalLang = "kr";
		}
		else
		if (pLang == 8)
		{
			finalLang = "zh";
		}
		else
		if (pLang == 9)
		{
			finalLang = "ru";
		}
		else
		if (pLang == 10)
		{
			finalLang = "tr";
		}
		else if (pLang == 11)
		{
			finalLang = "ar";
		}
		
		SUtils.setPreference("GameLanguage", finalLang, "GameActivityPrefs");
        
		gameLanguage = pLang;
	}
	
	public static void sSetOrientationState(boolean sensor)
	{
		instance.applyOrientation(sensor);
	}
	
	public static void sSetPAU(boolean enabled)
	{
		instance.setPau(enabled);
	}
		
	public static void sShowBanner(int ad_no)
	{
		instance.showBanner(ad_no);
	}
	
	public static void sShowFreeCash()
	{
		instance.showFreeCash();
	}
	
	public static void sShowInterstitial(int ad_no)
	{
		instance.showInterstitial(ad_no);
	}
	
	public static void sShowKeyboard( int type, String text, int extra)
	{
		instance.showKeyboard(type,text);
	}
	
     /**
      * Picks langButton_0 to langButton_11 by id, defaulting to langButton_0, and shows it through
      * runOnUiThread, which runs the task at once on the UI thread and otherwise posts it there.
      */
     public static void sShowToast(int id)
     {
       String toastText;
      
       switch (id)
       {
			case 0:
			{
				toastText = instance.getString(R.string.langButton_0);
			}
			break;
			case 1:
			{
				toastText = instance.getString(R.string.langButton_1);
			}
			break;
			case 2:
			{
				toastText = instance.getString(R.string.langButton_2);
			}
			break;
			case 3:
			{
				toastText = instance.getString(R.string.langButton_3);
			}
			break;
			case 4:
			{
				toastText = instance.getString(R.string.langButton_4);
			}
			break;
			case 5:
			{
				toastText = instance.getString(R.string.langButton_5);
			}
			break;
			case 6:
			{
				toastText = instance.getString(R.string.langButton_6);
			}
			break;
			case 7:
			{			
				toastText = instance.getString(R.string.langButton_7);
			}
			break;
			case 8:
			{			
				toastText = instance.getString(R.string.langButton_8);
			}
			break;
			case 9:
			{			
				toastText = instance.getString(R.string.langButton_9);
			}
			break;
			case 10:
			{			
				toastText = instance.getString(R.string.langButton_10);
			}
			break;
			case 11:
			{			
				toastText = instance.getString(R.string.langButton_11);
			}
			break;	
			default:
			{
				toastText = instance.getString(R.string.langButton_0);
			}
			break;
       }
       
       instance.runOnUiThread( new ToastRunnable(toastText));     
     }
     
     public static void s_callMessageDialog()
     {
    	 instance.showMessageDialog();    	
     }
     
     /**
      * Returns true once the start request is made, and false if building or starting the intent
      * throws. The result for request code 200 reaches onActivityResult, which is empty here.
      */
     private boolean startVideoActivity()
     {
     	try
     	{  		
     		// Set before the start, and it stays set even when startActivityForResult throws.
     		MyVideoView.launched = true;
     		//Set the package to avoid resolving intents
     		Intent vid_intent = new Intent();
     		vid_intent.setClassName(this.getPackageName(), this.getPackageName() + ".MyVideoView");
     		// Pass the paths of the videos to play
     		vid_intent.putExtra("video_name", "android.resource://" + this.getPackageName() + "/" + R.raw.intro);
     		vid_intent.putExtra("video_name_low", "android.resource://" + this.getPackageName() + "/" + R.raw.intro_low);
     		int rot = ((WindowManager)instance.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
     		
     		vid_intent.putExtra("orientationFactor", rot);
     		
     		startActivityForResult(vid_intent, 200);
     		
     	}catch(Exception e)
     	{
     		return false;
     	}
     	
     	return true;
     }

	private void moveToBackground()
	{
		moveTaskToBack(true);
	}

	/**
	 * Fills the static view and layout; view gets the application context, not the activity, and
	 * is the layout's only child.
	 */
	public void createView()
	{
		view = new GL2JNIView(getApplication(), false);
		layout = new RelativeLayout(this);
		layout.addView(view);
	}
	
	/**
	 * These hooks do nothing or return fixed defaults in this class; they are public and
	 * non-final, so a subclass can override them.
	 */
	public void showBanner(int off) {}
	public void showKeyboard(int type,String text) {}
	public void setResourcePath(String path) { GL2JNILib.setResourcePath(path); }

	public void setPau(boolean enabled) {}
	public void loadFreeCash(int type) {}
	
	/**
	 * Negative languages become 0. Sets GLiveMain's public static gIsRunning to true by
	 * reflection, ignoring failures there, then starts that activity with language and gginame
	 * extras. A missing GLiveMain class returns silently; other errors are printed.
	 */
	public void launchGLive(int lang,String game_code)
	{
		int language;
	    
	    language = lang;

	    try
		{
	    	if(language < 0)
		    	language = 0;
	    	
			String act_name = getPackageName() + ".GLiveMain";
			Class<?> cls = Class.forName(act_name);
			try {
			    Field field = cls.getField("gIsRunning");
			    // For a static field the object argument is ignored, so passing the Class works.
			    field.setBoolean(cls, true);
			} catch(Exception e) {}
	    	
			Intent glive_intent = new Intent();
			glive_intent.setClassName(getPackageName(), act_name);
			glive_intent.putExtra("language", language);
			glive_intent.putExtra("gginame",game_code);
			
		    startActivity(glive_intent);
		}
		catch(ClassNotFoundException e)
		{
		}
	    catch(Throwable t) 
		{
	    	t.printStackTrace();
		}
	}

	/**
	 * initialize calls this with libraryName.
	 */
	public void loadLibrary(String name) { System.loadLibrary(name); }
	/**
	 * Always true here; onStart and onResume initialize only while it returns true.
	 */
	public boolean isReady() { return true; }
	public void postToHandler()
	{
		handler.post(new ExitGameRunnable(this));
	}
	public void showInterstitial(int adNo) {}
	
	/**
	 * Tries IGPFreemiumActivity first and IGPActivity second, returning after the first that
	 * starts. If neither class exists nothing happens and nothing is printed; any other failure in
	 * the first attempt is printed and the second is still tried.
	 */
	public void launchIGP(int lang,String game_code)
	{
		if(lang < 0)
			lang = 0;
		
		try
		{
			String act_name = getPackageName() + ".IGPFreemiumActivity";
			Class<?> cls = Class.forName(act_name);
			// Only this branch writes the clamped value to the static language.
			language = lang;
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), act_name);
			intent.putExtra("language", lang);
			intent.putExtra("gamecode", game_code);
			startActivity(intent);

			return;
		}
		catch(ClassNotFoundException e)
		{
		}
	    catch(Throwable t) 
		{
	    	t.printStackTrace();
		}
		
		try
		{
			String act_name = getPackageName() + ".IGPActivity";
			Class<?> cls = Class.forName(act_name);
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), act_name);
			intent.putExtra("language", lang);
			intent.putExtra("gamecode", game_code);
			startActivity(intent);

			return;
		}
		catch(ClassNotFoundException e)
		{
		}
	    catch(Throwable t) 
		{
	    	t.printStackTrace();
		}
	}
	
	/**
	 * Null or empty URLs are ignored; a failure to start the VIEW intent, such as no app able to
	 * handle it, is printed and swallowed.
	 */
	public void openUrl(String url)
	{
		if(url != null && url.length() > 0)
		{
			try
			{
				Intent browserIntent = new Intent ( "android.intent.action.VIEW", android.net.Uri.parse(url));
				startActivity(browserIntent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks trophy as earned in androidTrophy.dat under GL2JNILib.dataPath, one integer per line
	 * and one line per slot. The slot count comes from GLiveMain; without it the count stays 0 and
	 * every id is rejected.
	 */
	public void saveTrophy(int trophy)
	{
		int trophy_amount = 0;
		try
		{
			String act_name = getPackageName() + ".GLiveMain";
			Class<?> cls = Class.forName(act_name);
			// The trophy count is the length of the static number_trophy array; if the lookup
			// fails, trophy_amount stays 0.
			Field field = cls.getField("number_trophy");
		    trophy_amount = java.lang.reflect.Array.getLength(field.get(null));
		}catch(Exception e)
		{
			
		}
		if(trophy < 0 || trophy >= trophy_amount)
			return;
		// Slots not yet in the file keep 0x7F; lines already in the file overwrite slots from the
		// first one on.
		int[] trophies = new int[trophy_amount];
		for(int i = 0; i < trophies.length; i++)
		    trophies[i] = 0x7F;
		File file = null;
		try
		{
			String filePath = GL2JNILib.dataPath + "/androidTrophy.dat";
			file = new File(filePath);
			if(file.exists())
			{
				BufferedReader input = new BufferedReader(new FileReader(filePath));
				try
				{
					int j = 0;
					// Any exception in this block, including a non-numeric line or more lines than
					// slots, goes straight to the catch, so nothing is rewritten.
					while(input.ready())
					{
						trophies[j] =Integer.parseInt(input.readLine());
					    j++;
					}
				}finally
				{
					input.close();
				}
			}else
			{
				file.createNewFile();
			}
			
			// Example: 3 slots, no file yet, trophy 1 writes "127", "1", "127" on three lines.
			trophies[trophy] = 1;
			// false truncates, so the whole array replaces the file contents.
			FileWriter filewriter = new FileWriter(file, false);
			for(int i = 0; i < trophies.length; i++)
			{
				filewriter.append(String.valueOf(trophies[i]));
				filewriter.append('\n');
			}
			filewriter.flush();
			filewriter.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// A second copy launched on top of an existing task exits at once rather than initializing
		// again, here or in onResume.
		if (!isTaskRoot())
		{
			sExitGame();
		}
		else if (isReady())
		{		
			initialize();
		}
	}

	
	/**
	 * Has effect only before initialize loads the library, that is before the first onStart or
	 * onResume.
	 */
	public final void setLibraryName(String libraryName)
	{
		this.libraryName = libraryName;
	}	
	
	/**
	 * Starts the installer activity for request code 0 unless its public static sbStarted reads
	 * true; an unreadable field counts as false. Returns true only when startActivityForResult
	 * returned without throwing.
	 */
	boolean launchInstaller()
	{
		boolean launched = false;
		try
		{
			String act_name = getPackageName() + ".installer.GameInstaller";
			Class<?> cls = Class.forName(act_name);
			
			boolean started = false;
			try {
			    Field field = cls.getField("sbStarted");
			    started = field.getBoolean(null);
			} catch(Exception e) {}
			
			if (!started)
			{
				Intent installer_intent = new Intent();
				installer_intent.setClassName(getPackageName(), act_name);
				startActivityForResult(installer_intent, 0);
				
				launched = true;
			}
		}
		catch(ClassNotFoundException e)
		{
		}
	    catch(Throwable t) 
		{
	    	t.printStackTrace();
		}
		
		return launched;
	}
	
	/**
	 * Results are ignored, including request code 200 from the video player and 0 from the
	 * installer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	/**
	 * Display size in pixels for the current rotation; width and height swap when the display
	 * turns.
	 */
	public final int getScreenWidth() 
	{
		return ((WindowManager)getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	public final int getScreenHeight() 
	{
		return ((WindowManager)getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}	
	
	public void setWelcomeType(int lang)
	{
		language = lang;
	}
	
	public byte[] getKeyboardText() { return null; }
	public int getCPUName() { return 0; }
	
	@Override
	public void finish() {
		
		super.finish();
	}	
	public int getKeyboardVisible() { return 0;}
	public void resumeAdServer(){}
	public void pauseAdServer(){}
	public void hideBanner(){}
	public void showFreeCash(){}
	public boolean checkFreeCashReady(){
		return false;
	}
	public String getLanguageDevice() { return ""; }
	public int getPid() { return -1; }
	public int getExternalMemoryAvailable() { return -1;}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Initializes here too if neither onStart nor onResume has done so yet; unlike those two it
	 * checks neither isReady nor isTaskRoot.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (!initialized)
        	initialize();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Every key except volume up, volume down and camera goes to native code and is consumed
	 * without calling super, so default handling such as back never runs; the three excluded keys
	 * return false and keep their system handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		
		boolean consumed = false;
		
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_CAMERA)
		{
			GL2JNILib.OnKeyDown(keyCode);
			consumed = true;
		}	

		return consumed;
	}

	/**
	 * Uses the same three exclusions as onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {		

		boolean consumed = false;
		
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_CAMERA)
	    {
			GL2JNILib.OnKeyUp(keyCode);
			consumed = true;
	    }

		return consumed;		
	}
	
	/**
	 * Stops orientation events, hides the soft keyboard, pauses the view and GL2Tegra, then pauses
	 * native code once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (orientationListener != null)
			orientationListener.disable();
		if (view != null)
		{			
			try {  
	      		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	      		// getCurrentFocus can return null; the catch absorbs the resulting exception.
	      		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
	      	} catch (Exception e) {}
       	
			view.onPause();
			
			GL2Tegra.onPause();
		}
		
		if (initialized && !nativePaused)
    	{
			GL2JNILib.onPause();
			
			nativePaused = true;
    	}
    		        	
    	// When finishing, clears the statics, stops any service matching the launch intent and
    	// kills the process, so nothing after this block runs in that case.
    	if (this.isFinishing())
    	{
    	    instance = null;
    	    view = null;
    	    layout = null;
    	    
    	    if (orientationListener != null)
		    {
		    	orientationListener.disable();
		    	orientationListener = null;
		    }
    	    
    	    initialized = false;
    	    this.stopService(getIntent());
    	    android.os.Process.killProcess(android.os.Process.myPid());
    	}   
    	// Reached only when not finishing; passes false to the native resume notice on GL2JNILib.
    	if(initialized)
    	{
    		GL2JNILib.nativeTapjoyonResume(false);
    	}
	}
	
	/**
	 * Only the task root resumes, and initialize is a no-op after its first run. Native code
	 * resumes only if it was paused and the window already has focus; otherwise nativePaused stays
	 * true until a later resumeNative call.
	 */
	@Override
	protected void onResume() 
    {
    	super.onResume();    	
    	resumed = true;
    	if (isReady() && isTaskRoot())
    	{    		
    		initialize();
    		
    		if (orientationListener != null)
    		{
    			orientationListener.enable();
    		}
    	        	
    		if(view != null)
			{
    			view.onResume();
    			view.requestFocus();
    			
				GL2Tegra.onResume();
			}
	        	
	    if (initialized && nativePaused && instance.hasWindowFocus())
	    {
	    	resumeNative();
	    	GL2JNILib.nativeTapjoyonResume(true);
	    }
    	}
    }
	
	/**
	 * Reapplies the screenOn wake-lock choice before resuming native code and clearing
	 * nativePaused.
	 */
	public final void resumeNative()
	{
		keepScreenOn(screenOn);
		GL2JNILib.onResume();
		
		nativePaused = false;
	}

	public int getTotalExternalMemorySize() {
		
		return -1;
	}
    /**
     * Forwards the close of the GLive screen to native code; onIGPClosed does the same for the IGP
     * screen.
     */
    public void onGLLiveClosed()
	{
		GL2JNILib.OnGLLiveClosed();
	}
	public void onIGPClosed()
	{
		GL2JNILib.OnIGPClosed();
	}
	public void showMessageDialog() {}
	public boolean isRootDevice() { return false; }
	
}
