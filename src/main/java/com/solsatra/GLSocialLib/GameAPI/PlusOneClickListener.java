package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Listener of the +1 button: starts the button's intent on the UI thread.
 */
final class PlusOneClickListener
  implements PlusOneButton.OnPlusOneClickListener
{
  public final void onPlusOneClick(Intent intent)
  {
    // The intent is started through the UI thread, not from inside the callback.
    GameAPIAndroidGLSocialLib.mGameActivity.runOnUiThread(new StartPlusOneTask(this, intent));
  }
}
