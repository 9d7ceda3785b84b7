/*
 * Works like CircularArrayList: it is a bounded ring-backed list that drops its oldest element
 * when appending while full. The difference is that the backing list is wrapped by
 * Collections.synchronizedList, so each single get or set on it takes that list's lock. The head
 * and tail counters, and the multi-step insert and remove sequences, are handled outside that
 * lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class SynchronizedCircularArrayList<E> extends java.util.AbstractList<E> implements RandomAccess {

    private final int capacity;

    private int head = 0;
    private int tail = 0;

    private final List<E> items;

    public SynchronizedCircularArrayList(int capacity) {
        this.capacity = capacity + 1;
        // One extra always-empty slot separates full from empty; it is filled with nulls so every
        // slot exists for set and get.
        items = Collections.synchronizedList(new ArrayList<E>(Collections.<E>nCopies(this.capacity, null)));
    }

    public int getMaxSize() {
        return capacity - 1;
    }

    @Override
    public boolean add(E object) {
        if (size() == getMaxSize()) {
            // Drops index 0 so the append never hits the full-list exception in add(int, E).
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
        // The copy runs from the back, so each element moves into the slot just vacated and none
        // is overwritten before it is copied.
        for (int i = end-1; i >= start; i--) {
            set(i+1, get(i));
        }
    }

    @Override
    public int size() {
        // Adds capacity back when tail has wrapped: capacity 5, head 4, tail 2 gives 2 - 4 + 5 =
        // 3.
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
        // Growing tail first makes the new last index valid for the set calls that follow.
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
        E element = get(index);
        if (index > 0) {
            // Earlier elements each move one place toward the tail, covering the removed slot, and
            // then head skips the vacated front slot.
            shiftRight(0, index);
        }
        head = wrapIndex(head + 1);
        return element;
    }
}
