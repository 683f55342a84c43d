/*
 * Makes views for sharing long-keyed data between loader threads. wrapIndexed locks every map call
 * on the view object. wrapSet builds a RegionIndex whose keys are copied once, while contains
 * still reads the live set.
 */
package com.selletor;

import com.google.common.primitives.Longs;

/** Views of long-keyed maps and sets that loader threads share. */
public final class IndexedLongMaps {
  private IndexedLongMaps() {
  }

  /** A view of the map whose every call is synchronized on the view. */
  public static <V> LongMap<V> wrapIndexed(final LongMap<V> map) {
    // Only calls made through the returned view are serialized; code holding the original map
    // bypasses the lock.
    return new LongMap<V>() {
      @Override
      public synchronized V get(long key) {
        return map.get(key);
      }

      @Override
      public synchronized V put(long key, V value) {
        return map.put(key, value);
      }

      @Override
      public synchronized V remove(long key) {
        return map.remove(key);
      }

      @Override
      public synchronized boolean visit(LongMapVisitor<V> visitor) {
        return map.visit(visitor);
      }
    };
  }

  /** A read-only index over the ids of the set, as it is now. */
  public static RegionIndex wrapSet(final LongSet set) {
    final long[] ids = set.toLongArray();
    return new RegionIndex() {
      @Override
      public synchronized boolean contains(long id) {
        return set.contains(id);
      }

      @Override
      public Iterable<Long> keys() {
        return Longs.asList(ids);
      }
    };
  }
}
