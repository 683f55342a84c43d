/*
 * Holds one interpolation cell per grid cell in a LazyList whose default value is null; copy()
 * duplicates it through the LazyList copy constructor.
 */
package com.selletor;

public final class ApStatsCollection extends LazyList<Interpolation.InterpolationCell> {
  public ApStatsCollection(int length) {
    super(length, /* defaultValue */ null);
  }

  private ApStatsCollection(ApStatsCollection copy) {
    super(copy);
  }

  @Override
  protected Interpolation.InterpolationCell compute(Interpolation.InterpolationCell unused) {
    return new Interpolation.InterpolationCell();
  }

  public ApStatsCollection copy() {
    return new ApStatsCollection(this);
  }
}
