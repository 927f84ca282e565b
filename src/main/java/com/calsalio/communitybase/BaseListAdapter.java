/*
 * Base for list adapters that hold a context and an item list and tell registered DataSetObservers
 * when the data changes. Subclasses provide the count, item lookup and view creation.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> {

    protected Context context;
    protected List<T> items;
    private final DataSetObservable observable = new DataSetObservable();

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty ArrayList, so subclasses can read items right after
        // construction.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }


    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Stores the given list as it is, then notifies every registered observer through
     * notifyChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyChanged();
    }

    public abstract int getCount();

    public void notifyChanged() {
        observable.notifyChanged();
    }

    public abstract Object getItem(int position);

    public abstract android.view.View getView(android.view.View viewIn, android.view.View parent, int position, boolean isVisibility);

}
