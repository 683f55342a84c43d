package com.selletor;

public abstract class ByteStateHashBase extends BaseHashTable {
	
    /**
     * One state per slot: 0 free, 1 full, 2 removed.
     */
    public transient byte[] states;
    
    /**
     * Creates a new <code>ByteStateHashBase</code> instance without
     * allocating the tables.
     */
    public ByteStateHashBase() {
        super();
    }

    /**
     * Creates a new <code>ByteStateHashBase</code> instance with a load
     * factor of 0.5.
     *
     * @param initialCapacity an <code>int</code> value
     */
    public ByteStateHashBase(int initialCapacity) {
        this(initialCapacity, 0.5F);
    }

    /**
     * Creates a new <code>ByteStateHashBase</code> instance sized from the
     * specified capacity and load factor.
     *
     * @param initialCapacity used to find the capacity for the table.
     * @param loadFactor used to size the table.
     */
    public ByteStateHashBase(int initialCapacity, float loadFactor) {
        super();
        // A capacity below 1 is raised to 1. The value passed on is derived from initialCapacity /
        // loadFactor, 20.0 for 10 at 0.5.
        initialCapacity = Math.max(1, initialCapacity);
        this.loadFactor = loadFactor;
        initCapacity(HashCodes.roundUp(initialCapacity / loadFactor));
    }

	@Override
	public int capacity() {
		return states.length;
	}

    /**
     * Marks the slot at <tt>index</tt> as removed.
     *
     * @param index an <code>int</code> value
     */
    @Override
    protected void onRemove(int index) {
        // The slot is marked removed rather than free, so probe chains through it stay unbroken.
        states[index] = 2;
        super.onRemove(index);
    }

    /**
     * Allocates the state array for the capacity chosen by the superclass.
     *
     * @param initialCapacity an <code>int</code> value
     * @return the actual capacity chosen
     */
    @Override
	protected int initCapacity(int initialCapacity) {
        // The superclass picks the capacity. states and the subclass arrays are all sized from the
        // returned value.
        int capacity = super.initCapacity(initialCapacity);
        states = new byte[capacity];
        return capacity;
    }

}
