/*
 * Implements LongMap by boxing keys into a java.util.HashMap. get, put and remove return what
 * HashMap returns, and visit walks the entries in the map's unspecified order, stopping at the
 * visitor's first false.
 */
package com.selletor;

import java.util.HashMap;
import java.util.Map;

/** A {@link LongMap} on a hash map. */
public class HashLongMap<V> implements LongMap<V> {
  private final Map<Long, V> map = new HashMap<Long, V>();

  @Override
  public V get(long key) {
    return map.get(key);
  }

  @Override
  public V put(long key, V value) {
    return map.put(key, value);
  }

  @Override
  public V remove(long key) {
    return map.remove(key);
  }

  @Override
  public boolean visit(LongMapVisitor<V> visitor) {
    for (Map.Entry<Long, V> e : map.entrySet()) {
      if (!visitor.visit(e.getKey(), e.getValue())) {
        return false;
      }
    }
    return true;
  }
}
