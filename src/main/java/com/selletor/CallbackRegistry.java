/*
 * Keeps one process-wide listener per metric in a static concurrent map; register stores or
 * replaces the listener for its metric, so the last registration for a metric wins.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {

    public enum Metric {
        ON_MAP_CONFIDENCE,
        LOCATION_LOADER,
        GAIN_DBM,
        PARTICLE_LOCATION_IDS,
        PERF_FPS,
        PERF_FPS_UNCAPPED,
        PERF_SPS,
        PERF_SIM_TIME,
        RSSI_REGION_LOAD_STATE,
        TIME_SINCE_LAST_SCAN,
        WIFI_SCAN_RATE,
        VISIBLE_APS,
        VISIBLE_AP_HISTORY,
    }

    public interface Listener {}

    private static final Logger log = LoggerFactory.getLogger(CallbackRegistry.class);
    private static final ConcurrentHashMap<Metric, Listener> listeners =
            new ConcurrentHashMap<Metric, Listener>();

    public static void register(Metric metric, Listener listener) {
        // ConcurrentHashMap rejects null keys and values, so a null metric or listener throws
        // NullPointerException.
        listeners.put(metric, listener);
    }
}
