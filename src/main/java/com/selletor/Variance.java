/*
 * Squares the configured standard deviation into a variance, which is used only in toString.
 */
package com.selletor;
import com.google.common.base.MoreObjects;
public class Variance {
  private final double variance;

  public Variance(Config config) {
    double arealDB = config.getStdDev();
    this.variance = arealDB * arealDB;
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("gaussian variance", variance)
        .toString();
  }
}
