/*
 * Handles push-messaging callbacks: a registration stores the token, and each incoming message is
 * filtered for recent duplicates, the user preference and blocked types before a notification with
 * a launch intent is built. The title comes from the subject, else the title field, else a string
 * resource.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftIMHM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftIMHM.PushNotification.Prefs;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Vector;

public class GCMIntentService extends GCMBaseIntentService
{
	/**
	 * Static, so recent message ids are shared by every service instance; the constructor creates
	 * it only once.
	 */
	static Vector recentIds = null;

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	
		if (null == recentIds)
			recentIds = new Vector();
	}

	@Override
	protected final void onUnregistered(Context context, String registrationId)
	{
		GCMRegistrar.isRegisteredOnServer(context);
	}

	@Override
	protected final void onError(Context context, String errorId)
	{
	}

	@Override
	protected final void onMessage(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		
		if (extras != null)
		{			
			try
			{
				// Skip messages that were already delivered recently
				String id = (String) extras.get("id");
				// If id is not a String, the cast throws and the message goes on without the
				// duplicate check. A message with no id stores null, so the next id-less message
				// is skipped.
				if(recentIds.contains(id))
					return;
				else
				{
					// Clearing once more than five ids are held keeps at most six: the seventh
					// distinct id empties the list and becomes its only entry.
					if(recentIds.size() > 5)
						recentIds.clear();
					recentIds.add(id);
				}
			}
			catch(Exception ex)
			{
			}
			

			if (Prefs.isEnabled(context))
			{
				if (extras != null)
				{
					if (extras.isEmpty())
						return;
					String message_subject = (String) extras.get("subject");
					String message_reply_to = (String) extras.get("reply_to");
					String message_title = (String) extras.get("title");
					String message_type = (String) extras.get("type");
					String message_body = (String) extras.get("body");
					String message_url = (String) extras.get("url");

					// Subject wins over title, so subject "Hi" with title "News" gives "Hi".
					if (message_subject != null && message_subject.length() != 0)
					{
						message_title = message_subject;
					}
					else if (message_title == null || message_title.length() <= 0)
					{
						message_title = context.getString(2131034483);
					}

					// A message lacking a type or body, or with a blocked type, produces no
					// notification.
					if (message_type == null || message_body == null || C2DMAndroidUtils.isTypeBlock(message_type))
					{
						return;
					}
					if (message_type.equals("play"))
					{
						// The reply_to value is copied into friend_id so that the extras passed to
						// the launch intent below carry it.
						extras.putString("friend_id", message_reply_to);
					}
					if (extras.containsKey("customIcon"))
					{
						// Both static fields are set for every message, so a message without
						// customIcon resets them and no icon carries over from an earlier one.
						C2DMAndroidUtils.customIconEnabled = true;
						C2DMAndroidUtils.customIconUrl = (String) extras.get("customIcon");
					}
					else
					{
						C2DMAndroidUtils.customIconEnabled = false;
						C2DMAndroidUtils.customIconUrl = null;
					}
					C2DMAndroidUtils.generateNotification(context, message_title, message_body,
							C2DMAndroidUtils.getLaunchIntent(context, message_title, message_type, message_url,
									extras));
				}
			}
		}
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId)
	{
		return super.onRecoverableError(context, errorId);
	}

	@Override
	public final void onDeletedMessages(Context context, int total)
	{
	}

	@Override
	protected final void onRegistered(Context context, String token)
	{
		// Only a non-empty registration token is stored and marks the token as ready.
		if (token != null && token.length() > 0)
		{
			// The token is saved before it is marked ready.
			C2DMAndroidUtils.setGCMRegistrationId(context, token);
			C2DMAndroidUtils.setTokenReady();
		}
	}
}
