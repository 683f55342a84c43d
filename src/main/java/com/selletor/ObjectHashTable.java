/*
 * Adds an object slot array to the base hash table, sized by the base class's capacity choice.
 * Removed slots are marked apart from slots that were never used.
 */
package com.selletor;

import java.util.Arrays;

/**
 * A hash table whose slots hold objects; {@link #FREE} and {@link #REMOVED} mark the slots that
 * hold none.
 */
public abstract class ObjectHashTable<V> extends BaseHashTable {
  public static final Object FREE = null;
  public static final Object REMOVED = new Object();

  public transient Object[] slots;

  @Override
  public int capacity() {
    return slots.length;
  }

  @Override
  protected int initCapacity(int expectedSize) {
    int capacity = super.initCapacity(expectedSize);
    slots = new Object[capacity];
    // Every slot starts as FREE.
    Arrays.fill(slots, FREE);
    return capacity;
  }

  @Override
  protected void onRemove(int index) {
    // A removed slot becomes REMOVED, not FREE, before the base class records the removal.
    slots[index] = REMOVED;
    super.onRemove(index);
  }
}
