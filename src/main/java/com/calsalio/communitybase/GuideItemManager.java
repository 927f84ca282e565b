/*
 * Tracks guide items keyed by their weight, so at most one item exists per weight. State changes,
 * updates and dismissal are forwarded to the item stored under a given weight, and a call for a
 * weight with no item does nothing.
 */
package com.calsalio.communitybase;

import android.util.SparseArray;

public class GuideItemManager<T extends GuideItem> {
    
    private final SparseArray<T> items = new SparseArray<>();
    
    public void add(T item) {
        // Adding an item whose weight is already used replaces the earlier item without dismissing
        // it.
        items.remove(item.getWeight());
        items.put(item.getWeight(), item);
    }
    
    public boolean contains(int weight) {
        return get(weight) != null;
    }
    
    public T get(int weight) {
        return (T) items.get(weight);
    }
    
    public T remove(int weight) {
        T t = get(weight);
        if (t != null) {
            items.remove(weight);
            return t;
        }
        return null;
    }
    
    public void updateItem(int weight, int msgType, int code) {
        T t = get(weight);
        if (t == null) return;
        // State 3 is always set before update receives the message type and code.
        t.setState(3);
        t.update(msgType, code);
        
    }
    
    public void setItemState(int weight, int state) {
        T t = get(weight);
        if (t == null) return;
        t.setState(state);
        t.refresh(false);
    }
    
    public void dismiss(int weight) {
        T t = remove(weight);
        if (t == null) return;
        t.dismiss();
    }
    
    public void dismissAll() {
        // The items are copied and the manager is cleared before any dismiss call, so each item is
        // already gone from the manager while its dismiss runs.
        SparseArray<T> itemClone = items.clone();
        items.clear();
        for (int i = 0; i < itemClone.size(); i++) {
            T key = itemClone.get(itemClone.keyAt(i));
            key.dismiss();
        }
    }
    
}
