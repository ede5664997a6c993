/*
 * Runs a REST query for the game API and forwards its outcome to native code. getRest stores the
 * caller's token in authToken, then starts a RestWorker that gets this instance in both argument
 * positions. onRestResponse hands the result text to native code and onRestError hands it the
 * error message.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.AccountManager;
import android.app.Activity;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

public class RestManager implements RestManagerListener 
{
    Activity mContext;

    public static final String SIMPLE_SCOPE = "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
    
    /**
     * Evaluated when the class is initialized, so GameAPIAndroidGLSocialLib.s_instance and its
     * game activity must already exist before RestManager is first touched.
     */
    private static final String CLIENT_ID = GameAPIAndroidGLSocialLib.s_instance.getGameActivity().getString(com.solsatra.android.ANMP.GloftIMHM.R.string.google_gapi_id) + ".apps.googleusercontent.com";
    static final int IO_BUFFER_SIZE = 4 * 1024;
    static final int RETRY_COUNT = 10;
    private static final String TAG = RestManager.class.getSimpleName();
    private AccountManager mManager;

    String authToken = null;
    
    public RestManager(Activity activity)  
    {
    	mContext = activity;
    } 
  
    public void getRest(String rest, String apptoken) 
    {
    	// Overwritten on each call, so only the latest token is kept.
    	authToken = apptoken;
        new RestWorker(this,this).RunQuery(rest);
    }

    
	@Override
	public void onRestError(String error) 
	{
		ConsoleAndroidGLSocialLib.Log_Major_Error("Rest Error:" + error);
		// Native code receives the same prefixed message that was logged.
		GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Rest Error:" + error);
	}
	
	@Override
	public void onRestResponse(String result) 
	{
		GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(result, false, GameAPIAndroidGLSocialLib.mRawData);
	}   
}
