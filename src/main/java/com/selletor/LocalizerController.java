/*
 * Owns the lifecycle of one AbstractLocalizer and passes its pose estimates on to registered
 * listeners. startLogging must run first: it builds a LocationSource through the LocalizerStarter,
 * then creates and starts the localizer through the LocalizerFactory. startLocalizing then
 * attaches the observer, applies the initial location and enqueues a first scan event.
 * stopLocalizing detaches the observer and calls run2, and stopLogging stops and drops the
 * localizer so logging can start again. Mode, initial location and scan interval are kept in
 * fields, applied at once while localizing and otherwise used at the next start.
 */
package com.selletor;
import com.google.common.base.Preconditions; import org.apache.thrift.TException; import com.google.common.base.Throwables;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.daltato.sensors.wifi.WifiScannerContinuous;
import com.daltato.service.LocalizerService;
import com.daltato.service.data.LocalizerState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalizerController {
    /**
     * Default factory: builds a WifiEnvironment with toasts hidden and resolves a log target from
     * demo settings with the demo disabled. It then assembles accelerometer, magnetometer and wifi
     * recorders, each honouring logToFile, into a new run for the floor and the client-mode query
     * of the location source.
     */
    public static final LocalizerFactory DEFAULT_FACTORY = new LocalizerFactory() {
        @Override
        public AbstractLocalizer create(
                Context context,
                FloorManager floor,
                ServerUrls settings,
                WifiScannerContinuous wifi,
                LocationSource location,
                StoragePaths paths,
                boolean logToFile) {
            Environment2 environment = new WifiEnvironment(
                    context,
                    wifi,
                    settings,
                    WifiEnvironment.ToastBehavior.HIDE);

            DemoRunner.RunSettings demoSettings = new DemoRunner.RunSettings();
            demoSettings.enabled = false;
            demoSettings.runInfo = paths;
            RunLog.LogTarget logTarget = environment.lookupSettings(demoSettings);

            return new DemoRunner(environment.getDeviceInfo(), environment.getListener())
                    .addLogSpec(new SensorRecorder.AccelerometerRecorder(context), logToFile)
                    .addLogSpec(new SensorRecorder.MagnetometerRecorder(context), logToFile)
                    .addLogSpec(new WifiScanReceiver("LiveLocalizerBuilder", wifi), logToFile)
                    .configureDemoRun(demoSettings, logTarget)
                    .newRun(
                            floor,
                            location.toQuery(Config.Mode.CLIENT));
        }
    };

    private final String tag = getClass().getSimpleName();
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and the estimate
     * callback.
     */
    private final List<LocalizerListener> listeners = new ArrayList<>();

    public AbstractLocalizer localizer;
    private LocationSource dataSource;

    public LocationPoster initialLocation = null;
    public LocalizerType mode = LocalizerService.defaultLocalizerType;
    /**
     * Stays -1 until setScanInterval is called; startLogging passes it to the wifi scanner as it
     * stands.
     */
    public long scanInterval = -1;

    /**
     * Records where logging was first started, so a duplicate startLogging can report that stack
     * trace.
     */
    private Throwable startTrace;

    private final LocalizerFactory factory;
    private final Context context;
    private final LocationLoader configSource;
    private final ServerUrls uploadConfig;
    private final FloorManager sensorConfig;
    private final WifiScannerContinuous wifiScanner;
    /**
     * Each getter reads dataSource when it runs, so the paths follow the source created by the
     * latest startLogging; the temp path is always empty.
     */
    private final StoragePaths deviceInfo = new StoragePaths() {
        @Override
        public String getDataPath() {
            return dataSource.describe();
        }

        @Override
        public String getCachePath() {
            return dataSource.getKey();
        }

        @Override
        public String getTempPath() {
            return "";
        }

        @Override
        public String getOutputPath() {
            return dataSource.toQuery(Config.Mode.CLIENT).toString();
        }
    };

    private final LocalizerObserver stateListener = new LocalizerObserver() {
        @Override
        public void onEstimate(PoseEstimate v) {

            synchronized (listeners) {

                // One LocalizerState is built per estimate and shared by every listener.
                LocalizerState state = new LocalizerState(v);
                for (final Iterator<LocalizerListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final LocalizerListener listener = iterator.next();
                    try {
                        listener.updateLocalizedState(state);
                    } catch (DeadObjectException e) {
                        Log.w(tag, "Listener is a dead object?", e);
                        iterator.remove();
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    };

    public LocalizerController(
            LocalizerFactory factory,
            FloorManager sensorConfig,
            Context context,
            LocationLoader locations,
            ServerUrls uploadConfig,
            WifiScannerContinuous wifi) {
        this.factory = factory;
        this.context = context;
        this.configSource = locations;
        this.uploadConfig = uploadConfig;
        this.sensorConfig = sensorConfig;
        this.wifiScanner = wifi;
        // File logging stays off unless setLoggingEnabled(true) is called before startLogging.
        this.loggingEnabled = false;
    }

    public LocalizerController(
            Context context,
            FloorManager sensors,
            LocationLoader locations,
            ServerUrls uploadConfig,
            WifiScannerContinuous wifi) {
        this(DEFAULT_FACTORY, sensors, context, locations, uploadConfig, wifi);
    }

    /**
     * True between startLocalizingInternal and stopLocalizing; whenever it is set, isLocalizing
     * checks that a localizer exists and throws IllegalStateException if not.
     */
    private boolean localizing = false;

    public boolean isLocalizing() {
        if (localizing) {
            Preconditions.checkState(localizer != null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when already localizing or once started. An interrupted starter returns false
     * and leaves the state unchanged, while an IOException becomes a RuntimeException carrying the
     * stack trace as text. startLogging must come first, because startLocalizingInternal needs
     * dataSource and the localizer.
     */
    public boolean startLocalizing(LocalizerStarter starter) {
        Log.d(tag, "starting localizer");
        if (isLocalizing()) {
            Log.w(tag, "localizer is already started");
            return true;
        } else {
            try {
                starter.start(sensorConfig);
                startLocalizingInternal();
                return true;
            } catch (IOException e) {
                throw new RuntimeException(Throwables.getStackTraceAsString(e));
            } catch (InterruptedException e) {
                Log.i(tag, "Startup was interrupted");
                return false;
            }
        }
    }

    private boolean loggingEnabled;

    /**
     * Only one localizer may exist at a time: a second call while one exists reports an error with
     * the first start's trace and does nothing else.
     */
    public void startLogging(LocalizerStarter starter) {
        if (localizer != null) {
            String trace = Throwables.getStackTraceAsString(startTrace);
            String msg = isLocalizing()
                    ? "Attempt to start logging sensors but already localizing ??!!!?."
                    : "Attempt to start logging sensors that aren't localizing !!!!!!!!!!";
            ErrorUtil.report(new Throwable(msg + "   duplicate sensor logging start request. first started in " + '\n' + trace ));
        } else {
            Log.i(tag, "Starting to log sensors");
            startTrace = new Throwable("sensor logging started");
            // The stored interval, -1 if none was set, is applied before the source and the
            // localizer are created.
            wifiScanner.setScanInterval(scanInterval);
            try {
                dataSource = starter.createSource(configSource);

                // loggingEnabled is read at this point, so later changes affect only localizers
                // created by later calls.
                localizer = factory.create(
                        context,
                        sensorConfig,
                        uploadConfig,
                        wifiScanner,
                        dataSource,
                        deviceInfo,
                        loggingEnabled);
                localizer.start();
            } catch (IOException e) {
                Log.e(tag, "Failed to start logging sensors", e);
                // Both checked failures are logged and rethrown unchecked. If the failure comes
                // from start, localizer stays assigned, so stopLogging is needed before
                // startLogging can create a new one.
                throw Throwables.propagate(e);
            } catch (TException e) {
                Log.e(tag, "Failed to start logging sensors", e);
                throw Throwables.propagate(e);
            }
        }
    }

    private void startLocalizingInternal() {
        // The flag is set only after the observer, initial location, first scan event and reset,
        // all with one shared timestamp, so isLocalizing stays false if any of those steps throws.
        Preconditions.checkState(dataSource != null);

        // Register the state listener with the localizer
        localizer.addObserver(stateListener);
        if (null != initialLocation) {
            localizer.setInitialLocation(initialLocation);
        }
        long timestamp = NanoClock.nanoTime();
        localizer.enqueue(
                new LocalizerEvent.ScanEvent(timestamp, mode, dataSource));
        localizer.reset(timestamp, dataSource);
        this.localizing = true;
    }

    public void stopLocalizing() {
        if (!isLocalizing()) {
            Log.w(tag, "localizer is already stopped");
        } else {
            Log.d(tag, "stopping localizer");
            // Only localizing ends here; the localizer object stays alive for logging until
            // stopLogging.
            localizer.removeObserver(stateListener);
            localizer.run2();
            this.localizing = false;
        }
    }

    public void stopLogging() {
        // Stops localizing first, so the observer is removed before the localizer is stopped and
        // released.
        if (isLocalizing()) {
            new Throwable("Attempting to stop logging sensors before you stopped localizing - doing that for you");
            stopLocalizing();
        }
        if (localizer != null) {
            localizer.stop();
            // Clearing the field lets a later startLogging create a new localizer instead of
            // reporting a duplicate.
            localizer = null;
        }
        // Only a warning is logged; the scanner is not stopped here.
        if (!wifiScanner.isStopped()) {
            Log.w(tag, "Wifi scanner is still running!  Someone left an observer behind.");
        }
    }

    /**
     * The mode is always stored. While localizing, a scan event with the caller's timestamp
     * applies it at once; otherwise the next startLocalizing picks it up.
     */
    public void updateMode(long timestamp, LocalizerType type) {
        this.mode = type;
        if (isLocalizing()) {
            localizer.enqueue(
                    new LocalizerEvent.ScanEvent(timestamp, type, dataSource));
        }
    }

    /**
     * Sets the initial location, applying it at once while localizing
     */
    public void setInitialLocation(LocationPoster init) {
        // Clearing first sends the localizer a clear for the previous location before the new one
        // is set.
        clearInitialLocation();
        initialLocation = init;
        if (isLocalizing()) {
            localizer.setInitialLocation(init);
        }
    }

    /**
     * Clears the initial location
     */
    public void clearInitialLocation() {
        if (isLocalizing()) {
            if (initialLocation != null) {
                localizer.clearInitialLocation(initialLocation);
            }
        }
        initialLocation = null;
    }

    /**
     * Updates the scan interval
     */
    public void setScanInterval(long intervalMs) {
        scanInterval = intervalMs;
        wifiScanner.setScanInterval(intervalMs);
    }

    /**
     * Returns an empty set when not localizing instead of asking a localizer that may not exist.
     */
    public Set<LocalizerType> getModes() {
        if (isLocalizing()) {
            return localizer.getLocalizerTypes();
        }
        return Collections.emptySet();
    }

    /**
     * Affects only localizers that later startLogging calls create.
     */
    public void setLoggingEnabled(final boolean enabled) {
        if (!enabled) {
            Log.w(tag, "Logging is disabled: self-healing and analytics will not be available");
        }
        loggingEnabled = enabled;
    }

    public interface LocalizerFactory {
        AbstractLocalizer create(
                Context context,
                FloorManager sensors,
                ServerUrls uploadSettings,
                WifiScannerContinuous scanner,
                LocationSource source,
                StoragePaths paths,
                boolean logToFile);
    }

    public void addListener(LocalizerListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocalizerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /*
     * Enqueues a new scan event with the current mode while localizing
     */
    public void refreshMode() {
        // Works like updateMode with the current mode and a fresh NanoClock timestamp, and does
        // nothing when not localizing.
        if (isLocalizing()) {
            localizer.enqueue(
                    new LocalizerEvent.ScanEvent(NanoClock.nanoTime(), mode, dataSource));
        }
    }
}
