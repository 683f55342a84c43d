package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import com.google.common.base.Strings;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides access to the current runtime configuration.
 */
public abstract class RuntimeConfig {
    /**
     * The five String keys below, and alwaysGenerateVisualization, have no global default, so they
     * must be read through get(V) with a call-site default; get() throws NullPointerException for
     * them.
     */
    public static final StringKey dataHostKey;
    public static final StringKey usernameKey;
    public static final StringKey passwordKey;
    public static final StringKey locationGroupKey;
    public static final StringKey locationKey;

    public static final BooleanKey enableWebLocations;

    public static final BooleanKey logGyro;
    public static final BooleanKey nativeWifiScans;

    public static final BooleanKey preloadEverythingIntoMemory;

    public static final BooleanKey sendDatarunProcessedEmail;
    public static final BooleanKey sendPathEmail;

    /**
     * Maximum number of online retries.
     */
    public static final IntegerKey maxOnlineRetries;

    public static final BooleanKey profileVisualization;

    public static final IntegerKey thriftMmapThreshold;

    // profiling configuration

    public static final BooleanKey profileThriftUtil;
    public static final BooleanKey profileLocalizerIoWrapper;
    public static final BooleanKey profileMultiModeTracker;

    public static final BooleanKey profileParticleMode;
    public static final BooleanKey profileInlierConfidence;

    public static final StringKey demoappVersion;

    public static final BooleanKey alwaysGenerateVisualization;

    public static final BooleanKey keepFailingTmpdir;

    public static final BooleanKey keepTempPlotData;

    public static final BooleanKey debugVisualizations;

    public static final BooleanKey debugHeatmapPositions;

    public static final BooleanKey debugLabelHeatmapPositions;

    public static final BooleanKey visualizationOmitFloorplan;

    public static final BooleanKey visualizationHeatmapOmitColorization;

    public static final BooleanKey visualizationHeatmapUseMagicConstantGridSize;

    /**
     * Stays empty until setInstance stores a valid configuration; getInstance only reads it and
     * never stores its fallback here.
     */
    private static AtomicReference<RuntimeConfig> instance = new AtomicReference<RuntimeConfig>();

    protected final Logger log = LoggerFactory.getLogger(getClass());

    static {
        dataHostKey = new StringKey("data_host");
        usernameKey = new StringKey("username");
        passwordKey = new StringKey("password");
        locationGroupKey = new StringKey("location_group");
        locationKey = new StringKey("location");

        enableWebLocations = new BooleanKey("enable_web_locations", true);

        logGyro = new BooleanKey("log_gyro", false);
        nativeWifiScans = new BooleanKey("native_wifi_scans", true);

        preloadEverythingIntoMemory = new BooleanKey("preload_everything_into_memory", false);

        sendDatarunProcessedEmail = new BooleanKey("send_datarun_processed_email", true);
        sendPathEmail = new BooleanKey("send_path_email", true);

        maxOnlineRetries = new IntegerKey("max_online_retries", 3);

        profileVisualization = new BooleanKey("profile_visualization", false);

        // 2 * 1024 * 1024 = 2,097,152 bytes.
        thriftMmapThreshold = new IntegerKey("thrift_mmap_threshold", 2 * 1024 * 1024);  // 2 MB default

        profileThriftUtil = new BooleanKey("profile_thrift_util", false);
        profileLocalizerIoWrapper = new BooleanKey("profile_localizer_io_wrapper", false);
        profileMultiModeTracker = new BooleanKey("profile_multi_mode_tracker", false);

        profileParticleMode = new BooleanKey("profile_particle_mode", false);
        profileInlierConfidence = new BooleanKey("profile_inlier_confidence", false);

        demoappVersion = new StringKey("demoapp_version", "9");
        alwaysGenerateVisualization = new BooleanKey("always_generate_visualization");

        keepFailingTmpdir = new BooleanKey("keep_failing_tmpdir", false);
        keepTempPlotData = new BooleanKey("keep_temp_plot_data", false);

        debugVisualizations = new BooleanKey("debug_visualizations", false);
        debugHeatmapPositions = new BooleanKey("debug_heatmap_positions", false);
        debugLabelHeatmapPositions = new BooleanKey("debug_label_heatmap_positions", false);
        visualizationOmitFloorplan = new BooleanKey("visualization_omit_floorplan", false);
        visualizationHeatmapOmitColorization = new BooleanKey("visualization_heatmap_omit_colorization", false);
        visualizationHeatmapUseMagicConstantGridSize = new BooleanKey("visualization_heatmap_use_magic_constant_grid_size", true);
    }

