/*
 * Keeps a bounded list in a fixed backing list used as a ring. head marks the first element and
 * tail marks the slot after the last. Indexed reads and writes are offset from head and wrapped.
 * Inserts open a gap by shifting later elements toward the tail, and removals shift earlier
 * elements toward the head before advancing head. Appending to a full list first drops index 0, so
 * the list keeps the newest getMaxSize() elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularArrayList<E> extends java.util.AbstractList<E> implements RandomAccess {

    private final int capacity;

    private int head = 0;
    private int tail = 0;

    private final List<E> items;

    public CircularArrayList(int capacity) {
        // One slot more than requested always stays empty, so head equal to tail means empty
        // rather than full; asking for 3 gives a backing list of 4.
        this.capacity = capacity + 1;
        items = new ArrayList<>(Collections.<E>nCopies(this.capacity, null));
    }

    public int getMaxSize() {
        return capacity - 1;
    }

    @Override
    public boolean add(E object) {
        if (size() == getMaxSize()) {
            // Evicts the oldest element; super.add then calls add(size(), object).
            remove(0);
        }
        return super.add(object);
    }

    private int wrapIndex(int i) {
        int m = i % capacity;
        if (m < 0) { // modulus can be negative
            m += capacity;
        }
        return m;
    }

    private void shiftRight(int start, int end) {
        assert(end > start);
        for (int i = end-1; i >= start; i--) {
            set(i+1, get(i));
        }
    }

    @Override
    public int size() {
        // When tail has wrapped behind head the capacity is added back: capacity 4, head 3, tail 1
        // gives 1 - 3 + 4 = 2.
        return tail - head + (tail < head ? capacity : 0);
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= size()) {
            throw new java.lang.IndexOutOfBoundsException();
        }
        index = wrapIndex(head + index);
        return items.get(index);
    }

    @Override
    public E set(int index, E element) {
        if (index < 0 || index >= size()) {
            throw new java.lang.IndexOutOfBoundsException();
        }
        index = wrapIndex(head+index);
        return items.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        final int size = size();
        if (size == capacity-1) {
            throw new java.lang.IllegalStateException("Cannot add element. CircularArrayList is filled to capacity.");
        }
        if (index < 0 || index > size) {
            throw new java.lang.IndexOutOfBoundsException();
        }
        // Tail moves first so size() already counts the new slot, letting the shift and set calls
        // below pass their bounds checks.
        tail = wrapIndex(tail + 1);
        if (index < size) {
            shiftRight(index, size);
        }
        set(index, element);
    }

    @Override
    public E remove(int index) {
        final int size = size();
        if (index < 0 || index >= size) {
            throw new java.lang.IndexOutOfBoundsException();
        }
        // The element is read before the shift, because the shift overwrites its slot with the
        // element in front of it; advancing head then discards the old first slot.
        E element = get(index);
        if (index > 0) {
            shiftRight(0, index);
        }
        head = wrapIndex(head + 1);
        return element;
    }
}
