package com.solsatra.android.ANMP.GloftIMHM;

import android.media.MediaPlayer;

/**
 * Handles playback errors of the video view.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	/**
	 * Instantiates a new video error listener.
	 * 
	 * @param myvideoview
	 *            the video view
	 */
	VideoErrorListener(MyVideoView myvideoview) {
		videoView = myvideoview;
	}

	/**
	 * On error.
	 * 
	 * @param mediaplayer
	 *            the mediaplayer
	 * @param what
	 *            the error type
	 * @param extra
	 *            the extra error code
	 * @return true, the error is always handled
	 */
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		// The retry flag is static, so it is shared by every video view and is never cleared here;
		// after one retry, every later error ends playback.
		if (MyVideoView.errorRetried) {
			videoView.endPlayback();
		} else {
			// first error: switch to the fallback video and start again once
			videoView.currentVideo = videoView.fallbackVideo;
			videoView.resetPlayer();
			videoView.playVideo();
			// The flag is set only after playVideo returns, so an error raised during that call
			// still sees it unset and retries again.
			MyVideoView.errorRetried = true;
		}
		// Returning true marks the error as handled, so the player does not go on to call the
		// completion listener.
		return true;
	}

	/** The video view. */
	final MyVideoView videoView;
}
