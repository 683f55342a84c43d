/*
 * Boxes long values in a HashMap. get maps a missing key to Defaults.NO_ENTRY_VALUE, so a stored
 * value equal to it reads the same as none.
 */
package com.selletor;

import java.util.HashMap;
import java.util.Map;

/** A {@link LongValueMap} on a hash map. */
public class LongValueHashMap<K> implements LongValueMap<K> {
  private final Map<K, Long> map = new HashMap<K, Long>();

  @Override
  public long get(K key) {
    Long value = map.get(key);
    return value == null ? Defaults.NO_ENTRY_VALUE : value;
  }

  @Override
  public void put(K key, long value) {
    map.put(key, value);
  }
}
