/*
 * Binds comment beans to the details-page item layout, starting from an empty list and keeping
 * only the application context; the bind step sets no views, so each row shows its layout as
 * inflated.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.content.Context;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;

public class FeedDetailsCommentAdapter extends HelperRecyclerViewAdapter<CommentBean> {

    public FeedDetailsCommentAdapter(Context context) {
        super(new ArrayList<CommentBean>(), context.getApplicationContext(), R.layout.dp_item_feed_details_h5);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final CommentBean item) {
    }
}
