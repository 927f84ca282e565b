package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter whose rows are bound through a HelperRecyclerViewHolder.
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public HelperRecyclerViewAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHolder(View itemView, int viewType) {
        return new HelperRecyclerViewHolder(itemView);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position, T item) {
        HelperBindData((HelperRecyclerViewHolder) holder, position, item);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);
}
