package com.solsatra.android.ANMP.GloftIMHM;

import android.media.MediaPlayer;

/**
 * Ends playback of the video view when the video completes.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	/**
	 * Instantiates a new video completion listener.
	 * 
	 * @param myvideoview
	 *            the video view
	 */
	VideoCompletionListener(MyVideoView myvideoview) {
		videoView = myvideoview;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		// A finished video takes the same path as a click, so the video view handles both ends in
		// one place.
		videoView.endPlayback();
	}

	/** The video view. */
	final MyVideoView videoView;
}
