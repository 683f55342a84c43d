/*
 * Adds add, rehash and array export on top of LongHashSet's open-addressing storage, where values
 * and a parallel states array hold the slots and state 1 marks a filled slot.
 */
package com.selletor;

import java.util.Arrays;

/** A set of primitive longs on the open-addressing {@link LongHashSet}. */
public class LongSet extends LongHashSet implements LongSet2 {

  public LongSet() {
    super();
  }

  public LongSet(int initialCapacity) {
    super(initialCapacity);
  }

  /** Adds the value; false if it was already present. */
  public boolean add(long value) {
    // A negative index means the value is already present, so add returns false.
    int index = findOrInsert(value);
    if (index < 0) {
      return false;
    }
    onAdd(added);
    return true;
  }

  @Override
  protected void rehash(int newCapacity) {
    long[] oldValues = values;
    byte[] oldStates = states;
    values = new long[newCapacity];
    states = new byte[newCapacity];
    // New long arrays start at zero, so the fill is needed only when noEntryValue is something
    // else.
    if (noEntryValue != 0L) {
      Arrays.fill(values, noEntryValue);
    }
    for (int i = 0; i < oldStates.length; i++) {
      // Filled slots are reinserted through findOrInsert so each lands where the new capacity
      // places it.
      if (oldStates[i] == 1) {
        findOrInsert(oldValues[i]);
      }
    }
  }

  @Override
  public long[] toLongArray() {
    // Sized by size(); values come out in slot order, not insertion order.
    long[] result = new long[size()];
    int n = 0;
    for (int i = 0; i < states.length; i++) {
      if (states[i] == 1) {
        result[n++] = values[i];
      }
    }
    return result;
  }
}
