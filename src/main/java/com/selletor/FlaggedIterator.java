/*
 * Walks a ByteStateHashBase's state bytes from the top index down and stops on occupied slots,
 * while subclasses read the slot at index after advance(). A size snapshot taken at construction
 * detects outside changes. removeCurrent pauses compaction around onRemove, so the slots being
 * scanned are not rehashed, and then lowers the snapshot to match.
 */
package com.selletor;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public abstract class FlaggedIterator implements PrimitiveTableIterator {
    protected final ByteStateHashBase table;
    protected int index;
    protected int expectedSize;

    public FlaggedIterator(ByteStateHashBase table) {
        this.table = table;
        expectedSize = this.table.size();
        // Starting at capacity makes the first scan test slot capacity - 1.
        index = this.table.capacity();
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

        final byte[] states = this.table.states;
        int i = index;
        // a state of 1 marks an occupied slot
        while ((i-- > 0) && (states[i] != 1)) {
            // Do nothing.
        }
        // Returns -1 once the scan passes slot 0, because the loop's post-decrement leaves i at
        // -1.
        return i;
    }

    @Override
    public boolean hasNext() {
        return findNextIndex() >= 0;
    }

    public void removeCurrent() {
        if (expectedSize != table.size()) {
            throw new ConcurrentModificationException();
        }

        try {
            table.pauseCompaction();
            table.onRemove(index);
        } finally {
            // Passing false means no compaction here, even if the threshold ran out during the
            // removal.
            table.resumeCompaction(false);
        }

        expectedSize--;
    }
}
