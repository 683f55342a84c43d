/*
 * Builds and posts status-bar notifications, each poster under its own id, so a later post
 * replaces its earlier one and cancel removes it. Ids come from a static counter shared by all
 * instances.
 */
package com.selletor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationPoster {

	private final NotificationManager manager;
	private final Context context;
	private final int id;
	private final boolean enabled;
	private static int idCounter = -1;

	public NotificationPoster(Context context, boolean enabled) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		// The first poster gets id 0, the next 1, and so on.
		id = ++idCounter;
		this.enabled = enabled;
	}
	
	public static Notification build (final Context context, int icon,
			String tickerText, String longText, boolean ongoing) {
		Notification notification = new Notification(icon, tickerText,
		System.currentTimeMillis());
	
		// Ongoing notices stay until cancelled; others clear when the user taps them.
		if(ongoing)
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		else
			notification.flags |= Notification.FLAG_AUTO_CANCEL; 
	
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, tickerText,
			/* contentText= */longText, contentIntent);
		notification.contentIntent = contentIntent;
		
		return notification;
	}

	public void post(int icon, String tickerText, String longText,
			boolean ongoing) {
		Notification n = build(this.context, icon, tickerText, longText, ongoing);
		// When disabled, the notification is still built but not posted; cancel below runs either
		// way.
		if(enabled) manager.notify(id, n);
	}
	
	public void post(Notification n){
		if(enabled) manager.notify(id, n);
	}

	public void cancel() {
		manager.cancel(id);
	}
}
