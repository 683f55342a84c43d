/*
 * Copies a rectangular block of a dense matrix, with half-open row and column bounds, into a new
 * matrix.
 */
package com.selletor;

/** The block of rows [row0, row1) and columns [col0, col1) of a matrix. */
public class Submatrix {
  private final DenseMatrix source;
  private final int row0, row1, col0, col1;

  public Submatrix(DenseMatrix source, int row0, int row1, int col0, int col1) {
    this.source = source;
    this.row0 = row0;
    this.row1 = row1;
    this.col0 = col0;
    this.col1 = col1;
  }

  /** The block's values, as a matrix of its own. */
  public DenseMatrix view() {
    int rows = row1 - row0;
    int cols = col1 - col0;
    // Equal sides give a SquareMatrix; for example, rows [1,3) and columns [0,2) yield a 2x2. The
    // values are copied once, so later changes to the source are not seen.
    DenseMatrix block = rows == cols ? new SquareMatrix(rows) : new DenseMatrix(rows, cols);
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        block.data[r * cols + c] = source.get(row0 + r, col0 + c);
      }
    }
    return block;
  }
}
