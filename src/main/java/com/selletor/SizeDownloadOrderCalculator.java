package com.selletor;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

/**
 * Prioritizes locations by the number of mapped ids they have in common with the observed ids.
 */
public class SizeDownloadOrderCalculator extends DownloadOrderCalculator {
    /** Determine the location's priority by how many of the "mappedIds" are located on it. */
    public final static PriorityCalculator SIZE_PRIORITY = new PriorityCalculator() {
        @Override
        public int calculatePriority(LocationConfiguration location, LocationGroup floorLookup, Set<Long> mappedIds) {
            // The priority is the count of shared ids. It is never negative, which DownloadQueue
            // requires.
            return floorLookup.commonIds(location, mappedIds).size();
        }
    };

    /** The appropriate comparator for {@link #SIZE_PRIORITY} */
    public final static Comparator<Integer> REVERSE_ORDER = Collections.reverseOrder();

    public SizeDownloadOrderCalculator(SlidingWindow locationSource, LocationGroup floorLookup) {
        super(locationSource, floorLookup);
    }

    @Override
    protected PriorityCalculator createPriorityCalculator() {
        return SIZE_PRIORITY;
    }

    /** @return the appropriate Comparator to sort the {@link PrioritizedLocation}s*/
    @Override
    public Comparator<Integer> getComparator() {
        // The order is reversed so larger counts come first: with counts 5 and 2, the location
        // with 5 downloads first. The single static instance passes the identity checks.
        return REVERSE_ORDER;
    }
}
