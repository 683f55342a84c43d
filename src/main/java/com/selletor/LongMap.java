/*
 * Contract for maps keyed by primitive longs; HashLongMap and IndexedLongMaps' synchronized view
 * implement it.
 */
package com.selletor;

/** A map from primitive long keys to values. */
public interface LongMap<V> {
  V get(long key);

  /** Returns the value the key had before, or null. */
  V put(long key, V value);

  V remove(long key);

  /** Visits every entry until the visitor returns false; false if it was stopped. */
  boolean visit(LongMapVisitor<V> visitor);
}
