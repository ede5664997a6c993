package com.yume.android.sdk;

/** Stand-in for the video-ad SDK's frame swap: shows the frame AnimationRunnable decoded. */
final class AnimationFrameTask implements Runnable
{
	private final AnimatedImageView view;

	AnimationFrameTask(AnimatedImageView view)
	{
		this.view = view;
	}

	public final void run()
	{
		view.setImageBitmap(view.currentFrame);
	}
}
