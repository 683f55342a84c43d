/*
 * Contract for maps holding primitive long values; LongValueHashMap implements it.
 */
package com.selletor;

/** A map from keys to primitive long values. */
public interface LongValueMap<K> {
  /** The key's value, or {@link Defaults#NO_ENTRY_VALUE} when it has none. */
  long get(K key);

  void put(K key, long value);
}
