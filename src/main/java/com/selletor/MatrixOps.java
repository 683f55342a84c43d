/*
 * Provides element-wise subtract and scale, which write into a matrix the caller passes, and
 * diagonal construction. It also computes a determinant by row reduction on a copy.
 */
package com.selletor;

/** Element-wise operations, determinant and diagonal matrices. */
public final class MatrixOps {
  private MatrixOps() {
  }

  /** out = a - b. */
  public static void subtract(Matrix2 a, Matrix2 b, DenseMatrix out) {
    // The loop length comes from out, so a and b must each hold at least that many elements.
    for (int i = 0; i < out.data.length; i++) {
      out.data[i] = a.get(i) - b.get(i);
    }
  }

  /** m = factor * m. */
  public static void scale(double factor, DenseMatrix m) {
    for (int i = 0; i < m.data.length; i++) {
      m.data[i] *= factor;
    }
  }

  public static DenseMatrix diag(double[] values) {
    int n = values.length;
    DenseMatrix m = new SquareMatrix(n);
    for (int i = 0; i < n; i++) {
      // Only the entries at i*n+i are written; for n = 3 these are indices 0, 4 and 8.
      m.data[i * n + i] = values[i];
    }
    return m;
  }

  public static double determinant(DenseMatrix m) {
    return det(m);
  }

  /** The determinant of a square matrix, by Gaussian elimination with partial pivoting. */
  public static double det(DenseMatrix m) {
    int n = m.numRows();
    if (n != m.numCols()) {
      throw new IllegalArgumentException("not square: " + m);
    }
    // The reduction works on this copy, so the caller's matrix is left unchanged.
    double[] a = m.data.clone();
    double det = 1;
    for (int col = 0; col < n; col++) {
      int pivot = col;
      for (int r = col + 1; r < n; r++) {
        if (Math.abs(a[r * n + col]) > Math.abs(a[pivot * n + col])) {
          pivot = r;
        }
      }
      // If the largest candidate is exactly zero, the column is zero from the diagonal down, so
      // the determinant is 0.
      if (a[pivot * n + col] == 0) {
        return 0;
      }
      if (pivot != col) {
        for (int c = 0; c < n; c++) {
          double t = a[col * n + c];
          a[col * n + c] = a[pivot * n + c];
          a[pivot * n + c] = t;
        }
        // Each row swap flips the sign of the determinant.
        det = -det;
      }
      double p = a[col * n + col];
      // The result is the product of the pivots with the swap signs. For [[1,2],[3,4]] the rows
      // swap (det -1), pivot 3 gives -3, the lower row becomes [0, 2/3], and the last pivot gives
      // -2.
      det *= p;
      for (int r = col + 1; r < n; r++) {
        double f = a[r * n + col] / p;
        // Starting at col is enough, since the entries to its left in these rows are already zero.
        for (int c = col; c < n; c++) {
          a[r * n + c] -= f * a[col * n + c];
        }
      }
    }
    return det;
  }
}
