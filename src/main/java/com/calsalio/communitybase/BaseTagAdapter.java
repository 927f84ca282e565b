package com.calsalio.communitybase;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.List;

/**
 * Adapter of the tags a TagLayout shows: the layout observes it and rebuilds its tags on
 * notifyDataSetChanged(). initSelect tells whether a tag starts selected.
 */
public abstract class BaseTagAdapter<T> {
    private final DataSetObservable observable = new DataSetObservable();
    protected Context adapterContext;
    protected List<T> dataList;

    public BaseTagAdapter(Context context, List<T> dataList) {
        this.adapterContext = context;
        this.dataList = dataList;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(View convertView, View parent, int position, boolean initSelect);

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setDataList(items);
    }
}
