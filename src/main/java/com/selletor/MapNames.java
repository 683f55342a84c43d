package com.selletor;

/**
 * Names of floor maps.
 */
public abstract class MapNames {

  /**
   * Uses the {@code planogram} field as the name of the map.
   */
  @Deprecated
  public static String nameOf(FloorConfiguration map) {
    // Locations with equal planogram values get the same map name.
    return map.planogram;
  }

}
