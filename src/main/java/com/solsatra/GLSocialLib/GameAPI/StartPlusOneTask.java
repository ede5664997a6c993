package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * Starts the +1 intent on PLUS_ONE_REQUEST_CODE, so its result is handled by that case in
 * onActivityResult.
 */
class StartPlusOneTask
  implements Runnable
{
  final PlusOneClickListener listener;
  final Intent intent;

  StartPlusOneTask(PlusOneClickListener listener, Intent intent)
  {
    this.listener = listener;
    this.intent = intent;
  }

  public void run()
  {
    ConsoleAndroidGLSocialLib.Log_Debug("Google:  mGameActivity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);");
    // The intent is started exactly as the +1 button delivered it.
    GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(this.intent, GameAPIAndroidGLSocialLib.PLUS_ONE_REQUEST_CODE);
  }
}
