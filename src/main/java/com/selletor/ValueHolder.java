/*
 * Holds a single private double that starts as NaN.
 */
package com.selletor;

public class ValueHolder
{
  private double value = Double.NaN;
  

  public ValueHolder() {}
}