    protected RuntimeConfig() {
    }

    /**
     * Sets the configuration, which can only be set once for the lifetime of the application.
     */
    public static void setInstance(RuntimeConfig instance) {
        Preconditions.checkNotNull(instance);

        // An invalid configuration leaves the stored one untouched, so getInstance keeps returning
        // the previous instance or the environment fallback.
        if (!instance.isValid()) {
            // invalid configurations are logged and ignored
            instance.log.error("Attempt to change configuration to an invalid one {}. Ignoring", instance);
        } else {
            // Setting the very same instance again passes the state check; a different second
            // instance fails it with IllegalStateException.
            RuntimeConfig previous = RuntimeConfig.instance.getAndSet(instance);

            // you should either be setting this the first time or setting the same one again
            Preconditions.checkState(previous == null || previous == instance, "Can only set runtime configuration once");
        }
    }

    /**
     * Gets the currently set runtime configuration instance or falls back to an environment based configuration.
     */
    public static RuntimeConfig getInstance() {
        RuntimeConfig runtime = instance.get();

        if (runtime == null) {
            // The fallback is never stored: every call builds a new EnvironmentConfig and logs
            // this warning again, and hasInstance stays false.
            runtime = new EnvironmentConfig();  // fall back to an environment based configuration

            runtime.log.warn("No configuration set yet so using environment (won't work on android)");
        }

        return runtime;
    }

    /**
     * Returns whether a configuration has been set.
     */
    public static boolean hasInstance() {
        // True only after a valid configuration was set; the environment fallback does not count.
        return instance.get() != null;
    }

    /**
     * Determines if this is a valid configuration.  If it is not, it cannot replace an existing one and
     * {@link #setInstance(RuntimeConfig)} logs and ignores it.
     */
    protected abstract boolean isValid();
    protected abstract boolean isProduction();
    /**
     * A null result means the key has no value, which Value turns into "no override".
     */
    protected abstract <V> V getValue(Key<V> key);

    /**
     * Stores the value of an override or the default.
     */
    public static class Value<T> {
        public final T value;
        public final boolean hasOverride;

