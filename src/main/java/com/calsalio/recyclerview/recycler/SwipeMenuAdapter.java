package com.calsalio.recyclerview.recycler;

import android.content.Context;

import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.List;

/**
 * RecyclerDataAdapter for rows with a swipe menu: a recycled row is shown closed.
 */
public abstract class SwipeMenuAdapter<T> extends RecyclerDataAdapter<T> {

    public SwipeMenuAdapter(List<T> list, Context context, int... layoutIds) {
        super(list, context, layoutIds);
    }

    public SwipeMenuAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).quickClose();
        }
        super.onBindViewHolder(holder, position);
    }
}
