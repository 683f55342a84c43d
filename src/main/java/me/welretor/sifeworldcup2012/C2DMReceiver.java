/*
 * Turns C2DM push callbacks into server registration and status-bar notifications. A new
 * registration id is sent to the server together with the stored user's id. An incoming message is
 * handled only while a user is logged in. Its JSON payload is read for an alert, a title and an
 * optional check-in id. A check-in id opens that check-in's comments screen, while other messages
 * open the main screen through a custom layout. A static counter shared by both kinds numbers the
 * notifications.
 */
package me.welretor.sifeworldcup2012;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.c2dm.C2DMBaseReceiver;

import me.welretor.WelreTorApplication;
import me.welretor.WelreTorMain;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Handle registration and unregistration errors.
 * 
 * 
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Check-in and general messages use separate notification IDs. A new message replaces the
	 * earlier one of its own kind, while the other kind stays shown.
	 */
	private static final int NOTIFY_ME_ID = 2601;
	private static final int GOD_NOTIFY_ME_ID = 2602;
	/**
	 * Shared by both notification kinds and shown as the notification's number. It counts messages
	 * since the process started, e.g. the third message received shows 3.
	 */
	static int count = 0;
	/**
	 * Extra key under which the check-in id travels to the comments screen.
	 */
	private static final String INTENT_ARG_CHECK_IN_ID = "CHECK_IN_ID";
	
	public C2DMReceiver() {
		super("push@sender.example");
	}

	@Override
	public void onRegistrered(Context context, String registrationId) {
		Log.w("DD", registrationId);
		// The registration id goes straight to the server for the stored user, through
		// performDeviceRegistration.
		performDeviceRegistration(registrationId, context);
	}

	@Override
	public void onUnregistered(Context context) {
		Log.w("C2DMReceiver-onUnregistered", "got here!");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("DD", "Push Notification registration error" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Messages that arrive while no user is logged in are dropped without a notification. Any
		// exception while notifying is only printed.
		if(StateManager.isLoggedIn(this.getApplicationContext())){
			Log.w("C2DMReceiver", intent.getStringExtra("payload"));
			String payload = intent.getStringExtra("payload");
			try {
				notifyUser(payload, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parse the payload and notify the user.
	 * 
	 * @param payload
	 * @param context
	 */
	private void notifyUser(final String payload, final Context context) {
		String message = null;
		JSONObject jPayload = null;
		JSONObject jAps = null;
		String checkInId = null;
		// The payload is expected as JSON with an "aps" object holding "alert" and "Title", plus a
		// top-level "CheckInId". When parsing fails, jAps stays null, so the lookups below throw,
		// are caught, and leave message and title null.
		try {
			jPayload = new JSONObject(payload);
			jAps = (JSONObject) jPayload.get("aps");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		try {
			message = jAps.get("alert").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String title = null;
		try {
			title = jAps.get("Title").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An absent "CheckInId" throws JSONException and leaves checkInId null, which selects
			// the general branch.
			checkInId = jPayload.get("CheckInId").toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		final WelreTorApplication application = (WelreTorApplication)getApplication();
		application.initialize();
		// Worked case: {"aps":{"alert":"Hi"},"CheckInId":42} opens the comments screen with
		// CHECK_IN_ID "42" and the app name as title.
		if(checkInId!=null){
			final Intent intent = new Intent(context, CheckinCommentsFragmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(INTENT_ARG_CHECK_IN_ID, checkInId);
	
			Log.d("DD", this.getClass().getSimpleName() + " checkin id is " + checkInId);
			
			if(title == null){
				title = this.getString(R.string.app_name);
			}
	
			// Make notification
			Notification note = new Notification(R.drawable.notifications_icon, title, System.currentTimeMillis());
			PendingIntent i = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			note.setLatestEventInfo(context, title, message, i);
	
			note.defaults |= Notification.DEFAULT_VIBRATE;
			note.defaults |= Notification.DEFAULT_LIGHTS;
			note.number = ++count;
			// Vibration pattern in milliseconds: a 500 delay first, then alternating on and off
			// times.
			note.vibrate = new long[] { 500, 200, 200, 500 };
			note.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTIFY_ME_ID, note);
		} else {
			final Intent intent = new Intent(context, WelreTorMain.class);
			if(title == null){
				title = "Message from " + this.getString(R.string.app_name);
			}
	
			// Make notification
			Notification note = new Notification(R.drawable.notifications_icon, title, System.currentTimeMillis());
			PendingIntent i = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			note.defaults |= Notification.DEFAULT_VIBRATE;
			note.defaults |= Notification.DEFAULT_LIGHTS;
			note.number = ++count;
			note.vibrate = new long[] { 500, 200, 200, 500 };
			note.flags |= Notification.FLAG_AUTO_CANCEL;
			// The general message uses a custom layout instead of setLatestEventInfo, so its tap
			// target is set directly through contentIntent.
			RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification_layout);
			contentView.setImageViewResource(R.id.image, R.drawable.notifications_icon);
		    contentView.setTextViewText(R.id.textTitle, title);
		    contentView.setTextViewText(R.id.textMessge, message);
		    note.contentView = contentView;
		    note.contentIntent=i;
			
			mNotificationManager.notify(GOD_NOTIFY_ME_ID, note);
		}
	}

	/**
	 * The order of doCall's arguments must match the casts in callApi: the Integer user id first,
	 * then the String registration id. The server's reply is ignored.
	 */
	protected void performDeviceRegistration(String registrationId, Context context) {
		ApiCaller<String> action = new ApiCaller<String>(context, "PushNotificationRegistration") {

			@Override
			protected String callApi(Object... args) throws ResponseException {
				return ServerApi.pushRegistration((Integer) args[0], (String) args[1]);
			}

			@Override
			protected void onCallback(String result, Object... do_call_args) {
			}
		};
		// Needs a stored user, since that user's id is read here.
		action.doCall(WelreTorApplication.getUser(getApplicationContext()).getUserId(), registrationId);
	}
}
