/*
 * Runnable that shows the +1 button with a fixed size and annotation at margins 0, 0, and does
 * nothing until the helper exists.
 */
package com.solsatra.GLSocialLib.GameAPI;

final class ShowDefaultPlusOneButtonTask
  implements Runnable
{
  final String link;

  ShowDefaultPlusOneButtonTask(String link)
  {
    this.link = link;
  }

  public final void run()
  {
    if (GameAPIAndroidGLSocialLib.mHelper != null)
    {
      // These fixed size and annotation values are applied before insideShowPlusOneButton
      // initializes and places the button.
      GameAPIAndroidGLSocialLib.getGameHelper().mPlusOneButton.setSize(3);
      GameAPIAndroidGLSocialLib.getGameHelper().mPlusOneButton.setAnnotation(2);
      GameAPIAndroidGLSocialLib.insideShowPlusOneButton(this.link, 0, 0);
    }
  }
}
