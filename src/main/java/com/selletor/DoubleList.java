/*
 * Keeps doubles in an array that doubles its length when full; only the first size slots count as
 * elements.
 */
package com.selletor;

import java.util.Arrays;
import java.util.List;

/** A growable list of primitive doubles. */
public class DoubleList implements DoubleSource {
  private double[] values;
  private int size;

  public DoubleList() {
    this(16);
  }

  public DoubleList(int capacity) {
    // At least one slot, so the doubling in add can grow the array; a length of 0 would double to
    // 0.
    values = new double[Math.max(1, capacity)];
  }

  public void add(double value) {
    if (size == values.length) {
      values = Arrays.copyOf(values, size * 2);
    }
    values[size++] = value;
  }

  public void addAll(List<Double> list) {
    // Unboxes each element, so a null entry throws NullPointerException.
    for (Double v : list) {
      add(v);
    }
  }

  public double get(int index) {
    checkIndex(index);
    return values[index];
  }

  public void set(int index, double value) {
    checkIndex(index);
    values[index] = value;
  }

  public int size() {
    return size;
  }

  @Override
  public double[] toArray() {
    // Returns a copy of the used part only.
    return Arrays.copyOf(values, size);
  }

  private void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(index + " of " + size);
    }
  }
}
