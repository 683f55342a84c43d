/*
 * Region backed by one joint RSSI map. The constructor validates the global statistics and turns
 * them into a Range, then takes its bounds either from a coordinate frame or from two debug
 * corners. findModel maps points into lookup points for that frame, and getScorers resolves each
 * selection entry's ID to a scorer.
 */
package com.selletor;

/** Observation locator within a single joint rssi region. */
public class LocalJointRssiRegion extends LocationRegion {
  private final BoundingBox bounds;
  private final MathUtil.Range stats;
  private final LocalFrame grid;
  private final GridIndexer.ObservationPoint query;
  private final HashLongMap<ObservationScorer> scorerCache = new HashLongMap<>();

  @Deprecated
  public LocalJointRssiRegion(
    BoundedCellCoordinateFrame frame, Point2d debugBottomLeft, Point2d debugTopRight,
    ObservationStats2 stats) {
    if (stats == null) {
      throw new IllegalArgumentException(
          "If you mean to initialize a LocalJointRssiRegion with no"
              + " measurements, just pass in an empty"
              + " ObservationStats(). Don't use null please. Are you loading bad map files that"
              + " don't have the necessary global mean and variance data in them?");
    }
    // Rejecting zero total weight here is what lets isEmpty2() return false for every instance.
    if (stats.sumWeights == 0) {
      throw new RuntimeException(
          "This indicates isEmpty() should be true. But a deserialized-from-disk JointRssiMap is"
              + " never empty. Are you loading bad map files that don't have the necessary global"
              + " mean and variance data in them?");
    }
    this.stats = new MathUtil.Range().fromMoments(stats);
    // Without a frame there is no grid: debugBottomLeft supplies the minimum coordinates of the
    // bounds, and findModel builds a fresh point on each call.
    if (frame == null) {
      grid = null;
      bounds = new BoundingBox(debugBottomLeft, debugTopRight);
      query = null;
    } else {
      grid = LocalFrame.fromReference(frame);
      bounds = grid.size();
      query = new GridIndexer.ObservationPoint(grid);
    }
  }

  @Override
  public BoundingBox getBounds() {
    return bounds;
  }

  @Override
  public boolean isEmpty2() {
    return false;
  }

  @Override
  protected ObservationScorer[] getScorers(MeasurementSelector.Selection tile) {
    final ObservationScorer[] scorers = new ObservationScorer[tile.particles.size()];
    for (int i = 0; i < scorers.length; ++i) {
      final long id = tile.particles.get(i).id;
      // Entry i of the result belongs to entry i of the selection, looked up by that entry's id.
      scorers[i] = scorerCache.get(id);
    }
    return scorers;
  }

  @Override
  public GridIndexer.ObservationPoint findModel(final Point2d p) {
    if (grid == null) {
      return new GridIndexer.ObservationPoint(p);
    }
    // The shared query point is reused, so this is not thread-safe.
    query.setLocation(p);
    // Callers must finish with the returned point before the next findModel call overwrites it.
    return query;
  }

  @Override
  public MathUtil.Range getStats() {
    return stats;
  }
}
