package com.selletor;

public final class RadioMapSettings {
  public static final class ObservationSummary {
    /** Whether to, and in what proportion to, return observations */
    public ObservationPolicy mode;

    /** The weighted sum of observations. */
    public double weightSum;

    /** The weighted sum of squares of observations. */
    public double weightedSquareSum;

    /** The total weight of the observations. */
    public double totalWeight;

    public boolean usesObservations() {
      // A null mode throws NullPointerException. Any mode not listed throws
      // UnsupportedOperationException.
      switch (mode) {
        case LOOKUP_ONLY:
        case NONE:
          return false;
        case OBSERVATION_ONLY:
        case LOOKUP_AND_OBSERVATIONS:
          return true;
        default:
          throw new UnsupportedOperationException("Please implement " + mode);
      }
    }

    public double mean() {
      // 0/0 gives NaN when nothing has been recorded. buildResult rejects that.
      return weightSum / totalWeight;
    }
  }
}
