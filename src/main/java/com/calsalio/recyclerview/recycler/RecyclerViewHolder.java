package com.calsalio.recyclerview.recycler;

import android.view.View;

/**
 * ViewHolder of RecyclerDataAdapter.
 */
public class RecyclerViewHolder extends HelperRecyclerViewHolder {

    private int viewType;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    /**
     * 创建时给定的布局类型
     */
    public int getViewType() {
        return viewType;
    }
}
