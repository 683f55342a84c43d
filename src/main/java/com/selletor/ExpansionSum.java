package com.selletor;

/** A class that performs numerically precise additions using expansion sums. */
public class ExpansionSum {
  // The number of partials being used for the sum.
  int size;

  // A list of partials to be summed.
  DoubleList partials = new DoubleList(64);

  // Stores the partial at the given index and informs the class how many partials to base
  // calculation and summation on. Users of the class should be aware that failure to pass in a
  // valid index could lead to an IndexOutOfRange.
  private void storePartial(int index, double value) {
    // size can shrink as well as grow, so entries past size may hold stale values that total
    // ignores.
    size = index + 1;
    if (partials.size() == index) {
      // Assumes that index can only be smaller or equal to the size of the list.
      partials.add(value);
    } else {
      partials.set(index, value);
    }
  }

  /**
   * Adds a value, keeping the non-zero rounding errors of each partial sum as new partials.
   */
  public final void add(double value) {
    // Index at which the next non-zero error term is stored.
    int nextPartialsIndex = 0;
    // Each pass is a two-sum: add the smaller magnitude to the larger and recover the exact
    // rounding error. E.g. 1e16 + 1.0 rounds to 1e16 and keeps 1.0 as an error partial.
    for (int oldIndex = 0; oldIndex < size; oldIndex++) {
      double x;
      double y = value;

      // |x_abund| >= |y_abund|
      double x_abund;
      double y_abund;
      double x_upper_bound;
      double error;

      x = partials.get(oldIndex);
      if (Math.abs(y) < Math.abs(x)) {
        x_abund = x;
        y_abund = y;
      } else {
        x_abund = y;
        y_abund = x;
      }

      // Compute the upper bound and error.
      x_upper_bound = x_abund + y_abund;
      error = y_abund - (x_upper_bound - x_abund);

      // Update the loop variables.
      value = x_upper_bound;

      // Zero errors are dropped. nextPartialsIndex never exceeds oldIndex, so writes never
      // overtake unread partials.
      if (error != 0.0) {
        partials.set(nextPartialsIndex, error);
        nextPartialsIndex++;
      }
    }
    // The running sum becomes the last partial.
    storePartial(nextPartialsIndex, value);
  }

  /** Sums up the partials to return the full sum. */
  public final double total() {
    double total = 0;
    for (int i = 0; i < size; i++) {
      total += partials.get(i);
    }
    return total;
  }
}
