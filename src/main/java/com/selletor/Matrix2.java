/*
 * A dense matrix that is read and written by its flat row-major index.
 */
package com.selletor;

/** A small dense matrix of doubles, indexed row-major. */
public interface Matrix2 {
  Matrix2 copy();

  double get(int index);

  void set(int index, double value);

  int numRows();

  int numCols();
}
