/*
 * Implements an immutable sorted set over a non-empty list already in comparator order.
 * Membership, equality and range views use binary search or a merge over two sorted sequences. A
 * range view becomes an index range that wraps a sub-list of the same list, and an empty range
 * returns the comparator's empty set. Lookups treat ClassCastException from incomparable arguments
 * as absence. iterator delegates to asList, which returns an iterator over the backing list.
 */
package com.selletor;
import com.google.common.collect.ImmutableList; import com.google.common.collect.ImmutableSortedSet; import com.google.common.base.Preconditions; import com.google.common.collect.UnmodifiableIterator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

final class RegularSortedSet<E>
  extends ImmutableSortedSet<E>
{
  /**
   * Must already be in comparator order; the constructor checks only that it is not empty.
   */
  private final transient ImmutableList<E> elements;
  
  public Iterator iterator() {
    return asList();
  }
  
  RegularSortedSet(ImmutableList<E> elements, Comparator<? super E> comparator) {
    super(comparator);
    this.elements = elements;
    // Rejecting an empty list is what lets isEmpty return false and first and last index directly.
    Preconditions.checkArgument(!elements.isEmpty());
  }
  

  public UnmodifiableIterator<E> asList()
  {
    return elements.unmodifiableIterator();
  }
  
  public boolean isEmpty()
  {
    return false;
  }
  
  public int size()
  {
    return elements.size();
  }
  
  public boolean contains(Object target)
  {
    boolean result = false;
    // Null and incomparable targets count as absent instead of throwing.
    if (target != null) {
      try {
        result = binarySearchIndex(target) >= 0;
      } catch (ClassCastException e) {}
    }
    return result;
  }
  
  public boolean containsAll(Collection<?> targets)
  {
    boolean result = true;
    
    // The merge walk runs only when the other collection is sorted by an equal comparator;
    // otherwise the superclass checks each element.
    if (SortedIterables.hasSameComparator(comparator(), targets)) {
      // Zero or one target goes through the superclass, which avoids calling next on an empty
      // iterator.
      if (targets.size() <= 1) {
        result = super.containsAll(targets);
      } else {
        Iterator<E> thisIter = asList();
        Iterator<?> thatIter = targets.iterator();
        

        Object target = thatIter.next();
        try
        {
          // both sequences are sorted by the same comparator, so walk them together
          while (thisIter.hasNext()) {
            // Elements below the target are skipped, and reaching one above it means the target is
            // missing. Example: this {1,3,5} with targets {3,5} matches both and returns true,
            // while targets {2,5} meet 3 > 2 and return false.
            int cmp = unsafeCompare(thisIter.next(), target);
            if (cmp == 0) {
              if (!thatIter.hasNext()) {
                return true;
              }
              target = thatIter.next();
            } else if (cmp > 0) {
              return false;
            }
          }
          // Running out of this set while a target is still pending means that target is missing.
          result = false;
        } catch (NullPointerException e) {
          result = false;
        } catch (ClassCastException e) {
          result = false;
        }
      }
    } else
      result = super.containsAll(targets);
    return result;
  }
  
  private int binarySearchIndex(Object target)
  {
    Comparator comparator = this.comparator;
    // Gives a non-negative index when found, and a negative insertion point otherwise.
    return Collections.binarySearch(elements, target, comparator);
  }
  
  boolean isPartialView()
  {
    return elements.isPartialView();
  }
  
  public Object[] toArray()
  {
    return elements.toArray();
  }
  

  public <T> T[] toArray(T[] array)
  {
    return elements.toArray(array);
  }
  

  public boolean equals(Object object)
  {
    // Any Set of the same size counts as equal when it holds the same elements. A set with the
    // same comparator is compared position by position; any other set goes through containsAll.
    boolean result = true;
    if (object != this) {
      if (!(object instanceof Set)) {
        result = false;
      } else {
        Set<?> that = (Set)object;
        if (size() != that.size()) {
          result = false;
        } else {
          Comparator<?> comparator = this.comparator;
          

          if (SortedIterables.hasSameComparator(comparator, that)) {
            Iterator<?> otherIterator = that.iterator();
            try {
              Iterator<E> iterator = asList();
              while (iterator.hasNext()) {
                Object element = iterator.next();
                Object otherElement = otherIterator.next();
                // Elements are matched by the comparator, not by equals. A null element or a
                // nonzero comparison makes the sets unequal.
                if ((otherElement == null) || (unsafeCompare(element, otherElement) != 0))
                {
                  result = false; break;
                }
              }
            } catch (ClassCastException e) {
              return false;
            } catch (NoSuchElementException e) {
              return false;
            }
          } else {
            result = containsAll(that);
          }
        }
      }
    }
    return result;
  }
  
  public E first()
  {
    return elements.get(0);
  }
  
  public E last()
  {
    return elements.get(size() - 1);
  }
  
  ImmutableSortedSet<E> headSetImpl(E toElement, boolean inclusive)
  {
    // Finds the exclusive end index. When inclusive, a present key ends just after itself; when
    // exclusive, it ends at its own position; an absent key ends at the next higher position.
    // Example: {1,3,5} with toElement 3 gives end 2 inclusive and 1 exclusive; toElement 4 gives
    // 2.
    return subSetByIndex(0, SortedLists.binarySearch(elements, Preconditions.checkNotNull(toElement), comparator(), inclusive ? SortedLists.KeyPresentBehavior.FIRST_AFTER : SortedLists.KeyPresentBehavior.FIRST_PRESENT, SortedLists.KeyAbsentBehavior.NEXT_HIGHER));
  }
  

  ImmutableSortedSet<E> subSetImpl(E fromElement, boolean fromInclusive, E toElement, boolean toInclusive)
  {
    // Applies the lower bound first, then the upper bound on that result; bounds that cross leave
    // an empty index range.
    return tailSetImpl(fromElement, fromInclusive).headSetImpl(toElement, toInclusive);
  }
  

  ImmutableSortedSet<E> tailSetImpl(E fromElement, boolean inclusive)
  {
    // Finds the start index. When inclusive, it begins at a present key; when exclusive, just
    // after it. Example: {1,3,5} from 3 gives start 1 inclusive and 2 exclusive; from 4 gives 2
    // either way.
    return subSetByIndex(inclusive ? SortedLists.binarySearch(elements, Preconditions.checkNotNull(fromElement), comparator(), SortedLists.KeyPresentBehavior.FIRST_PRESENT, SortedLists.KeyAbsentBehavior.NEXT_HIGHER) : SortedLists.binarySearch(elements, Preconditions.checkNotNull(fromElement), comparator(), SortedLists.KeyPresentBehavior.FIRST_AFTER, SortedLists.KeyAbsentBehavior.NEXT_HIGHER), size());
  }
  

  private ImmutableSortedSet<E> subSetByIndex(int newFromIndex, int newToIndex)
  {
    // The full range returns this set itself instead of a new wrapper.
    if ((newFromIndex == 0) && (newToIndex == size())) {
      return this;
    }
    if (newFromIndex < newToIndex) {
      return new RegularSortedSet<>(elements.subListView(newFromIndex, newToIndex), comparator);
    }
    
    return emptySet(comparator);
  }
  
  int indexOf(Object target)
  {
    if (target != null) {
      int position;
      try {
        position = SortedLists.binarySearch(elements, target, comparator(), SortedLists.KeyPresentBehavior.ANY_PRESENT, SortedLists.KeyAbsentBehavior.INVERTED_INSERTION_INDEX);
      }
      catch (ClassCastException e) {
        return -1;
      }
      
      // A comparator match must also satisfy equals; elements the comparator ties but equals tells
      // apart give -1.
      return (position >= 0) && (elements.get(position).equals(target)) ? position : -1;
    }
    return -1;
  }
  
  ImmutableList<E> reverse() {
    return new ImmutableSortedAsList<>(this, elements);
  }
}
