/*
 * Recycler adapter whose rows are swipe-menu layouts, each holding subclass content and a delete
 * button, with an optional cap on the visible rows. While collapsed, getItemCount shows only the
 * first collapsedCount items; when expanded, it shows the whole list. Delete clicks go to an
 * OnDeleteListener, which DpExpandableView supplies.
 */
package com.zalrivia.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.demo.hetcsleepuisdk.R;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.List;

public abstract class BaseExpandAdapter<T> extends RecyclerDataAdapter<T> {

    private boolean expanded = false;
    private int collapsedCount;


    public BaseExpandAdapter(List list, Context context) {
        super(list, context, R.layout.base_expand_adapter_layout);
        // getDefaultCollapsedCount runs in this constructor, before any subclass field
        // initializers, so implementations should not depend on their own instance fields.
        collapsedCount = getDefaultCollapsedCount();
    }
    public BaseExpandAdapter(Context context) {
        super(context, R.layout.base_expand_adapter_layout);
        collapsedCount = getDefaultCollapsedCount();
    }

    protected abstract boolean isSwipeEnabled();
    protected abstract int getDefaultCollapsedCount();
    protected abstract int getContentLayoutId();
    protected abstract void bindContent(RecyclerViewHolder holder, FrameLayout contentLayout, int position, T data);


    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, T data) {
        // The row layout's root must be a SwipeMenuLayout, or this cast throws.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        swipeMenuLayout.setSwipeEnable(isSwipeEnabled());

        FrameLayout contentLayout = (FrameLayout) holder.getView(R.id.smContentView);
        // A fresh content view is inflated on every bind and replaces the previous one, so
        // bindContent always works on a newly inflated view.
        View contentCustomView = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);

        if (contentLayout != null && contentCustomView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentCustomView);
        }

        View menuLayout = holder.getView(R.id.smMenuView);
        if (menuLayout != null) {
            TextView btDelete = menuLayout.findViewById(R.id.btDelete);
            btDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Reports the data and position captured when this row was bound.
                        deleteListener.onDeleteClick(data, position);
                    }
                }
            });
        }

        bindContent(holder, contentLayout, position, data);

    }

    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Does not refresh the list; callers must notify the adapter afterwards, as
     * DpExpandableView.updateShowAllState does.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getCollapsedCount() {
        return collapsedCount;
    }

    public void setCollapsedCount(int collapsedCount) {
        this.collapsedCount = collapsedCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with collapsedCount 3 give 3 while collapsed and 10 when expanded. A
        // count of 0 or less, or a list no longer than the count, shows every item.
        if (expanded) {
            return super.getItemCount();
        }
        if (collapsedCount > 0 && getList().size() > collapsedCount) {
            return collapsedCount;
        }
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public interface OnDeleteListener {
        void onDeleteClick(Object attItemBean, int position);
    }
}
