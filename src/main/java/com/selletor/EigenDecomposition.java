/*
 * decompose copies the input, rotates the copy until its off-diagonal part vanishes, and stores
 * the diagonal and the accumulated rotations, which the getters return without copying.
 */
package com.selletor;

/**
 * Eigenvalues and eigenvectors of a symmetric matrix (cyclic Jacobi rotations). Row i of
 * getEigenvectors() is the unit eigenvector of eigenvalue i.
 */
public class EigenDecomposition {
  private final int n;
  private double[] values;
  private DenseMatrix vectors;

  EigenDecomposition(int n) {
    this.n = n;
  }

  public void decompose(DenseMatrix symmetric) {
    double[] a = symmetric.data.clone();
    double[] v = new double[n * n];
    for (int i = 0; i < n; i++) {
      v[i * n + i] = 1;
    }
    // At most 50 sweeps; the loop stops once the sum of squared upper off-diagonal entries drops
    // below 1e-30.
    for (int sweep = 0; sweep < 50; sweep++) {
      double off = 0;
      for (int p = 0; p < n; p++) {
        for (int q = p + 1; q < n; q++) {
          off += a[p * n + q] * a[p * n + q];
        }
      }
      if (off < 1e-30) {
        break;
      }
      for (int p = 0; p < n; p++) {
        for (int q = p + 1; q < n; q++) {
          double apq = a[p * n + q];
          if (apq == 0) {
            continue;
          }
          double theta = (a[q * n + q] - a[p * n + p]) / (2 * apq);
          // The smaller root of t^2 + 2 theta t - 1 = 0 keeps the rotation angle at most 45
          // degrees; theta 0 makes signum 0, hence the reset to 1.
          double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
          if (theta == 0) {
            t = 1;
          }
          double c = 1 / Math.sqrt(t * t + 1);
          double s = t * c;
          // Columns and then rows apply the rotation on both sides, zeroing a[p][q]; [[2,1],[1,2]]
          // gives theta 0 and c = s = 1/sqrt 2, and becomes diag(1, 3).
          for (int k = 0; k < n; k++) {
            double akp = a[k * n + p];
            double akq = a[k * n + q];
            a[k * n + p] = c * akp - s * akq;
            a[k * n + q] = s * akp + c * akq;
          }
          for (int k = 0; k < n; k++) {
            double apk = a[p * n + k];
            double aqk = a[q * n + k];
            a[p * n + k] = c * apk - s * aqk;
            a[q * n + k] = s * apk + c * aqk;
          }
          for (int k = 0; k < n; k++) {
            double vkp = v[k * n + p];
            double vkq = v[k * n + q];
            v[k * n + p] = c * vkp - s * vkq;
            v[k * n + q] = s * vkp + c * vkq;
          }
        }
      }
    }
    values = new double[n];
    vectors = new DenseMatrix(n, n);
    for (int i = 0; i < n; i++) {
      values[i] = a[i * n + i];
      for (int k = 0; k < n; k++) {
        // Transposed, so row i holds eigenvector i; the values keep the matrix's diagonal order
        // and are not sorted.
        vectors.data[i * n + k] = v[k * n + i];
      }
    }
  }

  public double[] getEigenvalues() {
    return values;
  }

  public DenseMatrix getEigenvectors() {
    return vectors;
  }
}
