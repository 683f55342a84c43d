/*
 * Keeps the size and resize bookkeeping for a hash table whose slot arrays live in subclasses,
 * which supply capacity() and rehash(). Subclasses call onAdd after each insertion and onRemove
 * after each deletion. These calls update the live count in remaining and the two countdowns that
 * trigger a rehash: countdown for adds and fillThreshold for removals. Iterators call
 * pauseCompaction before a removal and resumeCompaction after it, so the table is not compacted
 * while it is being scanned. Serialization stores only a marker byte and the two factors.
 */
package com.selletor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class BaseHashTable implements Externalizable {
    /**
     * Setting this to 0 turns off fillThreshold tracking, so removals never trigger compaction.
     */
    protected float      shrinkFactor;
    protected float      loadFactor;
    protected int        maxFill;
    protected int        fillThreshold;
    /**
     * Number of live entries, which is what size() reports.
     */
    protected transient int        remaining;
    /**
     * Decremented only by adds flagged reused; when it reaches 0, onAdd rehashes at the same
     * capacity.
     */
    protected transient int        countdown;
    protected transient boolean    shrinkPaused = false;

    public BaseHashTable() {
        this(10, 0.5f);
    }

    public BaseHashTable(final int initialCapacity, final float loadFactor) {
        this.loadFactor = loadFactor;
        this.shrinkFactor = loadFactor;

        // With the default constructor, roundUp(10 / 0.5f) gives 20, so initCapacity(20) is called
        // and fillThreshold becomes (int)(20 * 0.5 + 0.5) = 10.
        initCapacity(HashCodes.roundUp(initialCapacity / loadFactor));
    }

    public int size() {
        return remaining;
    }

    public boolean isEmpty() {
        return (remaining == 0);
    }

    public void clear() {
        remaining = 0;
        countdown = capacity();
    }

    public void compact() {
        // The target is at least one more than the count needed to keep the load factor. For
        // example, with 6 entries at 0.5, roundUp(12) + 1 = 13 beats 6 + 1 = 7, so
        // nextCapacity(13) is used.
        rehash(HashCapacities.nextCapacity(Math.max(remaining + 1, HashCodes.roundUp(size() / loadFactor) + 1)));
        setCapacity(capacity());
        if (shrinkFactor != 0) {
            // Resets the shrink countdown from the new size; 6 entries at 0.5 give 3 further
            // removals before the next compact.
            setFillThreshold(size());
        }
    }

    public void pauseCompaction() {
        this.shrinkPaused = true;
    }

    public void resumeCompaction(final boolean compact) {
        this.shrinkPaused = false;
        // Compacts only if the caller asks for it and removals made while paused already brought
        // the threshold to zero or below.
        if (compact && (fillThreshold <= 0) && (shrinkFactor != 0)) {
            compact();
        }
    }

    protected void onRemove(final int removeAt) {
        remaining--;
        if (shrinkFactor != 0) {
            fillThreshold--;
            if (!shrinkPaused && (fillThreshold <= 0)) {
                compact();
            }
        }
    }

   protected int initCapacity(int expectedSize) {
        final int actualCapacity = HashCapacities.nextCapacity(expectedSize);
        setCapacity(actualCapacity);
        setFillThreshold(expectedSize);
        return actualCapacity;
    }

    protected void setCapacity(int requestedCapacity) {
        // The capacity - 1 cap keeps at least one slot unfilled even with a load factor of 1 or
        // more. For example, capacity 23 at 0.5 gives min(22, 11) = 11.
        maxFill = Math.min(requestedCapacity - 1, (int)(requestedCapacity * loadFactor));
        // Must run after any rehash, so that both limits reflect the new capacity and the current
        // count.
        countdown = requestedCapacity - remaining;
    }

    protected void setFillThreshold(int expectedSize) {
        if (shrinkFactor != 0) {
            fillThreshold = (int)((expectedSize * shrinkFactor) + 0.5f);
        }
    }

    public abstract int capacity();

    protected abstract void rehash(int newCap);

    protected final void onAdd(final boolean reused) {
        if (reused) {
            countdown--;
        }
        // Exceeding maxFill doubles the capacity through nextCapacity; a countdown of 0 alone
        // rehashes at the current capacity.
        if ((++remaining > maxFill) || (countdown == 0)) {
            rehash(remaining > maxFill ? HashCapacities.nextCapacity(capacity() << 1) : capacity());
            setCapacity(capacity());
        }
    }

    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        out.writeByte(0);
        out.writeFloat(loadFactor);
        out.writeFloat(shrinkFactor);
    }

    @Override
    public void readExternal(final ObjectInput in) throws IOException,
            ClassNotFoundException {
        in.readByte();

        final float prevLoadFactor = loadFactor;
        loadFactor = in.readFloat();
        shrinkFactor = in.readFloat();
        if (prevLoadFactor != loadFactor) {
            // Only a changed load factor rebuilds the limits, sized for 10 entries; a load factor
            // of 0.75 gives ceil(13.33) = 14.
            initCapacity((int)(Math.ceil(10/loadFactor)));
        }
    }
}
