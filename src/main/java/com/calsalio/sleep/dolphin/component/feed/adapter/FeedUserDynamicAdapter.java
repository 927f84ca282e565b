/*
 * Renders one user's activity timeline, where each entry is either a type-1 top item, which gets
 * its own view type and no binding, or a feed entry showing author, relative time, cover, title,
 * summary and what the user did to the article. Author name and avatar on every row come from the
 * single userInfo field rather than from the entries. setUserInfo therefore needs to be called
 * before rows are bound; rows bound earlier show the default name and a generated avatar URL.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.communitybase.UserDynamicItem;
import com.calsalio.communitybase.bean.UserDynamicFeedBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.TimeFormatter;

import java.util.ArrayList;

public class FeedUserDynamicAdapter extends HelperRecyclerViewAdapter<UserDynamicItem> {

    /**
     * Shared by every row; null or empty values fall back to the default name string and a URL
     * built from the current time.
     */
    private UserInfoNewBean userInfo;

    public void setUserInfo(UserInfoNewBean userInfo) {
        this.userInfo = userInfo;
    }

    public FeedUserDynamicAdapter(Context context) {
        // Passes the row layout and the empty-state layout to the base adapter.
        super(new ArrayList<UserDynamicItem>(), context, R.layout.dp_item_feed_user_home2, R.layout.dp_feed_user_home2_empty);
    }


    @Override
    public int getItemViewType(int position) {
        // Type-1 entries get view type 1; all others keep whatever type the base adapter assigns.
        if (getData(position).getType() == 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, UserDynamicItem feedItem) {
        if (feedItem.getType() == 1) {
            // ignore top
        } else {
            UserDynamicFeedBean item = feedItem.getFeedBean();

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
                holder.setText(R.id.tv_user_name, userInfo.getUserName());
            } else {
                holder.setText(R.id.tv_user_name, mContext.getResources().getString(R.string.dp_feed_default_username));
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                holder.setImageUrl(R.id.iv_avatar, userInfo.getAvatar());
            } else {
                holder.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
            }

            // The time value is turned into text because the formatter takes a string.
            String dynamicTime = "" + item.getDynamicTime();
            String feedTpc = TimeFormatter.formatRelativeTime(dynamicTime);
            holder.setText(R.id.tv_update_time, feedTpc);
            if (!TextUtils.isEmpty(item.getFeedImgUrl())) {
                holder.setImageUrl(R.id.iv_article_cover, item.getFeedImgUrl());
            } else {
                holder.setImageUrl(R.id.iv_article_cover, "http://" + System.currentTimeMillis());
            }
            holder.setText(R.id.tv_article_title, "" + item.getFeedTitle());
            holder.setText(R.id.tv_article_summary, "" + item.getFeedDesc());
            // dynamic type: 1 voted, 2 collected, 3 commented
            if (item.getDynamicType() == 1) {
                // Each branch sets both the comment text visibility and the action label, so a
                // recycled row that last showed a comment entry does not keep its comment visible.
                holder.getView(R.id.tv_comment_content).setVisibility(View.GONE);
                holder.setText(R.id.tv_daynamic_type, mContext.getResources().getString(R.string.dp_feed_item_home_dynamic_type_voted));
            } else if (item.getDynamicType() == 2) {
                holder.getView(R.id.tv_comment_content).setVisibility(View.GONE);
                holder.setText(R.id.tv_daynamic_type, mContext.getResources().getString(R.string.dp_feed_item_home_dynamic_type_collected));
            } else if (item.getDynamicType() == 3) {
                holder.getView(R.id.tv_comment_content).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_comment_content, "" + item.getCommentContent());
                holder.setText(R.id.tv_daynamic_type, "" + mContext.getResources().getString(R.string.dp_feed_item_home_dynamic_type_comment));
            } else {
                // Unknown dynamic types hide the comment and show an empty label.
                holder.getView(R.id.tv_comment_content).setVisibility(View.GONE);
                holder.setText(R.id.tv_daynamic_type, "");
            }
        }
    }
}
