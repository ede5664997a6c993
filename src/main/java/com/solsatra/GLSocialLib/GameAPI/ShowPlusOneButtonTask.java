/*
 * Runnable that shows the +1 button with the caller's size, annotation, URL and margins on the UI
 * thread, and does nothing until the helper exists.
 */
package com.solsatra.GLSocialLib.GameAPI;

final class ShowPlusOneButtonTask
  implements Runnable
{
  final int size;
  final int annotation;
  final String link;
  final int left;
  final int top;

  ShowPlusOneButtonTask(int size, int annotation, String link, int left, int top)
  {
    this.size = size;
    this.annotation = annotation;
    this.link = link;
    this.left = left;
    this.top = top;
  }

  public final void run()
  {
    // Reads the field rather than calling getGameHelper(), so a missing helper is never created
    // here.
    if (GameAPIAndroidGLSocialLib.mHelper != null)
    {
      // Size and annotation are set before insideShowPlusOneButton, which may still skip the show
      // if the helper is not signed in.
      GameAPIAndroidGLSocialLib.getGameHelper().mPlusOneButton.setSize(this.size);
      GameAPIAndroidGLSocialLib.getGameHelper().mPlusOneButton.setAnnotation(this.annotation);
      GameAPIAndroidGLSocialLib.insideShowPlusOneButton(this.link, this.left, this.top);
    }
  }
}
