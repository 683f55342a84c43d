/*
 * Counts up from the request to the next prime: asking for 8 tries 8, 9 and 10, then returns 11.
 */
package com.selletor;

/**
 * Table sizes for the open-addressing hash tables: a prime, so that every probe step of the double
 * hashing reaches every slot.
 */
public final class HashCapacities {
  private HashCapacities() {
  }

  /** The smallest prime of at least {@code desired} (and at least 5). */
  public static int nextCapacity(int desired) {
    int n = Math.max(desired, 5);
    while (!isPrime(n)) {
      n++;
    }
    return n;
  }

  private static boolean isPrime(int n) {
    if (n % 2 == 0) {
      return n == 2;
    }
    // Only odd divisors up to the square root are tried; the long cast stops d*d from overflowing.
    for (int d = 3; (long) d * d <= n; d += 2) {
      if (n % d == 0) {
        return false;
      }
    }
    return true;
  }
}
