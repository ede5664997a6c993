/*
 * Builds a notification with the legacy Notification constructor and setLatestEventInfo, using the
 * fields inherited from PushBuilder. buildNotification stores its arguments in those fields and
 * then calls build, so a direct call to build uses whatever values were set last.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class BasicPushBuilder extends PushBuilder {
	public BasicPushBuilder(Context context) {
		super(context);
	}

	@Override
	public final Notification build() {
		Notification notification = null;
		notification = new Notification(PushTheme.getIcon(), title, when);
		notification.setLatestEventInfo(context, title, contentText, contentIntent);
		// OR-ing the flag in keeps any bits the constructor already set.
		if (autoCancel) {
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		}

		// Sound, vibration and lights (all defaults) are added only outside the do-not-disturb
		// window.
		if (!DontDisturbPolicy.isDontDisturbeTime(context)) {
			notification.defaults = notification.defaults | Notification.DEFAULT_ALL;
		}

		return notification;
	}

	@Override
	public final Notification buildNotification(String contentText, String title,
			int notificationId, long when, PendingIntent contentIntent) {
		this.contentText = contentText;
		this.title = title;
		this.notificationId = notificationId;
		this.when = when;
		this.contentIntent = contentIntent;
		return build();
	}

}
