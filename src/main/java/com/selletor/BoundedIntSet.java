/*
 * Keeps a set of non-negative integers in insertion order. A boolean array indexed by value
 * answers membership in constant time, and a linked list holds the order used for iteration and
 * size. Both must change together: add, clear and the iterator's remove each update both.
 */
package com.selletor;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/** Holds a bounded subset of the integers [0,size) in insertion order. */
public class BoundedIntSet extends AbstractSet<Integer> {

  private final boolean[] seen;
  private final LinkedList<Integer> order;
  
  public BoundedIntSet(int size) {
    seen = new boolean[size];
    order = new LinkedList<Integer>();
  }
  
  @Override
  public boolean add(Integer element) {
    return addIndex(element);
  }
  
  /**
   * Returns false for negatives and repeats. A value at or above the constructor's size throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean addIndex(Integer element) {
    if (element < 0 || seen[element]) {
      return false;
    }
    seen[element] = true;
    order.add(element);
    return true;
  }

  @Override
  public boolean remove(Object object) {
    throw new UnsupportedOperationException("Easy to implement, but no need right now.");
  }
  
  @Override
  public void clear() {
    Arrays.fill(seen, false);
    order.clear();
  }

  @Override
  public Iterator<Integer> iterator() {
    final Iterator<Integer> inner = order.iterator();
    return new Iterator<Integer>() {
      private Integer last;

      public boolean hasNext() {
        return inner.hasNext();
      }

      public Integer next() {
        last = inner.next();
        return last;
      }

      // Clears the array flag for the value last returned by next, so that value can be added
      // again later.
      public void remove() {
        inner.remove();
        seen[last] = false;
      }
    };
  }

  @Override
  public int size() {
    return order.size();
  }
  
  @Override
  public boolean isEmpty() {
    return order.isEmpty();
  }

}
