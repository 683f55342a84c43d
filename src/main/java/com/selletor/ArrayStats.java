/*
 * Static helpers over double arrays: extremes found by one linear scan, and boxing into a List.
 */
package com.selletor;

import java.util.ArrayList;
import java.util.List;

/** Statistics and conversions of double arrays. */
public final class ArrayStats {
  private ArrayStats() {
  }

  /** The largest value; negative infinity for an empty array. */
  public static double max(double[] values) {
    double max = Double.NEGATIVE_INFINITY;
    for (double v : values) {
      // Math.max returns NaN when either argument is NaN, so one NaN element makes the result NaN.
      max = Math.max(max, v);
    }
    return max;
  }

  /** The smallest value; positive infinity for an empty array. */
  public static double min(double[] values) {
    double min = Double.POSITIVE_INFINITY;
    for (double v : values) {
      // As in max, one NaN element makes the result NaN.
      min = Math.min(min, v);
    }
    return min;
  }

  public static List<Double> toList(double[] values) {
    // Sized to the array length up front, so adding never regrows the list.
    List<Double> list = new ArrayList<Double>(values.length);
    for (double v : values) {
      list.add(v);
    }
    return list;
  }
}