        public Value(T overrideValue, T defaultValue) {
            // Null is the only "no override" signal, so an override is never null; parsers return
            // null for blank or unparseable text to fall back to the default.
            if (overrideValue == null) {
                hasOverride = false;
                value = defaultValue;
            } else {
                hasOverride = true;
                value = overrideValue;
            }
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    public static abstract class Key<V> {
        public final String name;
        protected final V defaultValue;
        protected final Logger log = LoggerFactory.getLogger(getClass());
        /**
         * Also set by force(); once non-null it is returned by every later get, whatever the
         * runtime configuration says.
         */
        protected Value<V> override;  // caches the resolved value
        private boolean developerOverrideLogged = false;

        /**
         * Creates a configuration key with a global default value.  Clients can also specify call-site specific
         * default values to the {@link #get(Object)} method.
         */
        public Key(String name, V defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        /**
         * Creates a configuration key with no global default value.  Only the {@link #get(Object)}, which accepts
         * a call-site specific default, should be used.
         */
        public Key(String name) {
            this(name, null);
        }

        /**
         * Returns the cached value, if any.
         */
        private Value<V> getOverride() {
           if (override != null) {
                Preconditions.checkState(override != null, "Requested for value to be used for testing, but none available");
                return override;
            } else {
                return null;
            }
        }

        /**
         * Production configurations don't support overrides.
         */
        private boolean isOverrideActive(RuntimeConfig runtime, Value<V> value) {
            // Caching happens only outside production, and only when there is something to pin: an
            // override or a global default. A key with neither is not cached, so a later override
            // can still be seen.
            return !runtime.isProduction() && (value.hasOverride || defaultValue != null);
        }

        /**
         * Gets the value whose parsing is cached till the end of the run (so it won't react
         * to a global runtime configuration changes).
         *
         * This method requires the existence of a global default value--otherwise {@link #get(Object)}
         * should be used and specified at the call-site.
         */
        public Value<V> get() {
            Preconditions.checkNotNull(defaultValue, "No global default value provided for %s.  Did you forget to include the call-site specific default value?", name);
            return get(defaultValue);
        }

        /**
         * Gets the value of this key using the specified default if no override exists or if no global default exists.
         */
        public Value<V> get(V defaultValue) {
            Preconditions.checkNotNull(defaultValue, "Default value cannot be null");
            // This compares values: the call-site default must equal the global default, unless
            // there is none.
            Preconditions.checkState(this.defaultValue == null || defaultValue.equals(this.defaultValue), "Using default value of {} instead of global default {} for {}", defaultValue, this.defaultValue, name);

            RuntimeConfig runtime = RuntimeConfig.getInstance();
            // A cached or forced value skips reading the runtime configuration entirely.
            Value<V> value = getOverride();

            if (value == null) {
                value = createValue(runtime, this, defaultValue);

                // cache the value so later calls reuse it
                if (isOverrideActive(runtime, value)) {
                    override = value;
                } else {
                    // In production nothing is cached, so each call reads the configuration again.
                    Preconditions.checkState(override == null);
                }
            }

            return value;
        }

        private Value<V> createValue(RuntimeConfig runtime, Key<V> instance, V defaultValue) {
            Value<V> value = new Value<V>(runtime.getValue(instance), defaultValue);

            // developerOverrideLogged belongs to this key, so every key logs its own first
            // override.
            if (value.hasOverride && !developerOverrideLogged) {
                // logged once per key
                log.warn("developer override of {} with {}", instance.name, instance == passwordKey ? "****" : value.value);
                developerOverrideLogged = true;
            }

            return value;
        }

        /**
         * Forces this configuration value to return a particular non-null value (stays that way for the lifetime).
         */
        public void force(V value) {
            Preconditions.checkArgument(value != null, "Cannot force this to return null; must be a valid value");

            log.warn("Forcing value for '{}' from '{}' to '{}' (default '{}').  Will not read dynamically from now on", name, override, value, defaultValue);
            // The forced value is stored as a default with hasOverride false, so callers that
            // branch on hasOverride treat it as not overridden.
            override = new Value<V>(null, value);
        }

        /**
         * Parses a raw configuration value.
         */
        public abstract V parse(String value);

        /**
         * Normalizes the value (trims whitespace and replaces empty values with null)
         */
        protected String normalize(String value) {
            // Example: "  on " becomes "on"; null, "" and "   " all become null.
            value = Strings.nullToEmpty(value).trim();
            return value.length() == 0 ? null : value;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int hashCode() {
            // Hashing by name matches equals for Key-to-Key comparison.
            return name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // A Key also equals a String holding its name.
            if (obj instanceof String) {
                return name.equals(obj);
            } else if (obj instanceof Key) {
                return name.equals(((Key)obj).name);
            }

            return false;
        }
    }

    /**
     * Stores possible configuration values in a string.  If this is null, a default value is used.
     */
    public static class StringKey extends Key<String> {
        public StringKey(String name) {
            super(name);
        }

        public StringKey(String name, String defaultValue) {
            super(name, defaultValue);
        }

        /**
         * Returned unchanged, with no trimming or empty-to-null step, unlike the Boolean and
         * Integer parsers.
         */
        public String parseString(String value) {
            return value;
        }

        @Override
        public String parse(String value) {
            return parseString(value);
        }
    }

    public static class BooleanKey extends Key<Boolean> {
        public BooleanKey(String name) {
            super(name);
        }

        public BooleanKey(String name, boolean defaultValue) {
            super(name, defaultValue);
        }

        public Boolean parseBoolean(String value) {
            value = normalize(value);

            if (value == null) {
                return null;
            } else if ("true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)) {
                return true;
            } else {
                try {
                    // Double.parseDouble accepts "NaN" and "Infinity"; those give false, as does
                    // "0", while "1" or "-2.5" give true.
                    double asDouble = Double.parseDouble(value);
                    log.warn("interpreting override of {} for {} as true - you should probably use true/false instead of a number", asDouble, name);
                    return asDouble != 0.0 && !Double.isInfinite(asDouble) && !Double.isNaN(asDouble);

                } catch (NumberFormatException ex) {
                    // just interpret as false if it isn't numeric
                    log.warn("don't know how to interpret override value {} for {} - assuming false", value, name);
                    // Any other text, including "false" and "off", gives false.
                    return false;
                }
            }
        }

        @Override
        public Boolean parse(String value) {
            return parseBoolean(value);
        }
    }

    public static class IntegerKey extends Key<Integer> {
        public IntegerKey(String name, int defaultValue) {
            super(name, defaultValue);
        }

        public Integer parseInteger(String value) {
            value = normalize(value);

            if (value != null) {
                try {
                    // Out-of-range text such as "3000000000" also throws NumberFormatException and
                    // ends up as null.
                    return Integer.parseInt(value);

                } catch (NumberFormatException ex) {
                    log.warn("Invalid integer override value '{}' override for '{}'", value, name);
                }
            }

            // Null means no override, so the key's default applies.
            return null;
        }

        @Override
        public Integer parse(String value) {
            return parseInteger(value);
        }
    }
}
