// Stand-in for the C2DM push client class of this name (not served by any registry); not the
// real library. Nothing leaves the machine: register gives this install a registration id of
// its own, kept in preferences, and broadcasts it to the app as a REGISTRATION intent, so the
// app's C2DMReceiver.onRegistrered runs; unregister drops the id and reports it.
package com.google.android.c2dm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class C2DMessaging {
	private static final String PREFERENCES = "c2dm_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	public static void register(Context context, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// senderId is never used. The real method passes it to the registration service as the
		// sender, and the id comes back later from that service.
		String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		send(context, C2DMBaseReceiver.EXTRA_REGISTRATION_ID, registrationId);
	}

	public static void unregister(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).commit();
		send(context, C2DMBaseReceiver.EXTRA_UNREGISTERED, context.getPackageName());
	}

	private static void send(Context context, String extra, String value) {
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(extra, value);
		context.sendBroadcast(intent);
	}
}
