package com.calsalio.communitybase;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Short-named base of the tag adapters that TagLayout shows: a(observer) and b(observer) register
 * and unregister a change observer, a() is the number of tags and a(parent, convertView,
 * position, selected) makes the view of one tag.
 */
public abstract class be {
    private final DataSetObservable observable = new DataSetObservable();

    public void a(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void b(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public abstract int a();

    public abstract View a(View parent, View convertView, int position, boolean selected);

    /**
     * Makes the tag layouts showing this adapter rebuild their tags.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
