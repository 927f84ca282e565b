/*
 * Binds each CommunityMessageBean to one row of the reply-message list. A row shows the replier's
 * avatar and name, a fixed "replied to your comment" label, the feed thumbnail or a removed-feed
 * tip, a relative time, and the user's own comment next to the reply. The backing list starts
 * empty and is filled by the host through RecyclerDataAdapter. A tap on the avatar opens the
 * replier's profile and a tap on the thumbnail opens the feed page. Taps on either comment text
 * are passed to clickListener, which the host sets and which is null until then.
 */
package com.calsalio.sleep.dolphin.component.message.community.commentreply;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.DateUtils2;
import com.calsalio.communitybase.bean.CommunityMessageBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedDetailH5Activity2;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.feed.widget.FeedCommentExpandableTextView;

import java.util.ArrayList;

public class CommentAndReplyAdapter extends RecyclerDataAdapter<CommunityMessageBean> {
    public CommentAndReplyAdapter(Context context) {
        // The list starts as an empty ArrayList, so nothing is bound until the host adds items.
        super(new ArrayList<CommunityMessageBean>(), context, R.layout.item_comment_and_reply_msg);
    }

    /**
     * Public and also set through setClickListener. While it is null, taps on the comment texts do
     * nothing.
     */
    public CommentAndReplyClickedListener clickListener;

    /**
     * Package-private, so only classes in this package can implement it. CommentAndReplyFragment
     * supplies the implementation.
     */
    interface CommentAndReplyClickedListener {
        void onCommentAndReplyClicked(CommunityMessageBean bean);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final CommunityMessageBean message) {
        SimpleDraweeView avatar = (SimpleDraweeView) holder.itemView.findViewById(R.id.comment_and_reply_item_avatar);
        // TextUtils.isEmpty treats null and "" the same, so a missing icon falls back to the
        // bundled drawable URI.
        if (!TextUtils.isEmpty(message.getUserIcon())) {
            avatar.setImageURI(Uri.parse(message.getUserIcon()));
        } else {
            avatar.setImageURI(Uri.parse("res://drawable/2131231076"));
        }
        // The UserBean passed on carries only the user id and the role type id taken from the
        // message.
        avatar.setOnClickListener(new View.OnClickListener() { // 点击头像查看资料
            @Override
            public void onClick(View view) {
                UserBean userBean = new UserBean();
                userBean.setUserId(message.getUserId());
                userBean.setRoleTypeId(message.getRoleTypeId());
                FeedNavigator.openProfileByRole(mContext, userBean);
            }
        });

        TextView userName = (TextView) holder.itemView.findViewById(R.id.comment_and_reply_item_name);
        userName.setText(message.getUserName());

        TextView msgType = (TextView) holder.itemView.findViewById(R.id.comment_and_reply_item_msg_type);
        // The label is the same for every row and does not depend on the message.
        msgType.setText("回复了你的评论");

        SimpleDraweeView feedImg = (SimpleDraweeView) holder.itemView.findViewById(R.id.comment_and_reply_item_feed_icon); // 文章、专题 等信息的小图
        TextView feedIsDelTip = (TextView) holder.itemView.findViewById(R.id.comment_and_reply_item_feed_is_del); // 文章等信息被移除的提示
        // Rows are recycled, so both branches set the visibility of the tip and the thumbnail.
        // Otherwise a reused row could keep the previous item's state.
        if (message.isFeedIsDel()) { // 文章等信息被移除
            feedIsDelTip.setVisibility(View.VISIBLE);
            // Setting a listener makes the tip clickable, so it takes the tap itself and does
            // nothing with it.
            feedIsDelTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });
            feedImg.setVisibility(View.GONE);
        } else {
            feedIsDelTip.setVisibility(View.GONE);
            feedImg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message.getFeedImgUrl())) {
                feedImg.setImageURI(Uri.parse(message.getFeedImgUrl()));
            } else {
                feedImg.setImageURI(Uri.parse("res://drawable/2131623980"));
            }
            // The feed page gets a FeedBean rebuilt from the message's feed id, title, description
            // and image URL.
            feedImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedBean feedBean = new FeedBean();
                    feedBean.setFeedId(message.getFeedId());
                    feedBean.setFeedTitle(message.getFeedTitle());
                    feedBean.setFeedDesc(message.getFeedDesc());
                    feedBean.setImgUrl(message.getFeedImgUrl());
                    FeedDetailH5Activity2.start3(mContext, feedBean);
                }
            });
        }

        TextView time = (TextView) holder.itemView.findViewById(R.id.comment_and_reply_item_time);
        // The time is turned into a string before formatting. If the formatted result is empty,
        // the TextView keeps whatever text it already had.
        String commentTime = DateUtils2.formatRelativeTime("" + message.getDynamicTime());
        if (!DateUtils2.isEmpty(commentTime)) {
            time.setText(commentTime);
        }

        FeedCommentExpandableTextView commentContent = (FeedCommentExpandableTextView) holder.itemView.findViewById(R.id.comment_and_reply_item_comment_content);
        FeedCommentExpandableTextView replyContent = (FeedCommentExpandableTextView) holder.itemView.findViewById(R.id.comment_and_reply_item_reply_content);
        // Both comment views report the same message, so the host cannot tell which text was
        // tapped.
        commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCommentAndReplyClicked(message);
                }
            }
        });
        replyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCommentAndReplyClicked(message);
                }
            }
        });

        // Each text follows its own deleted flag. A deleted comment or reply shows the fixed
        // notice instead of its content, and only the user's comment gets the prefix.
        if (!message.isCommentIsDel()) {
            commentContent.setText("我的评论：" + message.getCommentContent());
        } else {
            commentContent.setText("该评论已被删除");
        }
        if (!message.isReplyCommentIsDel()) {
            replyContent.setText(message.getReplyCommentContent());
        } else {
            replyContent.setText("该评论已被删除");
        }
    }

    /**
     * The Fragment calls this in initViews, before any row can be tapped.
     */
    public void setClickListener(CommentAndReplyClickedListener clickListener) {
        this.clickListener = clickListener;
    }
}
