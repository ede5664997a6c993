package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

class GLAdFullScreen$JSInterface {
	Context context;
	ViewGroup container;

	private static String callbackName = null;

	GLAdFullScreen$JSInterface(Context paramContext, ViewGroup container) {
		this.context = paramContext;
		this.container = container;
	}

	@JavascriptInterface
	public void checkBackPressed(String backPressed) {
		if ((backPressed != null) && (backPressed.equals("true")))
			GLAdFullScreen.backNavigable = true;
		else
			GLAdFullScreen.backNavigable = false;
	}

	public static void handleBackKey() {
		if (GLAdFullScreen.videoPlaying) {
			GLAdFullScreen.videoPlaying = false;
			GLAdFullScreen.videoView.stopPlayback();
			GLAdFullScreen.videoView = null;
			GLAdFullScreen.videoContainer.removeAllViews();
			GLAdFullScreen.container.removeView(GLAdFullScreen.videoContainer);
			GLAdFullScreen.videoContainer = null;
			GLAdFullScreen.webView.loadUrl("javascript:" + callbackName + "()");
		}
	}

	@JavascriptInterface
	public void playVideo(String url, String retryCount, String callback,
			String coverUrl) {
		if (!GLAdFullScreen.videoPlaying) {
			callbackName = callback;

			Bitmap backgroundImage = GLAdFullScreen.fetchImage(coverUrl);

			((Activity) this.context).runOnUiThread(new PlayVideoRunnable(
					this, url, callback, retryCount, backgroundImage));
		}
	}
}
