package com.selletor;

import java.util.Arrays;

/**
 * A HashSet of longs implemented by using open addressing with double hashing.
 * Collisions are resolved by double hashing.
 * <p>
 * Note that this implementation is not synchronized. If multiple threads access
 * this set concurrently, and at least one of the threads modifies the set
 * structurally, it <i>must</i> be synchronized externally.
 */
public abstract class LongHashSet extends ByteStateHashBase {

  /** The stored values, one per slot. **/
  public transient long[] values;

  /** value that represents null. */
  protected long noEntryValue = Defaults.NO_ENTRY_VALUE;
  
  
  /** Whether the last insertion filled a free slot. */
  protected boolean added;
  
  /** Creates a new <code>LongHashSet</code> instance with default
   * capacity and load factor. */
  public LongHashSet() {
      super();
      if (this.noEntryValue != 0L) {
          Arrays.fill(values, this.noEntryValue);
      }
  }


  /**
   * Creates a new <code>LongHashSet</code> instance with the
   * specified capacity and default load factor.
   *
   * @param initialCapacity an <code>int</code> value
   */
  public LongHashSet(int initialCapacity) {
      // super(initialCapacity) allocates values through initCapacity. New arrays hold 0, so they
      // are filled only when noEntryValue is not 0.
      super(initialCapacity);
      if (this.noEntryValue != 0L) {
          Arrays.fill(values, this.noEntryValue);
      }
  }

  /**
   * Called from the superclass constructor, so values always has the same length as states.
   */
  @Override
  protected int initCapacity(int desiredCapacity) {
     int capacity = super.initCapacity(desiredCapacity);
     values = new long[capacity];
     return capacity;
  }

  /**
   * @param val an <code>long</code> value
   *
   * @return a <code>boolean</code> value
   */
  public boolean contains(long val) {
      return indexOf(val) >= 0;
  }

  /**
   * Releases the element currently stored at index.
   *
   * @param index an <code>int</code> value
   */
  @Override
  protected void onRemove(int index) {
      // The value is cleared and the state set to removed, not free, so lookups keep probing past
      // this slot.
      values[index] = this.noEntryValue;
      super.onRemove(index);
  }

  protected int indexOf(long obj) {
	    byte[] states = this.states;
	    long[] values = this.values;
	    
	    int length      = states.length;
	    // Clearing the sign bit keeps hash and index non-negative.
	    final int hash  = HashCodes.hashLong(obj) & Integer.MAX_VALUE;
	    int index       = hash % length;
    	byte state = states[index];

	    // slot states: 0 = free, 1 = full, 2 = removed
	    if (state == 0) {
	        index = -1;
	    }
	    else if (state != 1 || values[index] != obj) {
	        // A removed slot or another value at the home slot does not end the search.
	        index = indexRehashed(obj, index, hash, state);
	    }
	    return index;
	}

  /**
   * Probes with the second hash until the value, a free slot or the starting
   * slot is reached; returns -1 when the value is absent.
   */
  int indexRehashed(long obj, int index, int hash, byte state) {
	    int length = values.length;
	    // The step lies between 1 and length - 2 and is never 0. Probing moves backward and wraps.
	    // For length 11 and hash 25: start 3, step 8, next slot 6.
	    int inc    = hash % (length - 2) + 1;
	    int probe  = index;
	    do {
	        probe -= inc;
	        if (probe < 0) {
	            probe += length;
	        }
	        byte slotState = states[probe];
	        if (slotState == 0) {
	            return -1;
	        }
	        if (obj == values[probe] && slotState != 2) {
	            return probe;
	        }
	    } while (probe != index);
	    return -1;
  }
  
  /**
   * Returns the slot now holding obj, or -index - 1 if obj was already present. added becomes true
   * only when a free slot at the home position or on the probe path is filled.
   */
  protected int findOrInsert(long obj) {
	    final int hash  = HashCodes.hashLong(obj) & Integer.MAX_VALUE;
	    int index       = hash % states.length;
		byte state      = states[index];
	    added = false;
	    if (state == 0) {
	        added = true;
	        setSlot(index, obj);
	    }
	    else if ( state == 1 && values[index] == obj ) {
	    	index = -index - 1 ;
	    }
	    else {
	        index = insertKeyRehash(obj, index, hash, state);
	    }
	    return index;
  }

  /**
   * Probes with the second hash for the value or a slot to store it in,
   * preferring the first removed slot passed; returns the negative index minus
   * one when the value is already present.
   */
  int insertKeyRehash(long obj, int index, int hash, byte state) {
	    int length       = values.length;
	    int inc          = hash % (length - 2) + 1;
	    int firstRemoved = -1;
	    int probe        = index;
	    do {
	        if (state == 2 && firstRemoved == -1) {
	            firstRemoved = probe;
	        }

	        // update the probe position
	        probe -= inc;
	        if (probe < 0) {
	            probe += length;
	        }
	        state = states[probe];
	        if (state == 0) {
	            if (firstRemoved != -1) {
	                setSlot(firstRemoved, obj);
	                probe = firstRemoved;
	            }
	            else {
	                added = true;
	                setSlot(probe, obj);
	            }
	            return probe;
	        }
	        if (state == 1 && values[probe] == obj) {
	            return -probe - 1;
	        }
	    } while (probe != index);

	    // A full cycle with no free slot means every slot is full or removed. obj then goes into
	    // the first removed slot seen.
	    if (firstRemoved == -1) {
	        throw new IllegalStateException( "No free or removed slots available. Key set full?!!" );
	    }
	    setSlot(firstRemoved, obj);
	    return firstRemoved;
  }
  
  void setSlot(int index, long val) {
      values[index] = val;
      states[index] = 1;
  }

}
