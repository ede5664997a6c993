package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

/**
 * Ends playback of the video view when it is clicked.
 */
final class VideoClickListener implements View.OnClickListener {
	/**
	 * Instantiates a new video click listener.
	 * 
	 * @param myvideoview
	 *            the video view
	 */
	VideoClickListener(MyVideoView myvideoview) {
		videoView = myvideoview;
	}

	@Override
	public final void onClick(View view) {
		// Any click on the view ends playback at once.
		videoView.endPlayback();
	}

	/** The video view. */
	final MyVideoView videoView;
}
