package com.selletor;

public class Variance {
  private final double variance;

  public Variance(Config config) {
    double arealDB = config.getStdDev();
    // Stores the square of the configured standard deviation.
    this.variance = arealDB * arealDB;
  }

  @Override public String toString() {
    return Describer.of(this)
        .add("gaussian variance", variance)
        .toString();
  }
}
