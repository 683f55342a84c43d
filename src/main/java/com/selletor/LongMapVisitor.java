/*
 * Callback for LongMap.visit, called once per entry with the key unboxed.
 */
package com.selletor;

/** Visits the entries of a {@link LongMap}; returning false stops the visit. */
public interface LongMapVisitor<V> {
  boolean visit(long key, V value);
}
