/*
 * Holds one location's regions and finds those that contain a point. load() reads the stored
 * region records, pairs each with the planogram to build a Region, and wraps the resulting list;
 * regionsContaining scans every region in turn.
 */
package com.selletor;
import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Sets; import org.apache.thrift.TException;
import com.daltato.indoorlocation.Region;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class RegionList {
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private final List<Region> regions;

    public RegionList(List<Region> regions) {
        // The list is kept as given, not copied, and getRegions() hands back that same list.
        this.regions = regions;
    }

    public static RegionList load(LocationLoader store,
                                  PlanogramData planogram,
                                  String mapResourceName)
            throws IOException, TException {
        final RegionList2 list = store.getLocationInfo(mapResourceName);
        List<Region> regions = Lists.newArrayList();
        // A missing regions list in the stored record yields an empty RegionList rather than an
        // error.
        for (RegionData region : list.regions != null ? list.regions : Lists.<RegionData>newArrayList()) {
            regions.add(new Region(planogram, region));
        }
        return new RegionList(regions);
    }

    public Set<Region> regionsContaining(Point2d currPos) {
        // A new set on each call; empty when no region contains the point.
        Set<Region> containingCurrPosSet = Sets.newHashSet();
        for (Region region : regions) {
            if (region.contains(currPos)) {
                LOG.debug("REGION {} is covering {}", region, currPos);
                containingCurrPosSet.add(region);
            }
        }
        LOG.debug("{} regions are covering {}", containingCurrPosSet.size(), currPos);
        return containingCurrPosSet;
    }

    public List<Region> getRegions() {
        return regions;
    }
}
