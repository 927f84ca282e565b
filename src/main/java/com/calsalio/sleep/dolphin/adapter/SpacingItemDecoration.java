/*
 * Computes per-item offsets for a grid-style RecyclerView from each item's column, giving two view
 * types no offsets. With includeEdge, it splits the spacing so every column gets the same total
 * side offset and the outer edges get a full gap. Without it, only left and right offsets are set,
 * using separate outer-edge values.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int edgeLeftSpacing = 30;
    private int edgeRightSpacing = 30;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public SpacingItemDecoration(int spanCount, int spacing, int edgeLeftSpacing, int edgeRightSpacing,
                                 boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeLeftSpacing = edgeLeftSpacing;
        this.edgeRightSpacing = edgeRightSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int type = parent.getChildViewHolder(view).getItemViewType();
        // The column is the adapter position modulo spanCount, so header positions count toward
        // it.
        int column = position % spanCount; // item column

        // header and footer view types get no offsets
        if (type == 300002 || type == 300000) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10,
                // 20/20 and 10/30, so each gap between columns sums to 30. Integer division can
                // shift this by a pixel.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Column 0 gets edgeLeftSpacing on its left, and every other column gets
                // edgeRightSpacing on its right. Top and bottom keep outRect's incoming values.
                outRect.left = column == 0 ? edgeLeftSpacing : spacing / spanCount; // item left
                outRect.right = column == 0 ? spacing / spanCount : edgeRightSpacing; // item right
            }
        }
    }
}
