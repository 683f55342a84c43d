/*
 * Scans an ObjectHashTable's slots array from the top index down, skipping the FREE and REMOVED
 * sentinels; next() advances and returns the subclass's elementAt(index). A size snapshot taken at
 * construction detects outside changes. remove() pauses compaction around onRemove, so the slots
 * being scanned are not rehashed, and then lowers the snapshot.
 */
package com.selletor;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class HashIterator<V> implements TableIterator, Iterator<V> {
    protected final BaseHashTable table;
    /**
     * Refers to the same object as table, typed so the slots array can be reached.
     */
    private final ObjectHashTable<V> storage;
    protected int index;
    protected int expectedSize;

    protected HashIterator(ObjectHashTable<V> hashTable) {
        table = hashTable;
        expectedSize = table.size();
        // Starting at capacity makes the first scan test the last slot.
        index = table.capacity();
        storage = hashTable;
    }

    @Override
    public V next() {
        advance();
        return elementAt(index);
    }

    @Override
    public boolean hasNext() {
        return findNextIndex() >= 0;
    }

    @Override
    public void remove() {
        if (expectedSize != table.size()) {
            throw new ConcurrentModificationException();
        }

        try {
            table.pauseCompaction();
            table.onRemove(index);
        } finally {
            table.resumeCompaction(false);
        }

        expectedSize--;
    }

    protected final void advance() {
        index = findNextIndex();
        if (index < 0) {
            throw new NoSuchElementException();
        }
    }

    protected final int findNextIndex() {
        if (expectedSize != table.size()) {
            throw new ConcurrentModificationException();
        }

        final Object[] states = storage.slots;
        int i = index;
        // The sentinels are matched by reference identity, so any other object, null included,
        // counts as an entry.
        while ((i-- > 0) && ((states[i] == ObjectHashTable.FREE) || (states[i] == ObjectHashTable.REMOVED))) {
            // Intentionally do nothing.
        }
        // Returns -1 when no entry remains below the current index.
        return i;
    }

    protected abstract V elementAt(int index);
}
