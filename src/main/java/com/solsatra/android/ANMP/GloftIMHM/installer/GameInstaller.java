package com.solsatra.android.ANMP.GloftIMHM.installer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.PushNotification.C2DMAndroidUtils;

import java.io.File;

/**
 * The installer GameActivity starts for request 100. It makes sure the game's data folder exists on
 * external storage, records it as the "SDFolder" preference that SUtils.getOBBFolder reads, and
 * answers 1; with no usable storage it answers 0, and GameActivity quits.
 */
public class GameInstaller extends Activity {
	public static String mPreferencesName = "GameInstallerPrefs";

	/**
	 * True while the installer runs, so GameActivity does not start it a second time.
	 */
	public static boolean sbStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on entry, so GameActivity does not start the installer again while it runs.
		sbStarted = true;
		TimePass time = new TimePass(System.currentTimeMillis());
		// The context is set before the preference is written below.
		SUtils.setContext(this);
		C2DMAndroidUtils.InstallerInit(this);

		int result = 0;
		File folder = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftIMHM");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The download hook runs only when the folder is missing, e.g. on a first install.
			if (!folder.isDirectory()) {
				C2DMAndroidUtils.InstallerOnDownload(this);
				folder.mkdirs();
			}
			// Checked again because mkdirs can fail; the result then stays 0.
			if (folder.isDirectory()) {
				SUtils.setPreference("SDFolder", folder.getAbsolutePath(), mPreferencesName);
				result = 1;
			}
		}

		C2DMAndroidUtils.InstallerOnFinish();
		time.lap(System.currentTimeMillis());
		if (TimePass.enabled)
			Log.d("GameInstaller", "result " + result + " after " + time.times.lastElement() + " ms");
		setResult(result);
		// Cleared before finish; the result is already set.
		sbStarted = false;
		finish();
	}
}
