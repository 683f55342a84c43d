/*
 * Pairs one floor configuration with its planogram geometry, taking the floor from a location when
 * that location has just one floor.
 */
package com.selletor;
import com.google.common.collect.Iterables;
/** A floor configuration together with its planogram data. */
public final class FloorLocation {
    public final FloorConfiguration floor;

    public final PlanogramData geometry;

    public FloorLocation(LocationConfiguration location, PlanogramData geometry) {
        // Iterables.getOnlyElement throws unless the location holds exactly one floor
        // configuration.
        this(Iterables.getOnlyElement(location.floorConfigurations), geometry);
    }

    public FloorLocation(FloorConfiguration floor, PlanogramData geometry) {
        this.floor = floor;
        this.geometry = geometry;
    }

}
