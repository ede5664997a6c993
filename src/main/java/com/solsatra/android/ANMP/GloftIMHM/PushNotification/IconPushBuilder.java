/*
 * Builds a notification through Notification.Builder with the fixed small icon and a large icon
 * decoded from PushTheme's icon resource. Default sound, vibration and lights are added only
 * outside the do-not-disturb window, and no channel or style is set. buildNotification first
 * copies its arguments into the PushBuilder fields and then calls build, so build alone uses the
 * last stored values.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

public final class IconPushBuilder extends PushBuilder {

	public IconPushBuilder(Context context) {
		super(context);
	}

	@Override
	public final Notification build() {
		android.app.Notification.Builder builder = new android.app.Notification.Builder(
				context);
		// small icon is a drawable resource id
		builder.setContentTitle(title).setContentText(contentText)
				.setContentInfo(contentInfo)
				.setSmallIcon(0x7f020066).setWhen(when)
				.setContentIntent(contentIntent).setTicker(title)
				.setAutoCancel(autoCancel);

		if (!DontDisturbPolicy.isDontDisturbeTime(context)) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}

		builder.setLargeIcon(BitmapFactory
				.decodeResource(context.getResources(), PushTheme.getIcon()));
		return builder.getNotification();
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
