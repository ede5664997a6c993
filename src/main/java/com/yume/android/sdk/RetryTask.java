/*
 * Runs on the retry timer's thread: each tick counts one retry, cancels the timer once retryCount
 * reaches maxRetries, logs HEAD and asset retries, and puts the same DownloadTask back on the
 * queue.
 */
package com.yume.android.sdk;

import java.util.TimerTask;

final class RetryTask extends TimerTask
{
	private DownloadTask task;

	RetryTask(DownloadTask task)
	{
		this.task = task;
	}

	public final void run()
	{
		task.retryCount++;
		if( task.retryCount == task.maxRetries )
		{
			task.cancelTimer();
		}
	    if(task.request != null) {
	    	if(task.request.type == DownloadType.YUME_DOWNLOADTYPE_HEAD){
	    		task.logger.info("Retrying Content Length Download: " + task.url);
	    	} else if(task.request.type == DownloadType.YUME_DOWNLOADTYPE_ASSET){
	    		task.logger.info("Retrying Asset Download: " + task.url);
	    	}
	    }
		DownloadManager.getInstance().enqueue(task);
	}
}
