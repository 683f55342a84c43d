/*
 * Builds a radio map for one access point over a GridIndexer's window. Samples are converted from
 * dBm to amplitude and added to ObservationStats, either to one cell or spread bilinearly over
 * four, and each cell touched is marked dirty. buildResult copies the dirty cells' statistics into
 * the interpolation cells, runs the interpolator and clears the dirty set. score reads a cell only
 * once no dirty cells remain.
 */
package com.selletor;
import com.google.common.collect.Lists; import com.google.common.base.Preconditions; import com.google.common.collect.Sets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public final class SingleApRadioMap implements ObservationScorer {
  @Deprecated private final PendingObservations[] pendingBuffers;

  private final GridIndexer indexer;

  private final ApStatsCollection cells;
  private final ObservationStats stats;
  private final Interpolation.Interpolator interpolator;
  private final Interpolation.InterpolationState result;

  private final Set<Integer> dirtyCells = Sets.newHashSet();

  public SingleApRadioMap(GridIndexer gridIndexer) {
    LocalFrame.ArrayDims dims = gridIndexer.window.dims;
    indexer = gridIndexer;
    // cells, stats and pendingBuffers each have one slot per window cell, indexed as
    // GridWindow.cellIndexOf computes.
    cells = new ApStatsCollection(dims.cellCount());
    stats = new ObservationStats(dims.cellCount());
    interpolator = new Interpolation.Interpolator(cells, dims);
    result = new Interpolation.InterpolationState(cells.size());
    pendingBuffers = new PendingObservations[dims.cellCount()];
  }

  /**
   * The copy gets its own cells and statistics but shares the indexer, starts with an empty dirty
   * set and keeps no pending buffers.
   */
  public SingleApRadioMap(SingleApRadioMap that) {
    indexer = that.indexer;
    cells = that.cells.copy();
    stats = that.stats.copy();
    interpolator = new Interpolation.Interpolator(cells, that.indexer.window.dims);
    result = new Interpolation.InterpolationState(cells.size());
    pendingBuffers = null;
  }

  /**
   * Adds a sample's power to the single cell that contains its position.
   */
  public void addSample(SurveyPoint that) {
    int cellIndex = indexer.indexOf(that.pos);
    // score also treats -1 as no cell; here it fails, with a description of the point from the
    // indexer.
    Preconditions.checkState(cellIndex != -1,
        "Particles aren't allowed to survive outside the floorplan! " +
        "We're not even doing bilinear! How can this be out of bounds still? %s",
        indexer.describe(that.pos));
    double power = Decibels.dbmToAmplitude(that.powerDbm);
    // Only an instance built from a GridIndexer keeps the raw samples, each with weight 1.0.
    if (pendingBuffers != null) {
      pendingBuffers[cellIndex] = PendingObservations.addTo(
          pendingBuffers[cellIndex], that, 1.0);
    }
    addToCell(cellIndex, power, 1.0);
  }

  /**
   * Adds a sample's power to the neighbouring cells, weighted bilinearly.
   */
  public void addSpread(SurveyPoint that) {
    double amplitude = Decibels.dbmToAmplitude(that.powerDbm);
    GridIndexer.WeightedCell[] spread = indexer.weightedCells(that.pos);
    // weightedCells returns the indexer's own four-cell buffer, so its contents hold only until
    // the next call.
    if (spread == null) {
      return;
    }
    for (GridIndexer.WeightedCell maybe : spread) {
      // Zero-weight entries are cells outside the window, and their index can be out of range, so
      // they are skipped.
      if (maybe.weight > 0) {
        addToCell(maybe.cellIndex, amplitude, maybe.weight);
      }
    }
  }

  private void addToCell(int cellIndex, double power, double weight) {
    stats.addObservation(cellIndex, power, weight);
    // Marking the cell dirty is what makes buildResult necessary before score.
    dirtyCells.add(cellIndex);
  }

  /**
   * @return true if the cell holds a value with positive certainty
   */
  @Override
  public boolean score(GridIndexer.ObservationPoint obs, RssiMapCell toReadTo) {
    // Any pending observation makes score throw until buildResult has cleared the set.
    if (dirtyCells.size() > 0) {
      throw new IllegalStateException(
          "There are uninterpolated observations! "
          + "This isn't a proper radio map. "
          + "Please call {@link MutableSingleApRadioMap#doInterpolation}");
    }

    int cellIndex = indexer.window.cellIndexOf(obs.gridIndex);
    if (cellIndex == -1) {
      return false;
    }

    Interpolation.InterpolationCell readFromCell = cells.peek(cellIndex);
    if (readFromCell == null) {
      return false;
    }

    readFromCell.writeTo(toReadTo);
    // Zero or negative certainty counts as no value. A NaN certainty counts as a value, because
    // the comparison is false.
    return !(toReadTo.cellCertainty <= 0);
  }

  public Interpolation.InterpolationState buildResult(
      RadioMapSettings.ObservationSummary summary) {
    // The same InterpolationState is reused and returned on every call, so the next build
    // overwrites what callers hold.
    result.reset();
    int cellsChanged = dirtyCells.size();
    result.lastIndex = cellsChanged;
    result.firstIndex = indexer.window.dims.cellCount();

    if (!dirtyCells.isEmpty()) {
      for (int cellIdx : dirtyCells) {
        // Each dirty cell gets a new InterpolationCell built from its accumulated moments before
        // propagation.
        cells.set(cellIdx, stats.getStats(cellIdx));
      }
      double totalWeightedNoise;
      totalWeightedNoise = summary.weightedSquareSum;

      double observationsMean = summary.mean();
      // When weightSum and totalWeight are both zero, mean() is 0/0 = NaN, and the build stops
      // here.
      if (Double.isNaN(observationsMean)) {
        throw new IllegalStateException(
            "I'm sorry for using globals to pass parameters around. For now, "
                + "please initialize them if you're running SLAM. "
                + "Alternatively, we could un-global them. I will populate them Slam.java");
      }
      interpolator.propagate(
          totalWeightedNoise,
          Collections.unmodifiableSet(dirtyCells),
          observationsMean,
          result);
      // The set is cleared only after propagate, so a throw leaves the cells dirty and score keeps
      // refusing.
      dirtyCells.clear();
    }
    return result;
  }

  static class PendingObservations {
    private final ArrayList<SurveyPoint> locations;
    private final ArrayList<Double> weights;

    private PendingObservations() {
      locations = Lists.newArrayList();
      weights = Lists.newArrayList();
    }

    private void add(SurveyPoint location, double weight) {
      locations.add(location);
      weights.add(weight);
    }

    /**
     * Creates the buffer on first use and returns it, so the caller stores it back in the array.
     */
    private static PendingObservations addTo(PendingObservations buffer, SurveyPoint location,
        double weight) {
      if (buffer == null) {
        buffer = new PendingObservations();
      }
      buffer.add(location, weight);
      return buffer;
    }
  }
}
