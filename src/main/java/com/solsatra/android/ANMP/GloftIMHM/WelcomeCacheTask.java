/*
 * Background task that makes sure the welcome screen for a folder and index has been downloaded.
 * If external storage is mounted and welcome.html exists, it then starts SplashScreenActivity on
 * that file, marked as cached. It waits by polling SplashScreenActivity's static flags, and it
 * clears isWSPending at the end on every path.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

import java.io.File;

final class WelcomeCacheTask implements Runnable 
{
	final String folder;
	final int index;
	
	WelcomeCacheTask(String folder, int index)
	{
		this.folder = folder;
		this.index = index;
	}
	
	
	public final void run() 
	{
		// First waits, polling every 50 ms, for any download already running to finish before
		// checking readiness.
		if ( SplashScreenActivity.isDownloadingWS ) {
			while ( SplashScreenActivity.isDownloadingWS ) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {}
			}
		}
		
		if( SplashScreenActivity.isWSReady(folder, index) == 0 ) 
		{
			// After starting the download it sleeps at least one 100 ms step, then keeps polling
			// until isDownloadingWS drops.
			SplashScreenActivity.downloadWS(folder, index);
			do 
			{
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			}while ( SplashScreenActivity.isDownloadingWS );
		}
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String filePath ;
			// API 8 and later use the app's external files directory; older versions use the
			// download cache directory with an extra IMHM segment.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				filePath = SUtils.getContext().getExternalFilesDir(null)+ "/WelcomeScreens/"+ folder +"/"+ SplashScreenActivity.wsFolders[index];
			}else{
				filePath = Environment.getDownloadCacheDirectory()+ "/WelcomeScreens/"+ "IMHM" + "/"+ folder + "/" + SplashScreenActivity.wsFolders[index];				
			}
			
			File one = new File(filePath+ "/welcome.html");
			if(one.exists()){
				final Intent intent = new Intent(SUtils.getContext(),SplashScreenActivity.class);
				intent.putExtra("language", SplashScreenActivity.language);
				intent.putExtra("filePath", filePath+ "/welcome.html");
				intent.putExtra("wasCached", true);
				SUtils.getContext().startActivity(intent);
			}
		}
		SplashScreenActivity.isWSPending = false;
	}	
	
}
