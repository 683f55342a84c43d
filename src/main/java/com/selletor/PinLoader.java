package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.MoreObjects; import com.google.common.base.Preconditions; import org.apache.thrift.TException;
import java.io.IOException;

class PinLoader {

    /**
     * Only LOCATION_GROUP and LOCATION can load a floorplan; FLOORPLAN throws.
     */
    enum PinType {LOCATION_GROUP, LOCATION, FLOORPLAN}
    private final Logger log = LoggerFactory.getLogger(getClass());
    private final KeyedThrottle logLimiter = new KeyedThrottle();

    public final PinType type;
    public final String key;
    private String userFloorKey;

    public PinLoader(PinType type, String key, String userFloorKey) {
        this.type = type;
        this.key = key;
        this.userFloorKey = userFloorKey;
    }

    /**
     * Rejects null here, although the constructor accepts it.
     */
    public void setUserFloorKey(String userFloorKey) {
        Preconditions.checkArgument(userFloorKey != null, "Invalid user floor key");
        this.userFloorKey = userFloorKey;
    }

    public String getUserFloorKey() {
        return this.userFloorKey;
    }

    /**
     * Returns null on any decode or read failure. Decode errors are always logged. Read failures
     * are logged at most as often as logLimiter allows for each message key.
     */
    public FloorLocation loadFloorplan(LocationLoader locationLoader) {
        FloorLocation result;
        LocationConfiguration config;
        switch (type) {
            case LOCATION_GROUP:
                try {
                    String locId = MoreObjects.firstNonNull(
                        locationLoader.getGroupInfo(key).initialLocationId,
                        ""
                    );
                    config = locationLoader.getLocation(locId);
                    if (logLimiter.tryAcquire("got location for location group")) {
                        log.info("Using location {} as the initial view for the group {}", locId, key);
                    }
                } catch (TException e) {
                    log.error("Error decoding the location configuration/location group",e);
                    return null;
                } catch (IOException e) {
                    if (logLimiter.tryAcquire("loading configuration group")) {
                        log.info("Exception reading the location configuration/location group", e);
                    }
                    return null;
                }
                break;
            case LOCATION:
                try {
                    config = locationLoader.getLocation(key);
                } catch (TException e) {
                    log.error("Error decoding the location configuration", e);
                    return null;
                } catch (IOException e) {
                    if (logLimiter.tryAcquire("loading configuration")) {
                        log.info("Exception reading the location configuration", e);
                    }
                    return null;
                }
                break;
            default:
                throw new IllegalStateException("Don't support getting the location configuration for pin type " + type);
        }
        // config is set here because every failing branch above returns.
        try {
            result = new FloorLocation(config, locationLoader.getLocationSettings(config.id));
        } catch (TException e) {
            log.error("Error decoding the floorplan for location {}", config.id);
            result = null;
        } catch (IOException e) {
            if (logLimiter.tryAcquire("loading planogram")) {
                log.info("Exception reading the floorplan for location {}: {}", config.id, LazyValue.stackTraceOf(e));
            }
            result = null;
        }
        return result;
    }

    /**
     * Null-tolerant accessor: a null locator yields null.
     */
    public static String userFloorKeyOrNull(PinLoader locator) {
        return locator != null ? locator.getUserFloorKey() : null;
    }
}
