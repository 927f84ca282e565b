package com.calsalio.recyclerview.recycler;

import android.content.Context;

import java.util.List;

/**
 * RecyclerDataAdapter with several layouts; checkLayout returns the index of each item's layout.
 */
public abstract class MultiLayoutDataAdapter<T> extends RecyclerDataAdapter<T> {

    public MultiLayoutDataAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public MultiLayoutDataAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    public abstract int checkLayout(T item, int position);
}
