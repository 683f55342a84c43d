/*
 * Runs repeated Wi-Fi scans while at least one observer is attached. The first addObserver enables
 * Wi-Fi, registers the receiver, starts a scan and schedules a watchdog, and removing the last
 * observer undoes the registration. Each results broadcast builds one HexKey list from the
 * platform results, optionally adds native-library results, and passes it to every observer. It
 * then starts the next scan immediately in continuous mode, or once the interval and minimum gap
 * allow. The receiver, both runnables and the Handler share the timing fields.
 */
package com.daltato.sensors.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.common.collect.Sets;
import com.selletor.RuntimeConfig;
import com.selletor.CallbackRegistry;
import com.selletor.WifiScanRecord;
import com.selletor.LazyValue;
import com.selletor.RateTracker;
import com.selletor.HexKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages continuous WiFi scans and relays the results to observers.
 */
public class WifiScannerContinuous {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private final int defaultScanRate = 5;
	private final RateTracker scanRateSetting =
			new RateTracker("Wifi scan rate (scans/second): ", defaultScanRate,
					CallbackRegistry.Metric.WIFI_SCAN_RATE);
	private final WifiManager wifiManager;
	private final WifiScanReceiver scanReceiver;
	private final Handler handler;

	boolean registered = false;

	private final Runnable startScanRunnable = new Runnable() {

		@Override
		public void run() {
			scanRateSetting.tick();
			boolean startedOrPending = wifiManager.startScan();
			// The start time is recorded even when startScan returns false, so the watchdog counts
			// a failed request as a start.
			lastScanStartTime = System.currentTimeMillis();
			if (!startedOrPending) {
				logger.warn("could not start scan");
			} else {
				logger.trace("new scan dispatched");
			}
		}
	};

	// Settings/informative time values exist in millis
	private long minGapMillis = 0;
	/**
	 * -1 selects continuous mode: the next scan starts as soon as results arrive, and the watchdog
	 * uses a 1000 ms base period.
	 */
	private long scanIntervalMillis = -1;

	// Mutable and informative for the framework, but not settings
	private long lastScanStartTime;
	private long lastReceiveTime;

	private final Runnable watchdogRunnable;
	private final CopyOnWriteArrayList<ScanResultsListener> observers =
			new CopyOnWriteArrayList<ScanResultsListener>();
	private int scanResultCount;

	private int nativeScanMacCount;

	private int nativeUniqueMacCount;

	static {
		if ((Boolean) RuntimeConfig.nativeWifiScans.get().value) {
			try {
				System.loadLibrary("daltato");
			} catch (UnsatisfiedLinkError e) {
				Log.e(WifiScannerContinuous.class.getSimpleName(),
						"Not doing native scans, couldn't link with the native lib.");
				RuntimeConfig.nativeWifiScans.force(false);
			}
		}
	}

	/**
	 * Handle returned by init and passed to the native fetch calls; it stays 0 when native scans
	 * are off.
	 */
	private long nativeHandle = 0;
	private boolean showSlowScanWarning;

	/**
	 * Receives Wifi scans, relays them to observers using the observer
	 * interface.
	 *
	 * @param context
	 */
	public WifiScannerContinuous(Context context, WifiManager wifiManager,
			boolean warnOnSlowScans) {
		showSlowScanWarning = warnOnSlowScans;
		if ((Boolean) RuntimeConfig.nativeWifiScans.get().value) {
			nativeHandle = init();
		}
		this.wifiManager = wifiManager;
		scanReceiver = new WifiScanReceiver(context) {
			public void onReceive(Context context, Intent intent) {
				long now = System.currentTimeMillis();
				lastReceiveTime = now;
				dispatchScanResults();

				if (scanIntervalMillis == -1) {
					logger.trace("WifiScannerContinuous next CONTINUOUS");
					startScanRunnable.run();
				} else {
					// Start another scan once both the scan interval
					// since the last scan start and the minimum gap
					// since the last result have passed
					long postByReceive =
							lastReceiveTime + minGapMillis;
					long postByTime =
							lastScanStartTime + scanIntervalMillis;
					long postBy = Math.max(postByTime, postByReceive);
					if (now >= postBy) {
						long timeSince =
								now - lastScanStartTime;
						logger.debug(
								"WifiScannerContinuous after {} > {}",
								timeSince, scanIntervalMillis);

						startScanRunnable.run();
					} else {
						logger.debug(
								"WifiScannerContinuous not yet, waiting until t={}",
								postBy);
						handler.postDelayed(startScanRunnable, postBy
								- now);
					}
				}
			}
		};
		CallbackRegistry.register(CallbackRegistry.Metric.VISIBLE_APS,
				new CallbackRegistry.Listener() {
				});

		CallbackRegistry
				.register(
						CallbackRegistry.Metric.TIME_SINCE_LAST_SCAN,
						new CallbackRegistry.Listener() {
						});

		// The receiver reads handler only when a broadcast arrives, and that can happen only after
		// startScanning registers it, by which time this final field is set. new Handler() binds
		// to the constructing thread's Looper.
		handler = new Handler();
		watchdogRunnable = new Runnable() {

			@Override
			public void run() {
				// Example: interval 2000 and gap 500 give a 2500 ms period, so a scan is forced
				// after 7500 ms without a start, and the watchdog reposts every 7500 ms.
				long slowScanInterval = 1000;
				if (scanIntervalMillis != -1) {
					slowScanInterval = scanIntervalMillis
							+ minGapMillis;
				}
				// Start a scan if we haven't started any scans
				// for a period 3x the set rate.
				long slowScanIntervalx3 = 3 * slowScanInterval;
				if ((System.currentTimeMillis() - lastScanStartTime) > slowScanIntervalx3) {
					startScanRunnable.run();
					logger.warn("A scan appears to be lost. Requesting another scan.");
					if (showSlowScanWarning) {
						Toast.makeText(
								context,
								"Wi-Fi scan rate slow! This will reduce the quality of your mapping and positioning.",
								Toast.LENGTH_LONG).show();
						// The warning is shown at most once per scanner instance.
						showSlowScanWarning = false;
					}
				}

				// The watchdog reposts itself, so it keeps running until stopScanning removes it.
				handler.postDelayed(this, slowScanIntervalx3);
			}
		};
	}

