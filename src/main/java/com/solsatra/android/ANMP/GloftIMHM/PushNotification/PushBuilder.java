package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds a push notification from the fields the setters fill; getBuilder picks the richest
 * builder the platform supports.
 */
public abstract class PushBuilder {

	// Notification channels of the push notifications (API 26 and later, where the channel, not
	// the notification, decides sound, vibration and lights): the quiet one serves the
	// do-not-disturb window
	static final String CHANNEL_ID = "push";
	static final String QUIET_CHANNEL_ID = "push_quiet";

	protected Context context;
	protected String title;
	protected String contentText;
	protected String contentInfo;
	protected int notificationId;
	protected long when;
	protected PendingIntent contentIntent;
	protected boolean autoCancel;

	public PushBuilder(Context context) {
		this.context = context;
	}

	public abstract Notification build();

	public abstract Notification buildNotification(String contentText, String title,
			int notificationId, long when, PendingIntent contentIntent);

	/**
	 * Both channels are created on every call from API 26. Creating a channel whose id already
	 * exists keeps the user's settings for it.
	 */
	public static PushBuilder getBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			// IMPORTANCE_DEFAULT plays sound. IMPORTANCE_LOW posts silently, which the quiet
			// channel relies on.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			manager.createNotificationChannel(new NotificationChannel(QUIET_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
		}
		// Jelly Bean and later get BigTextPushBuilder, Honeycomb up to Jelly Bean gets
		// IconPushBuilder, and older releases get BasicPushBuilder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return new BigTextPushBuilder(context);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new IconPushBuilder(context);
		}
		return new BasicPushBuilder(context);
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setContentTitle(String title) {
		this.title = title;
	}

	public void setWhen(long when) {
		this.when = when;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}
}
