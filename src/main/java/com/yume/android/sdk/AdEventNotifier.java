/*
 * Queues ad lifecycle events for an AdActivity to handle on its UI thread. Each dispatch method
 * passes the current blockType and one event to dispatchEvent, which appends an AdEventRecord to
 * the activity's eventQueue and creates the list if needed. Events that are ADCOMPLETED, or carry
 * it, first call api.onAdCompleted with blockType and completed and then reset both fields, so
 * callers set them before dispatching.
 */
package com.yume.android.sdk;

import java.util.ArrayList;

/** @exclude */
final class AdEventNotifier
{
	private YuMeAPIInterfaceImpl api = null;
	YuMeAdBlockType blockType = YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE;
	boolean completed = false;

	AdActivity activity = null;
	
	public AdEventNotifier( YuMeAPIInterfaceImpl api )
	{
		this.api = api;
	}
	
	public final void dispatchPresent()
	{
		dispatchEvent( blockType, YuMeAdEvent.YUME_ADEVENT_ADPRESENT, YuMeAdEvent.YUME_ADEVENT_NONE, null );
	}
	
	public final void dispatchPlaying()
	{
		dispatchEvent( blockType, YuMeAdEvent.YUME_ADEVENT_ADPLAYING, YuMeAdEvent.YUME_ADEVENT_NONE, null );
	}
	
	public final void dispatchCompleted()
	{
		dispatchEvent( blockType, YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED, YuMeAdEvent.YUME_ADEVENT_NONE, null );
	}
	
	public final void dispatchError( String errorDetails )
	{
		dispatchEvent( blockType, YuMeAdEvent.YUME_ADEVENT_ADERROR, YuMeAdEvent.YUME_ADEVENT_NONE, errorDetails );
	}
	
	public final void dispatchAbsent()
	{
		// Absent carries ADCOMPLETED as otherEvent, so it also triggers the completion report and
		// the reset.
		dispatchEvent( blockType, YuMeAdEvent.YUME_ADEVENT_ADABSENT, YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED, null );
	}

	 final void dispatchEvent( YuMeAdBlockType blockType, YuMeAdEvent event, YuMeAdEvent otherEvent, String details )
	{
		if(event == YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED || otherEvent == YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED){
			api.onAdCompleted(blockType, completed);	
		}

		AdActivity activity = this.activity;

		try
		{
			// With no activity set this throws a NullPointerException that is caught below; the
			// record is lost, but the reset at the end still runs.
			if( activity.eventQueue == null )
				activity.eventQueue = new ArrayList<AdEventRecord>();
			if( activity.eventQueue != null )
			{
				AdEventRecord eventRecord = new AdEventRecord();
				eventRecord.blockType = blockType;
				eventRecord.event = event;
				eventRecord.otherEvent = otherEvent;
				eventRecord.message = details;
				activity.eventQueue.add( eventRecord );
				
				// A size of 1 means the queue was empty before this add, so eventRunnable is
				// posted once; records added while entries remain post nothing more.
				if( activity.eventQueue.size() == 1 )
					activity.runOnUiThread( activity.eventRunnable );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		if(event == YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED || otherEvent == YuMeAdEvent.YUME_ADEVENT_ADCOMPLETED){
			this.blockType = YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE;
			this.completed = false;
		}
	}
}
