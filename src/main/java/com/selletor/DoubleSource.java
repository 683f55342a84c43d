/*
 * Lets callers copy the values out as a plain double array.
 */
package com.selletor;

/** A sequence of doubles that can be copied out. */
public interface DoubleSource {
  double[] toArray();
}
