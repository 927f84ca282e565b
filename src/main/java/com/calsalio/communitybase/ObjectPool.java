/*
 * Keeps a ring of pre-built objects that are handed out in rotation instead of being allocated.
 * The constructor fills the ring by calling create() once per slot, and pop calls reuse the
 * objects in order, wrapping back to the start. push does nothing, so an object comes back around
 * after capacity further pops whether or not its user is done with it.
 */
package com.calsalio.communitybase;

import org.jbox2d.pooling.IOrderedStack;

public abstract class ObjectPool<E> implements IOrderedStack<E> {

    private final Object[] items;
    private final Object[] resultBuffer;
    private final int capacity;
    private int index;

    public ObjectPool(int capacity, int resultBufferSize) {
        this.capacity = capacity;
        items = new Object[capacity];

        for (int i = 0; i < capacity; i++) {
            items[i] = create();
        }
        index = 0;
        resultBuffer = new Object[resultBufferSize];
    }

    protected abstract E create();

    @Override
    public void push(int argument) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final E pop() {

        // The index moves before the read, so the first pop returns items[1]; with capacity 3 the
        // sequence is 1, 2, 0, 1.
        if (++index >= capacity) {
            index = 0;
        }
        return (E) items[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    public final E[] pop(int count) {

        // Unlike pop(), this copies from the current index without advancing first, into the
        // shared resultBuffer, which the next call overwrites. Example: capacity 10, index 8,
        // count 4 gives remainder 2, so items 8–9 then 0–1 are copied and index becomes 2; index +
        // count equal to capacity takes the else branch with remainder 0 and resets index to 0.
        if (index + count < capacity) {
            System.arraycopy(items, index, resultBuffer, 0, count);
            index += count;
        } else {    // looping
            int remainder = (index + count) - capacity;
            System.arraycopy(items, index, resultBuffer, 0, count - remainder);
            System.arraycopy(items, 0, resultBuffer, count - remainder, remainder);
            index = remainder;
        }
        // The array's length is resultBufferSize, not count; slots past count still hold earlier
        // contents.
        return (E[]) resultBuffer;
    }
}
