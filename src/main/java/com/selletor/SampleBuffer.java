/*
 * Keeps parallel lists of double values and long times, plus a last value that starts as NaN.
 */
package com.selletor;

import java.util.LinkedList;

public class SampleBuffer
{
  private final LinkedList<Double> values = new LinkedList();
  private final LinkedList<Long> times = new LinkedList();
  private double lastValue = Double.NaN;
  

  public SampleBuffer() {}
}
