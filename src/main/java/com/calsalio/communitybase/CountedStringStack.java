package com.calsalio.communitybase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stack of strings that counts repeated entries per level and builds
 * a path from its elements.
 */
public class CountedStringStack {

    /**
     * Holds the objects of the stack.
     */
    private String[] items;

    /**
     * Holds the occurence count for the objects of the stack.
     */
    private Map[] occurenceCount;

    /**
     * Holds the capacity of the stack.
     */
    private int capacity;

    /**
     * Holds the number of elements in the stack.
     */
    private int topIndex;

    /**
     * Holds the cached history information of the stack.
     */
    private StringHistoryList cachedHistory;

    /**
     * Creates a new stack with a capacity of 16 objects.
     */
    public CountedStringStack() {
        this(16);
    }

    /**
     * Creates a new stack with the given capacity.
     *
     * @param capacity the capacity of the stack.
     */
    public CountedStringStack(int capacity) {
        // At least 1, so doubling in push always grows the arrays.
        this.capacity = Math.max(1, capacity);

        this.items = new String[this.capacity];
        this.occurenceCount = new Map[this.capacity];
    }

    /**
     * Increases array size to the given capacity.
     *
     * @param capacity the new capacity of the array.
     */
    private void resize(int capacity) {
        String[] newItems = new String[capacity];
        Map[] newOccurenceCount = new Map[capacity];

        int items = Math.min(this.capacity, capacity);

        System.arraycopy(this.items, 0, newItems, 0, items);
        System.arraycopy(occurenceCount, 0, newOccurenceCount, 0, items);

        this.items = newItems;
        this.occurenceCount = newOccurenceCount;
        this.capacity = capacity;
    }

    /**
     * Pushes a new object in the stack.
     *
     * @param object the object that shall be added.
     */
    public void push(String object) {
        // Grows while one slot is still free, so pop's write at topIndex stays inside the arrays.
        if (topIndex + 1 >= capacity) {
            resize(capacity * 2);
        }

        items[topIndex] = object;

        Map countMap = occurenceCount[topIndex];

        if (countMap == null) {
            countMap = new HashMap();
            occurenceCount[topIndex] = countMap;
        }

        // The counts are per level and are not cleared when that level is popped. Example: push
        // "a", pop, push "a" reads as "a[2]".
        if (countMap.containsKey(object)) {
            countMap.put(object, new Integer(((Integer) countMap.get(object)).intValue() + 1));
        } else {
            countMap.put(object, new Integer(1));
        }

        topIndex++;

        cachedHistory = null;
    }

    /**
     * Returns the object that is at the top of the stack.
     *
     * @return the top object.
     */
    public String peek() {
        // On an empty stack this resolves to index -1 and throws ArrayIndexOutOfBoundsException.
        return getItemAt(0);
    }

    /**
     * Removes an object from the top of the stack.
     */
    public void pop() {
        // Clears the level above the popped element. Its children's counts start again at 1 under
        // the next sibling, while the popped level keeps its own count.
        occurenceCount[topIndex] = null;
        items[topIndex] = null;

        cachedHistory = null;

        topIndex--;
    }

    /**
     * Returns the path built from all elements of the stack, starting with an empty root.
     *
     * @return a StringHistoryList object with the path elements.
     */
    public StringHistoryList getHistory() {
        // Cached until the next push or pop.
        if (cachedHistory == null) {
            String path[] = new String[topIndex + 1];
            path[0] = "";

            // Fills path[1..topIndex] from the bottom up after the empty root. Example: pushes "a"
            // then "b" give ["", "a", "b"].
            for (int i = -topIndex; ++i <= 0;) {
                String item = getItemAt(i);
                path[topIndex + i] = item;
            }

            cachedHistory = new StringHistoryList(path);
        }

        return cachedHistory;
    }

    /**
     * Returns an object that is at the given position in the stack,
     * with its occurence count appended when it is greater than one.
     *
     * @param position the position of the required element, 0 for the top or negative below it.
     * @return the object that is at the given index.
     */
    public String getItemAt(int position) {
        if ((position < -topIndex) || (position > 0)) {
            throw new ArrayIndexOutOfBoundsException(position);
        }

        // Position 0 maps to topIndex - 1, which is the most recent push.
        int item = topIndex + position - 1;

        Map countMap = occurenceCount[item];
        int count = ((Integer) countMap.get(items[item]));

        if (count > 1) {
            // The extra 6 leaves room for the brackets and the digits of the count.
            StringBuffer item1 = new StringBuffer(6 + items[item].length());
            item1.append(items[item]);
            item1.append('[');
            item1.append(count);
            item1.append(']');

            return item1.toString();
        }

        return items[item];
    }

    /**
     * Returns the number of elements in the stack.
     *
     * @return 0 if the stack is empty, otherwise a positive integer.
     */
    public int getTopIndex() {
        return topIndex;
    }
}
