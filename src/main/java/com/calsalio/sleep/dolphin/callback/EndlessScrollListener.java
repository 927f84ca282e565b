/*
 * Calls onLoadMore when a RecyclerView comes to rest with its last adapter item on screen. Each
 * scroll-state change caches the layout manager and reads the item count and the last visible
 * position. The listener arms only after the item count first changes from zero.
 */
package com.calsalio.sleep.dolphin.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Fires on each state change that finds the list idle at its final item.
     */
    public abstract void onLoadMore();

    private int[] lastPositions;
    /**
     * Stays true until the item count first differs from lastItemCount, which starts at 0, so an
     * empty list never triggers a load.
     */
    private boolean firstLoad = true;

    private int lastVisiblePosition,lastItemCount,totalItemCount;

    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
        }
        int childCount = recyclerView.getChildCount();
        if (null != linearLayoutManager){
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (null != staggeredLayoutManager) {
            totalItemCount = staggeredLayoutManager.getItemCount();
            // The largest last visible position across all spans is checked.
            lastVisiblePosition = lastPositions[0];
            // With two spans whose last visible items are 17 and 19, the loop yields 19.
            for (int position : lastPositions) {
                lastVisiblePosition = Math.max(lastVisiblePosition, position);
            }
        }
        if (firstLoad){
            if (totalItemCount > lastItemCount){
                firstLoad = false;
                lastItemCount = totalItemCount;
            }else if (totalItemCount < lastItemCount){
                lastItemCount = totalItemCount;
                firstLoad = false;
            }
        }
        // With 20 items, the call happens only when position 19 is the last visible one, at least
        // one child is attached and the list has come to rest.
        if (!firstLoad && (childCount > 0) && (totalItemCount - 1 == lastVisiblePosition) && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
            onLoadMore();
    }
}
