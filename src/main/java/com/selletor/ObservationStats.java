/*
 * Keeps weighted running moments of observed amplitudes, one accumulator per grid cell, and turns
 * a cell's moments into an interpolation cell. The accumulators live in a LazyList seeded with
 * Interpolation.cellConfig, and copy() builds a new instance over a copy of that list. Each added
 * observation is checked straight away for a NaN mean or a negative variance.
 */
package com.selletor;

public final class ObservationStats {
  private final MomentStatsArray stats;

  public ObservationStats(int length) {
    stats = new MomentStatsArray(length);
  }

  private ObservationStats(ObservationStats that) {
    stats = new MomentStatsArray(that.stats);
  }

  public ObservationStats copy() {
    return new ObservationStats(this);
  }

  public void addObservation(int cellIndex, double amplitude, double weight) {
    // get is used here because the accumulator is about to change; a null accumulator throws
    // instead of being created here.
    MathUtil.MomentsAccumulator observations = stats.get(cellIndex);
    if (observations != null) {
      observations.add(amplitude, weight);
      checkValid(observations, cellIndex, amplitude, weight);
    } else {
      throw new RuntimeException(
          "Fail-fast bug detection. The way we designed this is that "
              + "observationStats is never null anymore, but keeps lazy "
              + "copies to improve performance instead.");
    }
  }

  /**
   * Returns an interpolation cell built from the stored statistics of a cell.
   */
  public Interpolation.InterpolationCell getStats(int cellIndex) {
    // peek is used here because this method only reads the moments.
    MathUtil.MomentsAccumulator readOnly = stats.peek(cellIndex);
    return new Interpolation.InterpolationCell(readOnly);
  }

  private static void checkValid(
      MathUtil.MomentsAccumulator observations, int cellIndex,
      double amplitude, double weight) {
    // The check runs right after each add, so the message shows the snapshot of the cell that went
    // bad.
    if (Double.isNaN(observations.mean())
        || observations.variance() < 0) {
      throw new IllegalStateException(
          String.format(
              "An observed cell with incomputable values at [%d]? after " +
              "adding (%lf,%lf) or NaN second central moment   %s " +
              "; u2 = %lf",
              cellIndex, amplitude, weight, observations.snapshot(),
              observations.variance()));
    }
  }

  /** Running moments for each observed cell. */
  static final class MomentStatsArray
      extends LazyList<MathUtil.MomentsAccumulator> {

    private MomentStatsArray(int length) {
      // Each slot starts from Interpolation.cellConfig as its default.
      super(length, Interpolation.cellConfig);
    }

    private MomentStatsArray(MomentStatsArray that) {
      super(that);
    }

    @Override
    protected MathUtil.MomentsAccumulator compute(
        MathUtil.MomentsAccumulator element) {
      // Returns a copy of the given accumulator, not the accumulator itself.
      return element.copy();
    }
  }
}
