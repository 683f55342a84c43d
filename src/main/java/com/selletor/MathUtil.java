package com.selletor;
import com.google.common.base.Preconditions;
import java.util.Random;

/**
 * Useful math functions.
 */
public final class MathUtil {

  /**
   * Returns an equivalent angle scaled between -PI and PI. NaNs on invalid input (e.g. infinity).
   */
  public static double wrapAngle(double angle) {
    // Java's % keeps the dividend's sign, so the remainder lies in (-2PI, 2PI) and at most one
    // correction below is needed. E.g. 5 rad: 5 > PI, so 5 - 2PI gives about -1.283.
    angle %= 2 * Math.PI;
    if (angle > Math.PI) {
      angle -= 2 * Math.PI;
    }
    if (angle < -Math.PI) {
      angle += 2 * Math.PI;
    }
    return angle;
  }

  /**
   * Exponentiates the values in the input array in place after subtracting their maximum, which
   * gives the unnormalized softmax.
   *
   * @param values List of values that the softmax will be applied to.
   */
  public static void softmaxInPlace(double[] values) {
    // Subtracting the maximum makes the largest term exp(0) = 1, so large inputs can't overflow.
    // E.g. {1000, 999} becomes {1, about 0.368}.
    double maxVal = ArrayStats.max(values);
    for (int i = 0; i < values.length; ++i) {
      values[i] = Math.exp(values[i] - maxVal);
    }
  }

  /**
   * Calculates a normalized vector of all the values in the input array.
   */
  public static double[] normalized(double[] values) {
    // Divides by the plain sum, not a vector norm. E.g. {1, 3} gives {0.25, 0.75}. A zero sum
    // gives infinities or NaN.
    double[] normed = values.clone();
    // Sum using expansion sums to avoid floating point errors.
    ExpansionSum normFactor = new ExpansionSum();
    for (double value : values) {
      normFactor.add(value);
    }
    double normFactorD = normFactor.total();
    for (int i = 0; i < normed.length; i++) {
      normed[i] /= normFactorD;
    }
    return normed;
  }

  /**
   * Shuffles the input array in place using the Fisher-Yates shuffle algorithm.
   */
  public static <T> void shuffle(T[] array, Random random) {
    for (int i = 0; i < array.length; ++i) {
      // Selects a random value from a range decreasing in size with each iteration to ensure
      // previous values aren't visited again.
      int j = random.nextInt(array.length - i) + i;
      // Swaps the value at i with the value at j
      T tmp = array[i];
      array[i] = array[j];
      array[j] = tmp;
    }
  }

  /**
   * Returns a new array with the specified length, if the input array has fewer elements,
   * then the end of the array is filled with zeros, otherwise it is cut.
   */
  public static double[] copyOfLength(double[] array, int length) {
    // Java zero-fills the new array, which supplies the padding. A negative length throws
    // NegativeArraySizeException.
    double[] copy = new double[length];
    System.arraycopy(array, 0, copy, 0, Math.min(array.length, length));
    return copy;
  }

  /**
   * Returns 2/(1+x) which is a good approximation of 1/x when x is near 1, but avoids dividing by
   * zero when x approaches zero.
   */
  public static double reciprocalOnePlus(double x) {
    // Equals 1/x exactly at x = 1 and gives 2 at x = 0. At x = -1 it still divides by zero.
    return 2 / (1 + x);
  }

  /**
   * Linearly interpolates between two values, provided on a scale of 0 to 1.
   */
  public static double lerp(double a, double b, double x) {
    // x = 0 gives a and x = 1 gives b. Values outside [0, 1] extrapolate.
    return (1 - x) * a + x * b;
  }

  /**
   * Rounds up to the next power of two, producing the power of two which is greater than or
   * equal to the given integer.
   */
  public static int nextPowerOfTwo(int k) {
    // Decrementing first keeps exact powers unchanged. The shifts copy the highest set bit into
    // all lower bits: 8 -> 7 -> 8, and 9 -> 8 -> 15 -> 16. Input 0 gives 0, and inputs above 2^30
    // wrap to Integer.MIN_VALUE.
    k--;
    k |= k >> 1;
    k |= k >> 2;
    k |= k >> 4;
    k |= k >> 8;
    k |= k >> 16;
    return k + 1;
  }

  /**
   * Asserts that two doubles are equal, with 0.0 = -0.0 and NaN = NaN, unlike Objects.equals().
   */
  public static void checkEquals(String message, double x, double y) {
    if (Double.isNaN(x)) {
      checkTrue(message, Double.isNaN(y));
    } else {
      checkTrue(message, x == y);
    }
  }

  private static void checkTrue(String message, boolean condition) {
    Preconditions.checkState(condition, message);
  }

