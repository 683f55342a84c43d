/*
 * Computes a times the transpose of b without building the transpose: each output entry is the dot
 * product of a row of a with a row of b.
 */
package com.selletor;

/** Matrix products. */
public final class MatrixMult {
  private MatrixMult() {
  }

  /** out = a * transpose(b). */
  public static void multiplyByTranspose(DenseMatrix a, DenseMatrix b, DenseMatrix out) {
    int rows = a.numRows();
    int cols = b.numRows();
    int inner = a.numCols();
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        double sum = 0;
        for (int k = 0; k < inner; k++) {
          // Row j of b serves as column j of the transpose, so b needs as many columns as a. For
          // example, a 2x3 and b 4x3 give a 2x4 out.
          sum += a.data[i * inner + k] * b.data[j * inner + k];
        }
        // out must be a separate matrix, because a write here would overwrite values of a or b
        // that later sums still read.
        out.data[i * cols + j] = sum;
      }
    }
  }
}
