/*
 * Read-only view of a set of longs: its size, a membership test and export to an array.
 */
package com.selletor;

public interface LongSet2 {
    int size();

    boolean contains(long value);

    long[] toLongArray();
}
