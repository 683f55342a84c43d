/*
 * Tests membership of, and iterates over, region ids held as longs.
 */
package com.selletor;

/** The ids of the regions (access points) a radio map covers. */
public interface RegionIndex {
  boolean contains(long id);

  Iterable<Long> keys();
}
