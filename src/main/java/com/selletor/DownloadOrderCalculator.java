package com.selletor;
import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Calculates the order in which locations are downloaded: prioritized locations first, then all the others.
 */
public abstract class DownloadOrderCalculator {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadOrderCalculator.class);

    private final SlidingWindow locationSource;

    private final LocationGroup floorLookup;

    public DownloadOrderCalculator(SlidingWindow locationSource, LocationGroup floorLookup) {
        this.locationSource = locationSource;
        this.floorLookup = floorLookup;
    }

    private Set<Long> getMappedIds() {
        return locationSource.keys();
    }

    private Set<String> getLocationNames() {
        return floorLookup.idsFor(getMappedIds());
    }

    /**
     * A fresh order is built on every call. Mapped locations whose id is among the window's names
     * are prioritized. All other mapped locations and every unmapped one are unprioritized.
     */
    public DownloadOrder calculateDownloadOrder() {
        PriorityCalculator priorityCalculator = createPriorityCalculator();

        Profiler profiler = new Profiler(true);
        Profiler.Timer calculationTimer = profiler.startTimer("download order calculation");

        Profiler.Timer locationTimer = profiler.startTimer("location information");
        Set<String> locationNames = getLocationNames();
        List<LocationConfiguration> mappedLocations = Lists.newArrayList(floorLookup.locations());
        List<LocationConfiguration> unmappedLocations = floorLookup.unmappedLocations();
        locationTimer.stop();

        // The names are looked up among mapped locations only, so they cannot outnumber them. This
        // also keeps the unprioritized size below from going under the unmapped count.
        Preconditions.checkState(locationNames.size() <= mappedLocations.size(), "how can there be more possible floors (%s) than the total number of mapped floors (%s)? You can't intersect with unmapped locations, of course", locationNames, mappedLocations);

        final Set<Long> mappedIds = getMappedIds();
        // For example, 4 names, 10 mapped and 3 unmapped give capacities 4 and 10 + 3 - 4 = 9.
        DownloadOrder order = new DownloadOrder(locationNames.size(), mappedLocations.size() + unmappedLocations.size() - locationNames.size());
        for (LocationConfiguration location: mappedLocations) {
            if (locationNames.contains(location.id)) {
                int priority = priorityCalculator.calculatePriority(location, floorLookup, mappedIds);
                // getComparator() must return the same instance on every call, since
                // comparePriority checks identity.
                order.prioritized.add(new PrioritizedLocation(location, priority, getComparator()));
            } else {
                order.unprioritized.add(location);
            }
        }
        order.unprioritized.addAll(unmappedLocations);
        calculationTimer.stop();
        LOG.trace("Took {} to calculate download order", profiler);

        return order;
    }

    protected abstract PriorityCalculator createPriorityCalculator();

    /** @return the appropriate Comparator to sort the {@link PrioritizedLocation}s*/
    public abstract Comparator<Integer> getComparator();

    /** The locations to download, split into prioritized and unprioritized ones. */
    public static class DownloadOrder {
        /** Locations (and their priority) to download first. */
        public final List<PrioritizedLocation> prioritized;

        /** Locations to download after all of the prioritized locations. */
        public final List<LocationConfiguration> unprioritized;

        public DownloadOrder(int prioritizedSize, int unprioritizedSize) {
            // Math.max keeps each initial capacity at least 1, even for a zero count.
            prioritized = new ArrayList<PrioritizedLocation>(Math.max(1, prioritizedSize));
            unprioritized = new ArrayList<LocationConfiguration>(Math.max(1, unprioritizedSize));
        }
    }

    /** A location together with its download priority. */
    public static class PrioritizedLocation implements Comparable {
        public final LocationConfiguration location;

        /** The priority of this location, ordered by {@link #comparator}. */
        public final int priority;

        /** Orders priorities; compared objects must share the same comparator. */
        public final Comparator<Integer> comparator;

        @Override
        public int compareTo(Object o) {
            return comparePriority((PrioritizedLocation) o);
        }

        public PrioritizedLocation(LocationConfiguration location, int priority, Comparator<Integer> comparator) {
            Preconditions.checkArgument(comparator != null);
            this.location = location;
            this.priority = priority;
            this.comparator = comparator;
        }

        /** Compare the priority of this object to another.  Both of the objects must use the same comparator.
         * @return the comparator's result for the two priorities. */
        public int comparePriority(PrioritizedLocation other) {
            // This is an identity check, not equals, so priorities from different orderings are
            // never compared.
            Preconditions.checkState(this.comparator == other.comparator);
            return comparator.compare(priority, other.priority);
        }

        @Override
        public String toString() {
            return "(" + priority + ") " + location.id;
        }
    }

    public static abstract class PriorityCalculator {
        protected PriorityCalculator() {}

        /** @return the priority of the location, given the mapped ids */
        public abstract int calculatePriority(LocationConfiguration location, LocationGroup floorLookup, Set<Long> mappedIds);
    }
}
