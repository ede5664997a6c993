/*
 * An ImageView that holds animation state for other classes to drive: a running flag, a frame
 * source, the current bitmap, a worker thread and a handler, with frameUpdater built around this
 * view.
 */
package com.yume.android.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

final class AnimatedImageView extends ImageView
{
	volatile boolean running = false;
	FrameSource frameSource;
	final Handler handler = new Handler();
	Bitmap currentFrame;
	Thread thread = null;
	final Runnable frameUpdater;
		
	public AnimatedImageView(Context context)
	{
		super(context);

		Logger.getInstance();
		running = false;
		frameSource = null;
		frameUpdater = new AnimationFrameTask(this);
		thread = null;
	}
	
}
