/*
 * Base for regions that turn a measurement selection into per-entry scorers; describe() packs the
 * selection with the subclass's scorers. collectRegions gathers one non-empty RSSI model for each
 * distinct floor name in a particle set.
 */
package com.selletor;
import com.google.common.collect.Lists; import com.google.common.collect.Sets;
import java.util.ArrayList;
import java.util.Set;

public abstract class LocationRegion {
  /** Looks up the scorers for the given selection. */
  public RegionLookupResult describe(MeasurementSelector.Selection selection) {
    final RegionLookupResult result = new RegionLookupResult();
    result.tile = selection;
    result.scorers = getScorers(selection);
    return result;
  }

  /**
   * Output keeps the order in which floors first appear among the particles.
   */
  public static ArrayList<LocationRegion> collectRegions(PoseParticle[] particles) {
    Set<String> filePrefixes = Sets.newHashSet();
    ArrayList<LocationRegion> allLocations = Lists.newArrayList();
    for (PoseParticle particle : particles) {
      FloorEnvironment motionRegion = particle.getFloor();
      String motionFilePrefix = motionRegion.getName();
      // The first particle seen for a floor name decides; later particles on that floor are
      // skipped even when its model was null or empty.
      if (!filePrefixes.contains(motionFilePrefix)) {
        filePrefixes.add(motionFilePrefix);
        LocationRegion region = motionRegion.getRssiModel();
        if (region != null && !region.isEmpty2()) {
          allLocations.add(region);
        }
      }
    }
    return allLocations;
  }

  public static class RegionLookupResult {
    public MeasurementSelector.Selection tile;
    public ObservationScorer[] scorers; // one scorer per selected entry
  }

  /** Find a point for model lookup. */
  public abstract GridIndexer.ObservationPoint findModel(final Point2d p);

  public abstract BoundingBox getBounds();

  public abstract MathUtil.Range getStats();

  public abstract boolean isEmpty2();

  protected abstract ObservationScorer[] getScorers(MeasurementSelector.Selection selection);
}
