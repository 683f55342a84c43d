/*
 * Wraps another LongSet2 so that every forwarded call runs while holding the wrapper's own
 * monitor. A null delegate is rejected at construction.
 */
package com.selletor;

import java.io.Serializable;

public class SynchronizedLongSet implements LongSet2, Serializable {

  final LongSet2 delegate;
  final Object mutex;

  public SynchronizedLongSet(LongSet2 delegate) {
    if (delegate == null) {
      throw new NullPointerException();
    }
    this.delegate = delegate;
    // The wrapper is its own lock, so a caller that synchronizes on it can make several calls
    // atomic.
    this.mutex = this;
  }

  @Override public int size() {
    synchronized (mutex) {
      return delegate.size();
    }
  }

  @Override public boolean contains(long element) {
    synchronized (mutex) {
      return delegate.contains(element);
    }
  }

  @Override public long[] toLongArray() {
    synchronized (mutex) {
      return delegate.toLongArray();
    }
  }

  @Override public String toString() {
    synchronized (mutex) {
      return delegate.toString();
    }
  }
  
  
}