  /**
   * Returns true if all items are finite and false if any of them are infinite or NaN. Not
   * particularly efficient as it iterates, so don't call it in tight loops, except for debugging.
   */
  public static boolean allFinite(double... items) {
    boolean result = true;
    for (double item : items) {
      // && stops calling isFinite after the first non-finite item, but the loop still visits every
      // item. An empty list returns true.
      result = result && isFinite(item);
    }
    return result;
  }

  /**
   * Returns true if argument is finite and not NaN, and false otherwise.
   */
  public static boolean isFinite(double value) {
    return !Double.isInfinite(value) && !Double.isNaN(value);
  }

  /**
   * An empty range has min +infinity and max -infinity, so the first add sets both and merging an
   * empty range changes neither.
   */
  public static final class Range {
    public long count = 0;
    public double min = Double.POSITIVE_INFINITY;
    public double max = Double.NEGATIVE_INFINITY;
    public void add(double x) {
      ++count;
      min = Math.min(min, x);
      max = Math.max(max, x);
    }
    public void merge(Range other) {
      count += other.count;
      min = Math.min(min, other.min);
      max = Math.max(max, other.max);
    }
    public double width() {
      return count == 0 ? Double.NEGATIVE_INFINITY : (max - min);
    }
    /**
     * Returns an expanded width, which approaches the real width as we get more samples. This
     * ensures that empty sets don't have zero-width (they have infinite width), and that if the
     * sample size is small, the width can be refined (although probably an over-estimate).
     */
    public double expandedWidth() {
      // Scales by (n+1)/n. E.g. 3 samples spanning 2.0 give about 2.67. A single sample has width
      // 0, and so does its expanded width.
      return count == 0 ? Double.POSITIVE_INFINITY : width() * (count + 1) / count;
    }
    /**
     * Treats the samples as uniform over [min, max] with unit weights, so the variance is
     * (max-min)^2/12. E.g. min 0, max 6, count 4 gives sum 12 and sumSquared (9+3)*4 = 48.
     */
    public ObservationStats2 toMoments() {
      ObservationStats2 result = new ObservationStats2();
      double mean = (max + min) / 2;
      double varByUniform = Math.pow(max - min, 2) / 12;
      result.sum = count * mean;
      result.sumWeights = count;
      result.sumSquaredWeights = count;
      result.sumSquared = (mean * mean + varByUniform) * count;
      return result;
    }

    /**
     * This inverts toMoments because a uniform with variance v spans mean ± sqrt(3v). The example
     * above gives variance 3, back to [0, 6]. Zero weight gives NaN bounds.
     */
    public Range fromMoments(ObservationStats2 moments){
      this.count = Math.round(moments.sumWeights);
      double mean = moments.sum/count;
      double variance = moments.sumSquared/count-mean*mean;
      double dist = Math.sqrt(3*variance);
      this.min = mean-dist;
      this.max = mean + dist;
      return this;
    }
  }

  public static class Moments {
    public int count = 0;
    public double mean = 0;
    public double sumSquares = 0;
  }

  /**
   * Accumulates weighted sums of values, squared values, weights and squared weights, from which
   * the weighted mean and variance are computed.
   */
  public static class MomentsAccumulator {
    private final ObservationStats2 moments = new ObservationStats2();

    public MomentsAccumulator assign(ObservationStats2 sumMoments) {
      moments.sumWeights = sumMoments.sumWeights;
      moments.sum = sumMoments.sum;
      moments.sumSquared = sumMoments.sumSquared;
      moments.sumSquaredWeights = sumMoments.sumSquaredWeights;
      return this;
    }

    public MomentsAccumulator copy() {
      MomentsAccumulator result = new MomentsAccumulator();
      result.assign(this.moments);
      return result;
    }

    public ObservationStats2 snapshot() {
      return moments.deepCopy();
    }

    /**
     * The weight multiplies value and value^2 and is squared for sumSquaredWeights. A negative
     * weight can drive sumSquared below zero, which the check rejects.
     */
    public void add(double value, double weight) {
      moments.sum += value * weight;
      moments.sumSquared += value * value * weight;
      moments.sumWeights += weight;
      moments.sumSquaredWeights += weight * weight;
      Preconditions.checkState(moments.sumSquared >= 0,
          "Impossible: MathUtil.EffectiveCentralMoments");
    }

    public double weight() {
      return moments.sumWeights;
    }

    public double mean() {
      // With no added weight this is 0/0 = NaN.
      return moments.sum / moments.sumWeights;
    }

    public double variance() {
      double mean = mean();
      // Rounding can make E[x^2] - mean^2 slightly negative, so it is clamped at 0. E.g. values 1
      // and 3 at weight 1: 10/2 - 4 = 1.
      double var = moments.sumSquared / moments.sumWeights - mean * mean;
      return var < 0 ? 0 : var;
    }
  }

  /** A check that only logs a warning when it fails. */
  public static void softCheck(boolean condition, String message) {
    if (!condition) {
      org.slf4j.LoggerFactory.getLogger(MathUtil.class).warn(message);
    }
  }
}
