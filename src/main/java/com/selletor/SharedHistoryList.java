/*
 * A collection in which add pushes onto the front of a chain of immutable nodes. copy() therefore
 * costs O(1): it shares the head and cached size, and later adds to either list build new nodes
 * without touching the shared tail. Iteration walks from newest to oldest, and toArray reverses
 * that back into insertion order. Every removal path, including clear and Iterator.remove, throws
 * UnsupportedOperationException, so a node never changes once it is created.
 */
package com.selletor;
import com.google.common.base.Objects; import com.google.common.collect.Sets;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A collection supporting a subset of operations with O(1) copies. Copies share the history of
 * the list they were made from, so elements may be added but not removed.
 * 
 * Added items are stored in a linked list whose head is the newest element. An iterator sees
 * the list as it was when the iterator was created. A copy shares the current head and the
 * cached size.
 */
public class SharedHistoryList<E> implements Collection<E> {
    
    /**
     * Both fields are final, so a chain reachable from several lists reads the same from each of
     * them.
     */
    static class HistoryNode<E> {
        private final E value;
        private final HistoryNode<E> next;
        
        private HistoryNode(E value, HistoryNode<E> next) {
            this.value = value;
            this.next = next;
        }
    }
    
    /**
     * Cached rather than counted, because size() never walks the chain; it must rise with every
     * add and be carried over by copy.
     */
    private int size = 0;
    private HistoryNode<E> head = null;
    
    public static <T> SharedHistoryList<T> create() {
        return new SharedHistoryList<T>();
    }

    /**
     * With a holding x then y, b = a.copy() shares y's node. After a.add(z) and b.add(w), a
     * iterates z, y, x and b iterates w, y, x, and both have size 3.
     */
    public SharedHistoryList<E> copy() {
        SharedHistoryList<E> copy = new SharedHistoryList<>();
        copy.head = head;
        copy.size = size;
        return copy;
    }
    
    /**
     * The iterator captures the head at creation, so elements added afterwards are not seen by it.
     */
    public SharedHistoryIterator<E> newIterator() {
        return new SharedHistoryIterator<E>(this.head);
    }

    @Override
    public boolean add(E t) {
        head = new HistoryNode<>(t, head);
        size++;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E t : c) {
            // add always returns true, so this returns true exactly when c is non-empty.
            changed |= add(t);
        }
        return changed;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("I'm not fully sure what this would mean yet, so I'm leaving this unimplemented for now.");
    }

    @Override
    public boolean contains(Object o) {
        for (E test : this) {
            // Guava's Objects.equal treats two nulls as equal, so contains(null) finds null
            // elements; the search is a linear walk.
            if (Objects.equal(o, test)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // Each element seen is struck from a hash set copy of c, and the walk stops early once
        // nothing is left. Duplicates in c count once, and an empty c returns true.
        Set<Object> remaining = Sets.newHashSet(c);
        for (E t : this) {
            remaining.remove(t);
            if (remaining.isEmpty()) {
                return true;
            }
        }
        return remaining.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        // head is null only before the first add, which matches size being 0.
        return head == null;
    }

    @Override
    public Iterator iterator() {
        return newIterator();
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException(
                "The point of sharing histories isn't to be removing "
                + "things. Worse, doing so would effectively be modifying "
                + "the lists of other lists that share history with this one.");
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("@see SharedHistoryLinkedList#remove");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Interesting. Implement this if you need it in the future. It's most likely a bad idea though, @see SharedHistoryLinkedList#remove");
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] toArray() {
        int size = size();
        Object[] values = new Object[size];
        fillArray(values, size);
        return values;
    }

    @Override
    public <T> T[] toArray(T[] a) {
        int size = size();
        // A too-small array is replaced by a new one of the same component type. A larger one gets
        // null just after the last element, following the Collection contract.
        if (a.length < size) {
            Class<?> ct = a.getClass().getComponentType();
            a = (T[]) Array.newInstance(ct, size);
        }
        fillArray(a, size);
        if (a.length > size) {
            a[size] = null;
        }
        return a;
    }
    
    private <T> void fillArray(T[] destination, int size) {
        int index = size - 1; // Fill in reverse because our list is
                              // constructed in reverse order.
        for (E e : this) {
            // Adds of a, b, c give the chain c, b, a; writing at indices 2, 1, 0 produces [a, b,
            // c].
            destination[index--] = (T) e;
        }
    }

    /**
     * Holds only a node reference, so adds to any list sharing the chain never disturb an
     * iteration in progress.
     */
    public static class SharedHistoryIterator<E> implements Iterator<E> {
        private HistoryNode<E> current;
        
        private SharedHistoryIterator(HistoryNode<E> historyNode) {
            this.current = historyNode;
        }

        @Override
        public boolean hasNext() {
            return this.current != null;
        }

        @Override
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            E retval = current.value;
            current = current.next;
            return retval;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Really? As far as I know the only reason for "
                    + "SharedHistoryLinkedList is shared histories as particles are resampled. Why "
                    + "would we remove anything?");
        }
    }
}