	private native long init();

    private native boolean fetchLastScanResults(long nativeHandle);

    private native String[] getLastScanMacs(long nativeHandle);

    private native double[] getLastScanRssis(long nativeHandle);

	public WifiScannerContinuous(Context context, boolean warnOnSlowScans) {
		this(context, (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE), warnOnSlowScans);
	}

	private void dispatchScanResults() {
		List<ScanResult> scanResults = wifiManager.getScanResults();
		List<HexKey> scans = WifiScanRecord.fromScanResults(scanResults);
		// Counts only the platform records, before any native entries are appended.
		scanResultCount = scans.size();

		if ((Boolean) RuntimeConfig.nativeWifiScans.get().value) {
			boolean fetchedScanResults =
					fetchLastScanResults(nativeHandle);
			if (fetchedScanResults) {
				// Add the scans from the native layer to the
				// list of results.
				String[] macs =
						getLastScanMacs(nativeHandle);
				double[] rssis =
						getLastScanRssis(nativeHandle);

				nativeScanMacCount = macs.length;
				HashSet<Object> uniqueMacs = Sets.newHashSet();
				// Native entries are appended only when the MAC and RSSI arrays match in length.
				// On a mismatch nothing is added and the unique count becomes 0.
				if (macs.length == rssis.length) {
					for (int i = 0; i < macs.length; i++) {
						scans.add(new HexKey(macs[i],
								rssis[i], macs[i], 0));
						uniqueMacs.add(macs[i]);
					}
				} else {
					logger.error("Different number of rssis & macs");
				}
				nativeUniqueMacCount =
						uniqueMacs.size();
			} else {
				// -1 in both counters marks a failed native fetch.
				nativeUniqueMacCount = -1;
				nativeScanMacCount = -1;
				logger.warn("Failed to pull native scan info");
			}
		}
		logger.trace("This scan notifies the following observers {}",
				LazyValue.commandOf(":", observers));
		// CopyOnWriteArrayList iterates over a snapshot, so observers added or removed during a
		// callback do not disturb this loop.
		for (ScanResultsListener l : observers) {
			l.onScanResults(scans);
		}

	}

	public interface ScanResultsListener {
		public abstract void onScanResults(List<HexKey> scanRecord);
	}

	/**
	 * Scanning starts only on the change from zero observers to one.
	 */
	public synchronized void addObserver(ScanResultsListener observer) {
		observers.add(observer);
		if (observers.size() == 1) {
			startScanning();
		}
	}

	public synchronized void removeObserver(ScanResultsListener observer) {
		logger.warn("WifiScannerContinuous removing observer {}, {}", observer,
				Thread.currentThread().getStackTrace().toString());
		observers.remove(observer);
		if (observers.isEmpty()) {
			stopScanning();
		}

	}

	/**
	 * The registered flag guards against double registration of the receiver. The first watchdog
	 * run is delayed by the current scan interval.
	 */
	private void startScanning() {
		if (registered) {
			logger.warn("scanner is already registered, ignoring");
			return;
		}
		registered = true;

		wifiManager.setWifiEnabled(true);

		scanReceiver.register();

		startScanRunnable.run();

		handler.postDelayed(watchdogRunnable, scanIntervalMillis);
	}

	/**
	 * Not synchronized. The new value is read at the next results broadcast or watchdog run, and
	 * -1 restores continuous mode.
	 */
	public void setScanInterval(long scanIntervalMillis) {
		this.scanIntervalMillis = scanIntervalMillis;
	}

	private void stopScanning() {
		if (!registered) {
			logger.warn("scanner is already stopped, ignoring");
			return;
		}
		// After the receiver is unregistered, no further results reach dispatchScanResults.
		registered = false;
		handler.removeCallbacks(watchdogRunnable);
		scanReceiver.unregister();
	}

	public boolean isStopped() {
		return !registered;
	}

}
