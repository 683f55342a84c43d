package com.selletor;

import com.selletor.ParticleFilterLocalizer.ParticleFilterState;

import java.util.Map;

/**
 * Provider used to pick the locations that should be loaded for the latest wifi results
 * and particle filter state.
 *
 * @see AutoMultiLocationProvider
 */
public interface LocationProvider {
  /**
   * Called with the latest {@link SlidingWindow} and particle filter state, this method provides
   * the locations that should be loaded.
   * <br/>
   *
   * @param scanner Latest wifi results
   * @param state current state of the particle filter
   * @return a map of the currently likely locations
   */
  public Map<String, FloorConfiguration> getLocations(SlidingWindow scanner,
      ParticleFilterState state);
}
