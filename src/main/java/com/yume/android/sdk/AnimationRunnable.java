package com.yume.android.sdk;

final class AnimationRunnable implements Runnable
{
	private AnimatedImageView view;

	AnimationRunnable( AnimatedImageView view )
	{
		this.view = view;
	}
	
	/**
	 * Plays every frame per pass. Frames with a non-positive delay use 100 ms. A repeatCount of 0
	 * loops while running, and n allows n+1 passes. The running flag and interrupts are checked
	 * only after a full pass.
	 */
	public final void run()
	{
		int currentFrame;
		int frameCount = view.frameSource.frameCount;
		int repeatCount = view.frameSource.loopCount;
		int repeat = 0, delay;

		do
		{
			for( currentFrame=0; currentFrame<frameCount; currentFrame++ )
			{
				// Obtain the new frame from the frameSource.
				view.currentFrame = view.frameSource.getFrame(currentFrame);

				// Calculate how quickly we need to get to the next frame.
				delay = view.frameSource.getDelay(currentFrame);
				// Fall back to 100 ms when the frame has no usable delay.
				if(delay <= 0) delay = 100;

				// Try to swap to the new frame on the UI thread.
				view.handler.post(view.frameUpdater);

				// Pause the animation thread until the next frame
				try
				{
					// An interrupt here clears the interrupt flag, so it is set again for the
					// loop-end check to see.
					Thread.sleep(delay);
				}catch (InterruptedException e){
					Thread.currentThread().interrupt();
				}
				catch ( Exception e )
				{
				    e.printStackTrace();
				}
			}

			// Count the iterations through all of the frames.
			if( repeatCount != 0 ) repeat++;

		} while( view.running &&
				// No repeat count, or having not reached the count yet.
				( repeatCount == 0 || repeat <= repeatCount )
				&& !Thread.currentThread().isInterrupted());

	}
}
