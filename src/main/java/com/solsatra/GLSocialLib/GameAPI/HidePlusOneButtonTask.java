package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.glf.GL2JNIActivity;

/**
 * Hides the +1 button: removes it from the game layout read now, as createView may have replaced
 * the one the constructor saw.
 */
final class HidePlusOneButtonTask
  implements Runnable
{
  public final void run()
  {
    GameAPIAndroidGLSocialLib.sFrameLayout = GL2JNIActivity.layout;
    if (GameAPIAndroidGLSocialLib.mHelper != null && GameAPIAndroidGLSocialLib.sFrameLayout != null)
      GameAPIAndroidGLSocialLib.sFrameLayout.removeView(GameAPIAndroidGLSocialLib.mHelper.mPlusOneButton);
    // The flag is cleared even when mHelper or the layout is null and nothing was removed.
    GameAPIAndroidGLSocialLib.canViewOneButton = false;
  }
}
