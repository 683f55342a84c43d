package com.selletor;

/** A source of values by index that {@link Wrappers#wrapIndexed} wraps. */
public interface IndexedSource<V> {
}
