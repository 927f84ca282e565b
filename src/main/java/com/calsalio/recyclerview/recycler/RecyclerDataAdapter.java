package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter whose rows are bound through a RecyclerViewHolder.
 */
public abstract class RecyclerDataAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public RecyclerDataAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public RecyclerDataAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new RecyclerViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBindViewHolder((RecyclerViewHolder) holder, position);
    }

    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position, T item) {
        HelperBindData((RecyclerViewHolder) holder, position, item);
    }

    protected abstract void HelperBindData(RecyclerViewHolder viewHolder, int position, T item);
}
