/*
 * Abstract broadcast receiver tied to one Context. register subscribes it to
 * scan-results-available broadcasts, unregister removes it, and subclasses supply onReceive.
 */
package com.daltato.sensors.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Receiver for Wi-Fi scan result broadcasts, registered on the given context.
 */
public abstract class WifiScanReceiver extends BroadcastReceiver {

	private final Context context;

	public WifiScanReceiver(Context context) {
		this.context = context;
	}

	public void register() {
		this.context.registerReceiver(this, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/**
	 * Android throws IllegalArgumentException if this receiver is not currently registered, so
	 * each call must follow a register.
	 */
	public void unregister() {
		this.context.unregisterReceiver(this);
	}

}
