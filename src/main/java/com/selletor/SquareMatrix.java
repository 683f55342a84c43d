/*
 * A DenseMatrix whose row count and column count both equal size.
 */
package com.selletor;

/** A dense matrix with as many rows as columns. */
public class SquareMatrix extends DenseMatrix {
  public SquareMatrix(int size) {
    super(size, size);
  }
}
