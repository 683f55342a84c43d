/*
 * A factory that hands out a new symmetric decomposition sized for n x n matrices.
 */
package com.selletor;

/** Eigen decompositions. */
public final class EigenSolvers {
  private EigenSolvers() {
  }

  /** A decomposition for symmetric n x n matrices. */
  public static EigenDecomposition symmetric(int n) {
    return new EigenDecomposition(n);
  }
}
