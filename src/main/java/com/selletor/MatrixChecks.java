/*
 * Reports whether a dense matrix holds any NaN or infinite entry. It scans the backing array and
 * stops at the first such entry; an empty matrix gives false.
 */
package com.selletor;

/** Checks on matrix values. */
public final class MatrixChecks {
  private MatrixChecks() {
  }

  /** Whether any value is NaN or infinite. */
  public static boolean hasInvalidValues(DenseMatrix m) {
    for (double v : m.data) {
      if (Double.isNaN(v) || Double.isInfinite(v)) {
        return true;
      }
    }
    return false;
  }
}
