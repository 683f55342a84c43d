/*
 * Multiplies a square row-major matrix by a vector and writes the product back into the vector.
 */
package com.selletor;

/** Vector operations. */
public final class VectorOps {
  private VectorOps() {
  }

  /** v = m * v, with m an n x n row-major matrix. */
  public static void multiplyInPlace(double[] m, double[] v, int n) {
    // Each output element reads all of v, so results go to a scratch array first.
    double[] result = new double[n];
    for (int i = 0; i < n; i++) {
      double sum = 0;
      for (int k = 0; k < n; k++) {
        sum += m[i * n + k] * v[k];
      }
      result[i] = sum;
    }
    System.arraycopy(result, 0, v, 0, n);
  }
}
