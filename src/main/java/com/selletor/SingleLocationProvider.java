/*
 * Serves a location with exactly one floor. The constructor takes that floor's configuration keyed
 * by MapNames.nameOf, and getLocations ignores the scan and filter state.
 */
package com.selletor;
import com.google.common.collect.ImmutableMap; import com.google.common.collect.Iterables;
import com.selletor.ParticleFilterLocalizer.ParticleFilterState;

import java.util.Collections;
import java.util.Map;

/**
 * LocationProvider wrapper which returns a single floor at all times
 */
public final class SingleLocationProvider implements LocationProvider {
  private final Map<String, FloorConfiguration> locationMap;

  public SingleLocationProvider(LocationConfiguration locationConfig) {
    // getOnlyElement throws IllegalArgumentException for more than one floor and
    // NoSuchElementException for none.
    FloorConfiguration configuration = Iterables.getOnlyElement(locationConfig.floorConfigurations);
    this.locationMap = Collections.singletonMap(MapNames.nameOf(configuration), configuration);
  }

  @Override
  public Map<String, FloorConfiguration> getLocations(SlidingWindow scanner,
      ParticleFilterState state) {
    // Each call returns a fresh immutable copy of the single-entry map.
    return ImmutableMap.copyOf(locationMap);
  }
};
