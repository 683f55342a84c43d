package com.selletor;

/** A source that {@link Wrappers#wrapSource} wraps. */
public interface Source {
}
