/*
 * Binds each row of the like-and-collect list: the sender's avatar and name, a fixed message-type
 * label, a thumbnail of the related feed or a deleted marker, a relative time and the comment
 * text. The adapter starts empty, and its owner fills it through the base class's list setters.
 * Taps lead out of the row. The avatar opens the sender's profile, the thumbnail opens the feed
 * detail page and the comment text opens the feed's comment screen, each built only from fields of
 * the bound item.
 */
package com.calsalio.sleep.dolphin.component.message.community.likecollect;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.bean.CommunityMessageBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.communitybase.DateUtils2;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedCommentActivity;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedDetailH5Activity2;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.feed.widget.FeedCommentExpandableTextView;

import java.util.ArrayList;

/**
 * 点赞、收藏的适配器
 */
public class LikeAndCollectAdapter extends RecyclerDataAdapter<CommunityMessageBean> {

    /**
     * The row layout id goes to the base class. Rows arrive later through setListAll and
     * addItemsToLast.
     */
    public LikeAndCollectAdapter(Context context) {
        super(new ArrayList<CommunityMessageBean>(), context, R.layout.item_like_and_collect);
    }

    /**
     * Runs on every bind. The item is final, so each click listener made here captures this bind's
     * item, and a later rebind replaces those listeners with new ones.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, final CommunityMessageBean item) {

        //头像
        final SimpleDraweeView my_recycler_view_immessage_avatar = (SimpleDraweeView) holder.itemView.findViewById(R.id.like_and_collect_item_avatar);
        // TextUtils.isEmpty also covers null, so a missing icon falls back to a bundled drawable
        // and Uri.parse only gets a non-empty string.
        if (!TextUtils.isEmpty(item.getUserIcon())) {
            my_recycler_view_immessage_avatar.setImageURI(Uri.parse(item.getUserIcon()));
        }else {
            my_recycler_view_immessage_avatar.setImageURI(Uri.parse("res://drawable/2131231076"));
        }

        // The profile call gets a fresh UserBean that carries only the sender's id and role type,
        // not a loaded user.
        my_recycler_view_immessage_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean mUser = new UserBean();
                mUser.setUserId(item.getUserId());
                mUser.setRoleTypeId(item.getRoleTypeId());
                FeedNavigator.openProfileByRole(mContext,mUser);
            }
        });

        // 发消息人的名字
        TextView my_recycler_view_immessage_name = (TextView) holder.itemView.findViewById(R.id.like_and_collect_item_name);
        my_recycler_view_immessage_name.setText(item.getUserName());

        //消息类型
        TextView like_and_collect_item_msg_type = (TextView) holder.itemView.findViewById(R.id.like_and_collect_item_msg_type);
        // The label is the same fixed text for every item, whatever the message concerns.
        like_and_collect_item_msg_type.setText("赞了你的评论");

        //动态icon
        final SimpleDraweeView like_and_collect_item_feed_icon = (SimpleDraweeView) holder.itemView.findViewById(R.id.like_and_collect_item_feed_icon);
        final TextView like_and_collect_item_feed_is_del = (TextView) holder.itemView.findViewById(R.id.like_and_collect_item_feed_is_del);

        // A deleted feed shows the deleted label in place of the thumbnail. Both branches set both
        // views, so a reused row shows exactly one of them.
        if (item.isFeedIsDel()) {
            like_and_collect_item_feed_is_del.setVisibility(View.VISIBLE);
            like_and_collect_item_feed_is_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            like_and_collect_item_feed_icon.setVisibility(View.GONE);
        }else {
            like_and_collect_item_feed_icon.setVisibility(View.VISIBLE);
            like_and_collect_item_feed_is_del.setVisibility(View.GONE);
            // A feed with no image URL gets a bundled placeholder.
            if (!TextUtils.isEmpty(item.getFeedImgUrl())) {
                like_and_collect_item_feed_icon.setImageURI(Uri.parse(item.getFeedImgUrl()));
            } else {
                like_and_collect_item_feed_icon.setImageURI(Uri.parse("res://drawable/2131623980"));
            }
            // The detail page receives a FeedBean rebuilt from the message's feed id, title,
            // description and image URL.
            like_and_collect_item_feed_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转动态详情
                    FeedBean mFeed = new FeedBean();
                    mFeed.setFeedId(item.getFeedId());
                    mFeed.setFeedTitle(item.getFeedTitle());
                    mFeed.setFeedDesc(item.getFeedDesc());
                    mFeed.setImgUrl(item.getFeedImgUrl());
                    FeedDetailH5Activity2.start3(mContext, mFeed);
                }
            });


        }

        //消息发送时间
        TextView like_and_collect_item_time = (TextView) holder.itemView.findViewById(R.id.like_and_collect_item_time);
        // The time is turned into a string by concatenation before formatting. When the formatter
        // returns an empty result, setText is skipped and the view keeps whatever text it already
        // had.
        String relativeTime = DateUtils2.formatRelativeTime("" + item.getDynamicTime());
        if (!DateUtils2.isEmpty(relativeTime)) {
            like_and_collect_item_time.setText(relativeTime);
        }

        FeedCommentExpandableTextView like_and_collect_item_comment_content = (FeedCommentExpandableTextView) holder.itemView.findViewById(R.id.like_and_collect_item_comment_content);
        // A deleted comment shows fixed notice text. Otherwise the content is shown after a fixed
        // prefix.
        if (!item.isCommentIsDel()) {
            like_and_collect_item_comment_content.setText("我的评论：" + item.getCommentContent());
        } else {
            like_and_collect_item_comment_content.setText("该评论已被删除");
        }



        // This listener is set whether or not the comment is deleted, so a tap always opens the
        // comment screen for the item's feed id.
        like_and_collect_item_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentActivity.start(mContext, item.getFeedId());
            }
        });
    }
}
