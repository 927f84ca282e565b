package com.calsalio.recyclerview.recycler;

import android.view.View;

/**
 * ViewHolder of RecyclerDataAdapter.
 */
public class RecyclerViewHolder extends HelperRecyclerViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
