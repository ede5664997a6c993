/*
 * Builds an expandable notification through Notification.Builder, with the fixed small icon and a
 * large icon decoded from PushTheme's icon resource. A BigTextStyle repeats the title and shows
 * the full content text when expanded. buildNotification copies its arguments into the PushBuilder
 * fields and then calls build, so build depends on those fields being set first.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;

public final class BigTextPushBuilder extends PushBuilder {
	public BigTextPushBuilder(Context context) {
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
		// Notification channels exist only from Android O. Inside the do-not-disturb window the
		// quiet channel is chosen and outside it the regular one, matching the defaults decision
		// below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			builder.setChannelId(DontDisturbPolicy.isDontDisturbeTime(context) ? PushBuilder.QUIET_CHANNEL_ID
					: PushBuilder.CHANNEL_ID);
		}

		if (!DontDisturbPolicy.isDontDisturbeTime(context)) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}

		Notification.BigTextStyle bigtextstyle = new Notification.BigTextStyle();
		bigtextstyle.setBigContentTitle(title);
		bigtextstyle.bigText(contentText);
		builder.setStyle(bigtextstyle);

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
