/*
 * The receiver can be swapped or cleared at any time while this object stays inside the Intent
 * that was already sent.
 */
package me.dd.cache.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

/**
 * A ResultReceiver that travels to DDService and SyncIntentService as an Intent extra and hands each result on
 * to the Receiver that is set at the time; results that arrive with no receiver set are dropped.
 */
public class CResultReceiver extends ResultReceiver {
	/**
	 * May be null; setting it to null stops results from being handled.
	 */
	private Receiver mReceiver;

	public CResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		} else {
			Log.w("CResultReceiver", "Dropping result on floor for code " + resultCode);
		}
	}
}
