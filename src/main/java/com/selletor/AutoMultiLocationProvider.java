/*
 * Chooses which floor configurations of a LocationGroup to load. It takes the location ids that
 * the group maps from the access points in the latest wifi window and joins them with the ids
 * already held in the particle filter's snapshot. From that joined set of ids it returns the
 * group's configurations. Nothing is cached between calls, so each getLocations result reflects
 * only the scan and filter state passed in.
 */
package com.selletor;
import com.google.common.base.Joiner; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import java.util.function.Predicate; import com.google.common.collect.Sets;
import com.selletor.ParticleFilterLocalizer.ParticleFilterState;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Provider which returns the locations of a group that match the latest wifi scan
 * and the current state of the particle filter.
 */
public final class AutoMultiLocationProvider implements LocationProvider {
  private final Logger LOG = LoggerFactory.getLogger(getClass().getSimpleName());

  private final LocationGroup locations;

  public AutoMultiLocationProvider(LocationGroup locations) {
    // Only a null group is rejected here, so the failure shows up at construction instead of on
    // the first getLocations call.
    if (locations == null) {
      throw new IllegalArgumentException("In order to auto-multifloor/multibuilding between a set of"
          + " locations, you must at least provide a non-empty set of locations.");
    }

    this.locations = locations;
    LOG.debug("Auto switching between {} locations", locations.size());
  }

  private Set<String> getVisibleLocationIds(SlidingWindow scanner) {
    // namesFor turns the scanned access point keys into location ids. The result is wrapped
    // read-only before it is logged and returned.
    Set<String> possible = Collections.unmodifiableSet(this.locations.namesFor(scanner.keys()));

    LOG.debug("Received wifi, currently have {} possible locations, last saw {} aps!",
            possible.size(), scanner.keys().size());
    LOG.trace("Possible is {}, seen is {}",
            Joiner.on(" ").join(possible), Joiner.on(" ").join(scanner.keys()));

    return possible;
  }

  @Override
  public Map<String, FloorConfiguration> getLocations(
      final SlidingWindow scanner, ParticleFilterState state) {
    Set<String> visible = getVisibleLocationIds(scanner);
    // Keeping the ids the filter already tracks means a floor stays selected even when its access
    // points drop out of the current scan.
    Set<String> currentLocations = state.toSnapshot().byKey.keySet();
    // Sets.union is a live view of both sets. The predicate in filterLocations keeps a group entry
    // when its key is in either the visible ids or the filter's ids.
    return filterLocations(Sets.union(visible, currentLocations));
  }

  private Map<String, FloorConfiguration> filterLocations(final Set<String> ids) {
    return locations.toMap(new Predicate<String>() {
      @Override
      public boolean test(String key) {
        return ids.contains(key);
      }
    });
  }
}
