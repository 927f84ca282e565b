package com.calsalio.recyclerview.recycler;

import android.content.Context;

import java.util.List;

/**
 * RecyclerDataAdapter under its older name.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerDataAdapter<T> {

    public BaseRecyclerAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public BaseRecyclerAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }
}
