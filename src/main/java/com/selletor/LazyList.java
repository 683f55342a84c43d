package com.selletor;
import com.google.common.collect.Lists;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A fixed-size list whose values are passed through {@link #compute} the first
 * time they are read with {@link #get}, unless they were set directly.
 */
public abstract class LazyList<T> {

	/**
	 * The list of values to compute lazily.
	 */
	private final ArrayList<T> values;

	/**
	 * computed[i] becomes true once slot i is computed or set. The size is fixed at construction.
	 */
	private final boolean[] computed;

	protected LazyList(int size, T defaultValue) {
		this.values = Lists.newArrayListWithCapacity(size);
		this.computed = new boolean[size];
		for (int i = 0; i < size; i++) {
			this.values.add(defaultValue);
		}
	}

	/**
	 * The copy keeps the stored values, but its flags start false, so each value passes through
	 * compute again on first get.
	 */
	protected LazyList(LazyList<T> toClone) {
		values = Lists.newArrayList(toClone.values);
		this.computed = new boolean[toClone.values.size()];
		Arrays.fill(toClone.computed, false);
	}
	
	/**
	 * Sets a non-lazy value at the specified key.
	 */
	public void set(int key, T value) {
		values.set(key, value);
		computed[key] = true;
	}
	
	public T get(int key) {
		// compute's result replaces the stored value, so each slot is computed at most once unless
		// set again.
		if (!computed[key]) {
			set(key, compute(values.get(key)));
		}
		return values.get(key);
	}

	/**
	 * Returns the stored value without triggering compute.
	 */
	public T peek(int key) {
		return values.get(key);
	}

	public int size() {
		return computed.length;
	}

	protected abstract T compute(T value);

}
