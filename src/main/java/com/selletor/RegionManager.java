/*
 * Tracks which regions a user occupies on each floor and tells listeners about entries and exits.
 * updateRegions loads the regions for the pose's floor, diffs those containing the position
 * against the ones remembered for the floor name, then updates each region's contained-user mark
 * and the remembered list. Only after that does it call every listener, exits first and entries
 * second. A listener added later first gets an enter event for every remembered region.
 */
package com.selletor;
import com.google.common.base.Joiner; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Maps; import com.google.common.collect.Sets; import org.apache.thrift.TException; import com.google.common.base.Throwables;
import com.daltato.indoorlocation.Region;
import com.daltato.indoorlocation.RegionEventListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegionManager {
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Copy-on-write lets listeners be added or removed while a notification loop runs, without
     * disturbing that loop.
     */
    private final CopyOnWriteArrayList<RegionEventListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationLoader store;
    /**
     * Floor name to occupied regions in entry order; the linked map keeps floors in first-seen
     * order.
     */
    private final Map<String, List<Region>> regionsByLocation;

    public RegionManager(LocationLoader store) {
        this.store = store;
        regionsByLocation = Maps.newLinkedHashMap();
    }

    public void addListener(RegionEventListener listener) {
        // Replays the current state as enter events before registering, so the new listener starts
        // in step with the remembered regions.
        for (Map.Entry<String, List<Region>> floorRegions : regionsByLocation.entrySet()) {
            for (Region region : floorRegions.getValue()) {
                listener.onEnterRegion(region, floorRegions.getKey());
            }
        }
        listeners.add(listener);
    }

    public void removeListener(RegionEventListener listener) {
        listeners.remove(listener);
    }

    private RegionList loadRegions(String floorId) {
        RegionList list = null;
        // Both the planogram and the region list are read under the extension-stripped name.
        final String filePrefix = ResourceStore.stripExtensionFromName(floorId);
        try {
            PlanogramData planogram = store.getLocationSettings(filePrefix);
            list = RegionList.load(store, planogram, filePrefix);
        } catch (IOException e) {
            LOG.error("couldn't get regions for location {}: {}", filePrefix, Throwables.getStackTraceAsString(e));
        } catch (TException pe) {
            LOG.error("couldn't decode regions for location {}: {}", filePrefix,
                    Throwables.getStackTraceAsString(pe));
        }
        return list;
    }

    public Set<Region> regionsAt(final Point2d point, final String floorId) {
        // The off-map floor never has regions; any other floor is loaded from the store again on
        // every call.
        if (floorId.equals(StaticFloorEnvironment.OFF_MAP.getName())) {
            return Collections.emptySet();
        } else {
            final RegionList regionList = loadRegions(floorId);
            return regionList == null ? Collections.<Region>emptySet()
                    : regionList.regionsContaining(point);
        }
    }

    private static String joinRegionNames(Iterable<Region> regions) {
        List<String> labels = Lists.newArrayList();
        for (Region r : regions) {
            labels.add(r.toString());
        }
        return Joiner.on(",").join(labels);
    }

    public void updateRegions(PoseEstimate pose, String floorName) {
        HashSet<Region> lastRegions;
        if (regionsByLocation.containsKey(floorName)) {
            // A copy is needed because the difference views below read lastRegions, and the stored
            // list changes before listeners iterate those views.
            lastRegions = Sets.newHashSet(regionsByLocation.get(floorName));
        } else {
            lastRegions = Sets.newHashSet();
        }
        // Regions are found with pose.floorId, while the remembered state is keyed by floorName.
        Set<Region> currRegions = regionsAt(pose.userPosition, pose.floorId);
        Set<Region> exitingRegions = Sets.difference(lastRegions, currRegions);
        // Example: remembered {A, B} and current {B, C} give exiting {A} and entering {C}; the
        // stored list becomes [B, C].
        Set<Region> enteringRegions = Sets.difference(currRegions, lastRegions);

        for (Region region : exitingRegions) {
            region.removeContainedUser(floorName);
        }
        for (Region region : enteringRegions) {
            region.addContainedUser(floorName);
        }

        if (regionsByLocation.containsKey(floorName)) {
            regionsByLocation.get(floorName).removeAll(exitingRegions);
            regionsByLocation.get(floorName).addAll(enteringRegions);
        } else {
            regionsByLocation.put(floorName, Lists.newArrayList(enteringRegions));
        }

        LOG.debug("regionsEnteredOrder, " + joinRegionNames(regionsByLocation.get(floorName)));

        if (exitingRegions.size() > 0) {
            LOG.debug("Exiting regions: " + joinRegionNames(exitingRegions));
            if (listeners.size() == 0) {
                LOG.debug("No listeners to receive region exit changes");
            }
        }
        if (enteringRegions.size() > 0) {
            LOG.debug("Entering regions: " + joinRegionNames(enteringRegions));
            if (listeners.size() == 0) {
                LOG.debug("No listeners to receive region enter changes");
            }
        }

        // Each listener receives all exits before any entries.
        for (RegionEventListener listener : listeners) {
            // update the exit event for all exited regions.
            for (Region exited : exitingRegions) {
                listener.onExitRegion(exited, floorName);
            }
            // update the enter event for all entered regions.
            for (Region entering : enteringRegions) {
                listener.onEnterRegion(entering, floorName);
            }
        }
    }

    public RegionList getRegionsForFloor(String floorId) {
        RegionList list = loadRegions(floorId);
        // On failure the caller gets null, not an empty RegionList.
        if (list == null) {
            LOG.error("Returning empty region list for floor {} - trouble reading/decoding", floorId);
            list = null;
        }

        return list;

    }

    public static String firstLine(RegionData region) {
        // Splits on runs of CR and LF, so "Aisle 3\r\nTop shelf" gives "Aisle 3", and metadata
        // that begins with a line break gives "".
        return region.getMetadata() == null ? "" : region.getMetadata().split("[\\r\\n]+")[0];
    }

    public static String bodyAfterFirstLine(RegionData region) {
        if (region.getMetadata() == null) {
            return "";
        }
        // Only '\n' ends the first line: "Aisle 3\r\nTop shelf" gives "Top shelf", and text
        // without '\n' gives "".
        int newlinePos = region.getMetadata().indexOf('\n');
        if (newlinePos == -1) {
            return "";
        }
        return region.getMetadata().substring(newlinePos + 1);
    }
}
