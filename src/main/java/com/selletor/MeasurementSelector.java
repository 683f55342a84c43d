package com.selletor;
import com.google.common.base.Joiner; import com.google.common.collect.Lists;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accepts or rejects a scan in the context of previous scans.
 */
public class MeasurementSelector {
  /**
   * Keyed by scan id. It persists across calls and gains an entry for each new id.
   */
  private final HashLongMap<HexKey> history = new HashLongMap<>();
  private final boolean compareWithPrevious;

  public MeasurementSelector(Config config) {
    this.compareWithPrevious = config.isCompareWithPrevious();
  }

  /**
   * Returns a valid, filtered subset of the {@link HexKey}s at {@code scanAt} along with the time of
   * the scan.
   * 
   * @param scanAt Scans retrieved at this point in time.
   * @return A valid, filtered {@link Selection}.
   */
  public Selection filter(Iterable<HexKey> scanAt, long timestamp) {
    // The threshold is Math.ulp(1.0), about 2.2e-16. Weights at or below it are dropped.
    final double minimum = Math.ulp(1.0);
    final DoubleList weights = new DoubleList();
    final ArrayList<HexKey> valid = Lists.newArrayList();
    for (HexKey scan : scanAt) {
      if (compareWithPrevious) {
        HexKey prior = history.get(scan.id);
        if (prior == null) {
          valid.add(scan);
          // The first time we ever see this scan, we take it.
          weights.add(1);
        } else {
          // We observed this scan before, so we look at how similar it is to before.
          final double weight = gaussianSimilarity(prior.rssiDbm, scan.rssiDbm);
          // We take a scan if it differs significantly from the previous measurement.
          if (weight > minimum) {
            valid.add(scan);
            weights.add(weight);
          }
        }
        // Mutate the history so we always have an up-to-date history.
        this.history.put(scan.id, scan);
      } else {
        // With comparison off, every scan is taken with weight 1 and the history is left
        // untouched.
        valid.add(scan);
        weights.add(1);
      }
    }
    return new Selection(weights, valid, timestamp);
  }

  /**
   * Returns a measure of whether two measurements of the same so-called 'particle' are
   * similar enough to be deemed the same observation.
   */
  public static double gaussianSimilarity(double one, double two) {
    // Find the smaller & larger value
    final double l1 = Math.min(one, two);
    final double l2 = Math.max(one, two);
    // The dbm / log-dbm values are converted into ratios
    final double ratio1 = Decibels.dbToRatio(l1 - l2);
    final double ratio2 = Decibels.dbToRatio(l2 - l1);
    // The likelihood is the difference of values of two Gaussians
    final double GAUSS_FACTOR = 0.5;
    final double likelihood = Math.exp(-GAUSS_FACTOR * ratio1 * ratio1)
        - Math.exp(-GAUSS_FACTOR * ratio2 * ratio2);
    return likelihood;
  }

  /**
   * An association of similarity of observations over time and a vector of {@link HexKey}s.
   * 
   * <p>It implements toString- so it can be logged.
   */
  public static class Selection {
    /**
     * weights[i] belongs to particles[i]. The constructor rejects arrays of unequal length.
     */
    public final double[] weights;
    public final List<HexKey> particles;
    public final long timestamp;

    public Selection(double[] weights, List<HexKey> particles, long timestamp) {
      if (weights.length != particles.size()) {
        throw new RuntimeException(
            "Unacceptable. Add enough javadoc to this class that it's obvious why this is "
                + "unacceptable. Don't let this pass code review if there isn't enough "
                + "javadoc. Everybody should understand how measurement independence works.");
      }
      this.weights = weights;
      // This is an unmodifiable view, so later changes to the caller's list still show through.
      this.particles = Collections.unmodifiableList(particles);
      this.timestamp = timestamp;
    }

    public Selection(DoubleSource weights, List<HexKey> particles, long timestamp) {
      this(weights.toArray(), particles, timestamp);
    }

    @Override
    public String toString() {
      // Produces three lines: ids, scores rounded to one decimal, and weights.
      List<String> ids = Lists.newArrayList();
      List<String> scores = Lists.newArrayList();
      List<String> weights = Lists.newArrayList();
      for (HexKey key : particles) {
        ids.add(key.getHexId());
        // Only show 1 digit after the decimal
        scores.add(Double.toString(Math.round(key.rssiDbm * 10.0) / 10.0));
      }
      for (double weight : this.weights) {
        weights.add(Double.toString(weight));
      }
      return Joiner.on(", ").join(ids) + "\n" + Joiner.on(", ").join(scores) + "\n"
          + Joiner.on(", ").join(weights);
    }
  }
}
