/*
 * Shows a cancelable dialog saying no free ad is available, with the OK label and message chosen
 * by AdServer.languageIndex.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.AlertDialog;

final class AlertDialogTask implements Runnable 
{
	final FreeAdCheckTask parentTask;
	
	AlertDialogTask(FreeAdCheckTask parentTask)
	{
		this.parentTask = parentTask;
	}
	
	public final void run() 
	{
		// Any exception while building or showing the dialog is swallowed, so the dialog simply
		// does not appear.
		try {
			AlertDialog dialog = new AlertDialog.Builder(parentTask.server.activity)
			.setPositiveButton(parentTask.server.activity.getString(AdServer.okButtonLabels[AdServer.languageIndex]), null)
			.setMessage(parentTask.server.activity.getString(AdServer.noAdMessages[AdServer.languageIndex]))
			.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} 
		catch (Exception e) {}
	}
	
}
