/*
 * Stores a rows x cols matrix in one flat array indexed row * cols + col; copy, linear access and
 * shape go through the Matrix2 interface.
 */
package com.selletor;

import java.util.Arrays;

/** A row-major dense matrix whose values are the public array {@link #data}. */
public class DenseMatrix implements Matrix2 {
  public final double[] data;
  private final int rows;
  private final int cols;

  public DenseMatrix(int rows, int cols) {
    this(rows, cols, new double[rows * cols]);
  }

  private DenseMatrix(int rows, int cols, double[] data) {
    this.rows = rows;
    this.cols = cols;
    this.data = data;
  }

  /** A matrix over the given array itself (not a copy). */
  public static DenseMatrix wrap(int rows, int cols, double[] data) {
    return new DenseMatrix(rows, cols, data);
  }

  @Override
  public DenseMatrix copy() {
    // A square shape gets a SquareMatrix copy, a rectangular one a plain DenseMatrix.
    DenseMatrix copy = rows == cols ? new SquareMatrix(rows) : new DenseMatrix(rows, cols);
    System.arraycopy(data, 0, copy.data, 0, data.length);
    return copy;
  }

  public DenseMatrix duplicate() {
    return copy();
  }

  @Override
  public double get(int index) {
    // Linear index into the row-major array.
    return data[index];
  }

  @Override
  public void set(int index, double value) {
    data[index] = value;
  }

  public double get(int row, int col) {
    // In a 2 x 3 matrix, (1, 2) reads data[1 * 3 + 2], which is data[5].
    return data[row * cols + col];
  }

  @Override
  public int numRows() {
    return rows;
  }

  @Override
  public int numCols() {
    return cols;
  }

  @Override
  public String toString() {
    return rows + "x" + cols + Arrays.toString(data);
  }
}
