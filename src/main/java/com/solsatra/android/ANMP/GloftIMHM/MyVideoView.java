package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays the intro video full screen (GL2JNIActivity starts it for request 200), falling back once
 * to the low-quality video on error; a click, the end of the video or a second error finishes it,
 * and GameActivity then removes the loading view.
 */
public class MyVideoView extends Activity
{
	/** Set by GL2JNIActivity when it starts this activity; cleared when playback ends. */
	public static boolean launched = false;

	/** Whether the fallback video has been tried. */
	static boolean errorRetried = false;

	VideoView videoView;

	/** The video being played and the one played after an error, as URI strings. */
	String currentVideo;
	String fallbackVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentVideo = getIntent().getStringExtra("video_name");
		fallbackVideo = getIntent().getStringExtra("video_name_low");
		// Plays on the same landscape side as the game, from the display rotation it passed.
		int rotation = getIntent().getIntExtra("orientationFactor", Surface.ROTATION_0);
		// A rotation of 180 or 270 gives reverse landscape. A rotation of 0 or 90, or no extra,
		// gives landscape.
		setRequestedOrientation(rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
				? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		RelativeLayout layout = new RelativeLayout(this);
		// The black background fills the space the video leaves when its shape differs from the
		// screen's.
		layout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoView, params);
		setContentView(layout);

		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnClickListener(new VideoClickListener(this));
		playVideo();
	}

	/** Opens currentVideo; the player starts as soon as it is prepared. */
	final void playVideo()
	{
		videoView.setVideoURI(Uri.parse(currentVideo));
		videoView.start();
	}

	/** Releases the player, so the next playVideo opens a fresh one. */
	final void resetPlayer()
	{
		videoView.stopPlayback();
	}

	final void endPlayback()
	{
		videoView.stopPlayback();
		// launched is cleared before finish, so the next start is not blocked.
		launched = false;
		// RESULT_OK is returned for every ending: a click, completion or a second error.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Ends playback of the video view when the video completes.
	 */
	static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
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

	/**
	 * Handles playback errors of the video view.
	 */
	static final class VideoErrorListener implements MediaPlayer.OnErrorListener {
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

	/**
	 * Mutes the media player once it is prepared.
	 */
	static final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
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
}
