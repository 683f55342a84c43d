package com.selletor;

/** An iterator over the slots of a hash table of primitive values. */
public interface PrimitiveTableIterator extends TableIterator {
}
