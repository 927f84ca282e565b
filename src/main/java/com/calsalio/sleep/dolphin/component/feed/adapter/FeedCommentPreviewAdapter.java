/*
 * Shows at most the first three comments of the list by capping the item count the parent adapter
 * reports.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.content.Context;

public class FeedCommentPreviewAdapter extends FeedCommentAdapter {
    public FeedCommentPreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() <= 3 ? super.getItemCount() : 3;
    }
}
