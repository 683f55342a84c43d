package com.selletor;
import com.google.common.base.Preconditions;
import com.selletor.LocationRegion.RegionLookupResult;
import com.selletor.MeasurementSelector.Selection;

public class LikelihoodCalculator {

  // Reused scratch objects
  private final Point2d tempPoint = new Point2d(Double.NaN, Double.NaN);
  /**
   * These scratch objects are shared across calls, so one calculator must not be used by several
   * threads at once.
   */
  private final RssiMapCell tempCell = new RssiMapCell(Double.NaN, Double.NaN);

  private final double confidenceFactor;

  /**
   * Returns a likelihood calculator configured from {@code config}.
   */
  public LikelihoodCalculator(Config config) {
    this.confidenceFactor = config.getDouble("confidence_factor");
  }

  /**
   * Returns the log-likelihood of a set of scans seen by a particle, conditioned on the map.
   *
   * @param particle Particle in question.
   * @param weights Weights of observations.
   * @param selection The Selection associated with the particle.
   * @return Log-likelihood of the Selection of scans.
   */
  public double logLikelihood(PoseParticle particle, double[] weights,
      final Selection selection) {
    double logLikelihood;

    // No region: no likelihood.
    LocationRegion region = particle.getFloor().getRssiModel();
    // There are three outcomes. No region gives negative infinity, which rules the particle out.
    // An empty region gives 0, leaving the weight unchanged. Otherwise the result is the summed
    // per-scan log-likelihood.
    if (region == null) {
      logLikelihood = Double.NEGATIVE_INFINITY;
    }
    // Empty region: leaves the likelihood unchanged.
    else if (region.isEmpty2()) {
      logLikelihood = 0.0;
    } else {
      RegionLookupResult result = region.describe(selection);
      tempPoint.xCoord = particle.x;
      tempPoint.yCoord = particle.y;
      GridIndexer.ObservationPoint cell = region.findModel(tempPoint);
      double gain = particle.gain;
      logLikelihood = cellLogLikelihood(
          selection, result.scorers, weights, cell, gain);
    }
    return logLikelihood;
  }

  /**
   * Each scan contributes confidenceFactor * selection weight * log(uniform density). For example,
   * density 0.02, weight 1 and factor 1 give about -3.9. weights must be indexed like
   * selection.particles.
   */
  public double logLikelihoodOfWeights(double[] weights, final Selection selection) {
    // Without weights the log-likelihood stays 0.
    double logLikelihood = 0.0;
    if (weights != null) {
      for (int i = 0; i < selection.particles.size(); i++) {
        logLikelihood += confidenceFactor * selection.weights[i] * Math.log(weights[i]);
      }
    }

    return logLikelihood;
  }

  /**
   * Returns the log-likelihood of a single selection, given the grid cell.
   */
  private double cellLogLikelihood(
      final Selection selection,
      ObservationScorer [] scorers,
      double[] weights,
      GridIndexer.ObservationPoint cell,
      double gain) {
    double logLikelihood = 0.0;
    for (int i = 0; i < selection.particles.size(); i++) {
      HexKey obs = selection.particles.get(i);
      ObservationScorer scorer = scorers[i];
      final double confidenceWeight = confidenceFactor * selection.weights[i];
      double uniform = weights[i];
      // Writing !(x > 0.0) also sends a NaN certainty to the uniform fallback.
      if (scorer == null || !scorer.score(cell, tempCell)
          || !(tempCell.cellCertainty > 0.0)) {
        // If our look-up fails, we move forward with the running log-likelihood.
        logLikelihood += confidenceWeight * Math.log(uniform);
      } else {
        double cellCertainty = tempCell.cellCertainty;
        double uniformLikelihood = 1.0 - cellCertainty;
        // Certainty must not exceed 1, or the mixture weight 1 - certainty turns negative.
        Preconditions.checkState(tempCell.cellCertainty <= 1, "Invalid data in map cell. TODO(jsmith) "
            + "this test should take place at load time, rather than now. "
            + "Or maybe at buildmap time...");
        // Mix of the uniform likelihood and the cell's model.
        double ll = uniformLikelihood * uniform
            + cellCertainty
                * SignalMath.relativePower(tempCell.rayleighModeDbm, obs.rssiDbm - gain);
        logLikelihood += confidenceWeight * Math.log(ll);
      }
    }
    return logLikelihood;
  }

  /**
   * The given range is widened so that each scan score ±0.5 fits inside it. Every entry gets the
   * same value, 1 / expandedWidth; for example, a width of 50 gives 0.02. A width below 1.0
   * returns null, and logLikelihoodOfWeights then yields 0.
   */
  public static double[] computeWeights(MathUtil.Range ranges, final Selection selection) {
    MathUtil.Range stats = new MathUtil.Range();
    double[] retValues;
    // Start with the given range
    stats.merge(ranges);
    // Expand this range to incorporate all of the scans
    for (HexKey scan : selection.particles) {
      stats.min = Math.min(stats.min, scan.rssiDbm - 0.5);
      stats.max = Math.max(stats.max, scan.rssiDbm + 0.5);
      stats.count++;
    }
    // Create and return the uniform distribution
    if (stats.expandedWidth() < 1.0) {
      retValues = null;
    } else {
      double uniform = 1.0 / stats.expandedWidth();
      retValues = new double[selection.particles.size()];
      int i = 0;
      for (HexKey scan : selection.particles) {
        retValues[i] = uniform;
        i++;
      }
    }

    return retValues;
  }

  public static MathUtil.Range combineStats(Iterable<LocationRegion> candidates) {
    MathUtil.Range stats = new MathUtil.Range();
    for (LocationRegion region : candidates) {
      // Empty regions are skipped so that they cannot widen the combined range.
      if (!region.isEmpty2()) {
        stats.merge(region.getStats());
      }
    }
    return stats;
  }
}
