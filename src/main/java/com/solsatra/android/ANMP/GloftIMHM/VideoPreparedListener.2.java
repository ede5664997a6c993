package com.solsatra.android.ANMP.GloftIMHM;

import android.media.MediaPlayer;

/**
 * Mutes the media player once it is prepared.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	/**
	 * Instantiates a new video prepared listener.
	 * 
	 * @param myvideoview
	 *            the video view
	 */
	VideoPreparedListener(MyVideoView myvideoview) {
		videoView = myvideoview;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		// Both channels are set to zero, so the video always plays without sound.
		mediaplayer.setVolume(0.0F, 0.0F);
	}

	/** The video view. */
	final MyVideoView videoView;
}
