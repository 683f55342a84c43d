/*
 * Reports whether another slot of the table remains to be visited.
 */
package com.selletor;

/** An iterator over the slots of a hash table. */
public interface TableIterator {
  boolean hasNext();
}
