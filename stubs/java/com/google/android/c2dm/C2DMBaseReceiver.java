// Stand-in for the C2DM push client class of this name (not served by any registry); not the
// real library. The service base that the app's C2DMReceiver extends: C2DMBroadcastReceiver
// hands it each REGISTRATION and RECEIVE intent, and it calls the matching callback.
package com.google.android.c2dm;

import java.io.IOException;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class C2DMBaseReceiver extends IntentService {
	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private final String senderId;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	public void onRegistrered(Context context, String registrationId) throws IOException {
	}

	public void onUnregistered(Context context) {
	}

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (REGISTRATION_ACTION.equals(intent.getAction())) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (error != null) {
				onError(this, error);
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(this);
			} else if (registrationId != null) {
				try {
					onRegistrered(this, registrationId);
				} catch (IOException e) {
					Log.w("C2DM", "registration of " + senderId + " failed", e);
					onError(this, e.toString());
				}
			}
		} else if (RECEIVE_ACTION.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
