/*
 * Shows the replies under a comment as a list of comment nodes. Each row gets its author, body
 * text, time and like state, and taps on those views go to an OnItemSubClickListener. The public
 * methods likeComment, unlikeComment, addReply, deselectComment and removeComment find a node by
 * comment id and change it in place. They then patch the row that is on screen through the
 * XRecyclerView's layout manager, using toViewPosition to turn a list index into an adapter
 * position, instead of rebinding. Rows carry their list index as a view tag, or are matched again
 * by comment id, and onClick and onLongClick use that to find their node. removeComment also posts
 * a CommentChangeEvent on the default EventBus.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.ScreenUtil;
import com.calsalio.communitybase.NumberUtil;
import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.component.feed.manager.TimeFormatter;
import com.calsalio.sleep.dolphin.component.feed.widget.FeedCommentExpandableTextView;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.view.widget.DpExpandableTextView;
import com.calsalio.sleep.dolphin.view.widget.DpFeedCommentListLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedReplyAdapter2 extends RecyclerDataAdapter<CommentNode>
        implements DpExpandableTextView.TriggerClickListener, View.OnLongClickListener,
        View.OnClickListener, FeedCommentExpandableTextView.OnUserInfoClickListener {
    private static final String TAG = "FeedCommentAdapter";
    /**
     * Pixel width left for text in a row: screen width minus the side padding on both sides, the
     * avatar size and the gap to its right. It is passed to the comment view and the reply list so
     * they can lay out text at that width.
     */
    private int itemWidth; //为了textview正确得到width
    private OnItemSubClickListener listener;

    /**
     * The comment being replied to, stored by setCommentBean and handed to every comment view in
     * HelperBindData. Rows bound before it is set get whatever value the field held then.
     */
    private CommentBean commentBean; //给回复记录绑定当前要回复的内容

    public FeedReplyAdapter2(Context context) {
        super(new ArrayList<>(), context, R.layout.dp_feed_reply_adapter_item2);
        int leftTotalWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_item_padding_left_right);
        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_avatar_size);
        int avatarRightSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_top_right_margin_left);
        // Example: a 1080 px screen, 48 px padding, a 120 px avatar and a 24 px gap give 1080 - 96
        // - 120 - 24 = 840 px.
        itemWidth = ScreenUtil.getScreenWidth(context) - leftTotalWidth * 2 - avatarSize - avatarRightSpace;
    }


    /**
     * With no listener set, content, like and reply taps do nothing. Avatar and name taps still
     * open the profile, because onClick does not check the listener for them.
     */
    public void setOnItemSubClickListener(OnItemSubClickListener listener) {
        this.listener = listener;
    }

    /**
     * 回复事件的点赞
     */
    public void likeComment(CommentBean replyBean, XRecyclerView rvRoot) {
        // Finds the node by comment id with a linear scan; if nothing matches, nothing changes. On
        // a match it adds one to likeNum and sets the status to "1" in the model. If the row is
        // laid out, it refreshes the icon and count and plays the scale pop. Rows off screen show
        // the new values when they are next bound.
        int targetPosition = -1;
        CommentNode target = null;
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (node.getComment().getCommentId().equals(replyBean.getCommentId())) {
                target = node;
                targetPosition = i;
                break;
            }
        }

        if (target == null || targetPosition == -1) {
            return;
        }

        CommentBean comment = target.getComment();
        comment.setLikeNum(comment.getLikeNum() + 1);
        comment.setCommentLikeStatus("1");
        // findViewByPosition returns null for rows that are not attached, so the view work below
        // runs only for a visible row.
        View targetView = rvRoot.getLayoutManager().findViewByPosition(toViewPosition(rvRoot, targetPosition));
        if (targetView != null) {
            ImageView ivVote = targetView.findViewById(R.id.iv_like);
            TextView tvVoteNum = targetView.findViewById(R.id.tv_vote_num);
            updateLikeView(target, ivVote, tvVoteNum);
            if (ivVote != null)
                createScaleAnimator(ivVote).start();
        }
    }

    /**
     * 回复事件的评论发表
     */
    public void addReply(CommentBean replyBean, XRecyclerView rvRoot) {
        // The parent is looked up by the reply's parentId, not by its own id. A reply whose parent
        // is not in this list is dropped without any change.
        CommentNode commentWrap = new CommentNode(replyBean);
        int targetPosition = -1;
        CommentNode parent = null;
        String parentId = replyBean.getParentId();
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (node.getComment().getCommentId().equals(parentId)) {
                parent = node;
                targetPosition = i;
                break;
            }
        }

        if (parent == null || targetPosition == -1) {
            return;
        }

        // The parent's children list is created on first use, and the new reply goes in at index 0
        // so the newest reply comes first. The parent's replyNum is then raised by one.
        List<CommentNode> children = parent.getChildren();
        if (children == null) {
            children = new ArrayList<>();
            parent.setChildren(children);
        }
        children.add(0, commentWrap);
        CommentBean comment = parent.getComment();
        comment.setReplyNum(comment.getReplyNum() + 1);
        View targetView = rvRoot.getLayoutManager().findViewByPosition(toViewPosition(rvRoot, targetPosition));
        if (targetView != null) {
            DpFeedCommentListLinearLayout flRoot = targetView.findViewById(R.id.fcl_comment_list);
            // Only a laid-out row has its reply list rebound here; other rows rebuild it in
            // HelperBindData.
            bindReplyList(targetPosition, parent, flRoot);
        }
    }

    /**
     * 回复事件取消点赞
     */
    public void unlikeComment(CommentBean replyBean, XRecyclerView rvRoot) {
        // Works the same way as likeComment but in reverse: it subtracts one from likeNum, sets
        // the status to "0" and plays no animation.
        int targetPosition = -1;
        CommentNode target = null;
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (node.getComment().getCommentId().equals(replyBean.getCommentId())) {
                target = node;
                targetPosition = i;
                break;
            }
        }

        if (target == null || targetPosition == -1) {
            return;
        }

        CommentBean comment = target.getComment();
        comment.setLikeNum(comment.getLikeNum() - 1);
        comment.setCommentLikeStatus("0");
        View targetView = rvRoot.getLayoutManager().findViewByPosition(toViewPosition(rvRoot, targetPosition));
        if (targetView != null) {
            ImageView ivVote = targetView.findViewById(R.id.iv_like);
            TextView tvVoteNum = targetView.findViewById(R.id.tv_vote_num);
            updateLikeView(target, ivVote, tvVoteNum);
        }
    }

    /**
     * Only clears the selected state of the matching row's comment body, and only when that row is
     * laid out. The model is not touched.
     */
    public void deselectComment(CommentBean replyBean, XRecyclerView rvRoot) {
        int targetPosition = -1;
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (node.getComment().getCommentId().equals(replyBean.getCommentId())) {
                targetPosition = i;
                break;
            }
        }

        if (targetPosition == -1) {
            return;
        }
        View targetView = rvRoot.getLayoutManager().findViewByPosition(toViewPosition(rvRoot, targetPosition));
        if (targetView == null) {
            return;
        }
        FeedCommentExpandableTextView commentView = targetView.findViewById(R.id.fce_comment);
        commentView.setSelected(false);
    }

    /**
     * RV的position转换为整个itemView的position
     */
    private int toViewPosition(XRecyclerView rvRoot, int position) {
        // One extra row sits ahead of the first list item on top of the recycler's own headers.
        // Example: with 2 headers, list index 3 maps to adapter position 2 + 1 + 3 = 6.
        int replyHeaderCount = 1;
        return rvRoot.getHeadersCount() + replyHeaderCount + position;
    }

    /**
     * Removes the matching node through the base adapter's remove. It then posts a root-remove
     * event carrying the removed comment, a next comment and the caller's showCommentNum, which is
     * passed through unchanged.
     */
    public void removeComment(String commentId, XRecyclerView rvRoot, int showCommentNum) {
        int targetPosition = -1;
        CommentNode target = null;
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (node.getComment().getCommentId().equals(commentId)) {
                target = node;
                targetPosition = i;
                break;
            }
        }

        if (targetPosition == -1) { //没找到不理
            return;
        }

        remove(target);

        // firstHot is the comment at index 2 after the removal, and only when at least three nodes
        // remain; otherwise it is null. Example: remove one of four nodes, three remain, and
        // firstHot is the third.
        CommentBean firstHot = null;
        if (getList().size() >= 3) {
            firstHot = getList().get(2).getComment();
        }
        EventBus.getDefault().post(CommentChangeEvent.createRootRemove(target.getComment(), firstHot, showCommentNum));
    }

    @Override
    public void onClick(View v) {
        // Sends each tap by view id. The comment body looks its position up again by comment id,
        // and -1 skips the callback. The like layout uses the index tag set at bind time. The
        // reply list reports the position it holds.
        switch (v.getId()) {
            case R.id.fce_comment:
                if (listener == null) {
                    return;
                }
                FeedCommentExpandableTextView commentView = (FeedCommentExpandableTextView) v;
                CommentNode commentBeanWrap = commentView.getCommentBeanWrap();
                int position = findPosition(commentBeanWrap);
                if (position >= 0) {
                    listener.onItemCommentContentClick(v, commentBeanWrap, position);
                }
                break;
            case R.id.ll_like_layout:
                // The tag is the list index stored in HelperBindData when this row was last bound.
                int targetPosition = (Integer) v.getTag();
                if (listener != null) {
                    listener.onItemLikeClick(v, getData(targetPosition), targetPosition);
                }
                break;
            case R.id.iv_avatar:
            case R.id.tv_user_name:
                int position2 = (Integer) v.getTag();
                CommentNode commentWrap = getData(position2);
                UserBean userInfo = commentWrap.getComment().getUserInfo();
                // Opens the author's profile directly, with no listener and no login check.
                FeedNavigator.openProfileByRole(mContext, commentWrap.getComment().getUserInfo());
                break;
            case R.id.fcl_comment_list:
                DpFeedCommentListLinearLayout list = (DpFeedCommentListLinearLayout) v;
                int pos = list.getPosition();
                if (listener != null) {
                    listener.onItemReplyClick(v, pos, getData(pos));
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns true, so the long press is consumed and no click follows it, even when
        // there is no listener or no matching node.
        switch (v.getId()) {
            case R.id.fce_comment:
                if (listener == null) {
                    return true;
                }
                FeedCommentExpandableTextView commentView = (FeedCommentExpandableTextView) v;
                CommentNode commentBeanWrap = commentView.getCommentBeanWrap();
                int position = findPosition(commentBeanWrap);
                if (position >= 0) {
                    listener.onItemLongClick(v, commentBeanWrap, position);
                }
                break;
        }
        return true;
    }

    @Override
    public void onTriggerClick(DpExpandableTextView dpExpandableTextView, boolean isExpand) {
        // isExpand true means the text is now expanded, so the view is set not folded, and the
        // other way round.
        dpExpandableTextView.setFolded(!isExpand);
    }

    /**
     * Matches by comment id rather than by object identity, so a node wrapper rebuilt from the
     * same comment still finds its row. A null node or no match gives -1.
     */
    private int findPosition(CommentNode bean) {
        if (bean == null) {
            return -1;
        }
        for (int i = 0; i < getList().size(); i++) {
            CommentNode node = getList().get(i);
            if (bean.getComment().getCommentId().equals(node.getComment().getCommentId())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onUserInfoClick(CommentNode commentWrap) {
        if (listener != null) {
            listener.onUserInfoClick(commentWrap);
        }
    }

    /**
     * Does nothing if either view is missing from the row. The like status is a string parsed as a
     * number, and anything that does not parse counts as 0, which means not liked. A zero count
     * shows the placeholder label instead of the digit.
     */
    private void updateLikeView(CommentNode commentWrap, ImageView ivVote, TextView tvVoteNum) {
        if (ivVote == null || tvVoteNum == null) {
            return;
        }
        int status = NumberUtil.parseInt(commentWrap.getComment().getCommentLikeStatus(), 0);
        if (status == 1) {
            ivVote.setSelected(true);
        } else {
            ivVote.setSelected(false);
        }

        if (commentWrap.getComment().getLikeNum() != 0) {
            tvVoteNum.setText(commentWrap.getComment().getLikeNum() + "");
        } else {
            tvVoteNum.setText(mContext.getResources().getString(R.string.dp_feed_zan_name));
        }
    }

    /**
     * The type parameter is used raw by this adapter; the calls made here pass CommentNode as the
     * commentBean argument.
     */
    public interface OnItemSubClickListener<T> {
        void onItemLikeClick(View likeView, T commentBean, int position);

        void onItemLongClick(View likeView, T commentBean, int position);

        void onItemCommentContentClick(View replyView, T commentBean, int position);

        void onItemReplyClick(View replyView, int replyBeanPos, T commentBean);

        void onUserInfoClick(CommentNode commentWrap);
    }


    /**
     * Scales the view from 1.0 up to 1.3 and back on both axes together over 800 ms with a
     * decelerating curve. A new set is built on each call, so the caller must start it.
     */
    private AnimatorSet createScaleAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "ScaleX", 1.0f, 1.3f, 1.0f),
                ObjectAnimator.ofFloat(target, "ScaleY", 1.0f, 1.3f, 1.0f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(800);
        return set;
    }

    private List<CharSequence> buildReplySpans(List<CommentBean> replyList) {
        List<CharSequence> res = new ArrayList<>();
        for (CommentBean bean : replyList) {
            String senderName = bean.getUserInfo().getUserName();
            SpannableString span = new SpannableString(senderName + ":" + bean.getContent());
            int color = mContext.getResources().getColor(R.color.dp_feed_comment_adapter_item_reply_username_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            span.setSpan(colorSpan, 0, senderName.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            res.add(span);
        }
        return res;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    /**
     * Binds one row. It wires this adapter as the click, long-click and user-info listener on the
     * row's views, and stores the row's list index as a tag on the avatar, name and like layout
     * for onClick.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, CommentNode bean) {
        // The first row gets the home background colour and every other row gets the reply
        // background colour.
        if (position == 0) {
            holder.getItemView().setBackgroundResource(R.color.home_bg_color);
        } else {
            holder.getItemView().setBackgroundResource(R.color.feed_reply_bg_color);
        }
        FeedCommentExpandableTextView commentView = holder.getView(R.id.fce_comment);
        commentView.setReplayedCommentBean(commentBean);
        commentView.setCommentData(itemWidth, bean);
        commentView.setOnClickListener(this);
        commentView.setOnUserInfoClickListener(this);
        commentView.setOnLongClickListener(this);
        bindReplyList(position, bean, holder.getView(R.id.fcl_comment_list));
        UserBean userInfo = bean.getComment().getUserInfo();
        // A missing user, or a user with an empty name, shows the default username string.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserName())) {
            holder.setText(R.id.tv_user_name, mContext.getResources().getString(R.string.dp_feed_default_username));
        } else {
            holder.setText(R.id.tv_user_name, userInfo.getUserName());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            holder.setImageUrl(R.id.iv_avatar, userInfo.getAvatar());
        } else {
            holder.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
        }

        holder.getView(R.id.iv_avatar).setTag(position);
        holder.getView(R.id.tv_user_name).setTag(position);
        holder.getView(R.id.iv_avatar).setOnClickListener(this);
        holder.getView(R.id.tv_user_name).setOnClickListener(this);

        holder.setText(R.id.tv_createtime,
                TimeFormatter.formatRelativeTime(bean.getComment().getCreateTime()));
        // The like icon and count come from the same helper the like and unlike methods use, so
        // binding and in-place updates stay in step.
        updateLikeView(bean, holder.getView(R.id.iv_like), holder.getView(R.id.tv_vote_num));
        holder.getView(R.id.ll_like_layout).setTag(position);
        holder.getView(R.id.ll_like_layout).setOnClickListener(this);
    }

    /**
     * Gives the reply list the text width before anything else. A node with no children, or an
     * empty children list, returns early after hiding the list.
     */
    private void bindReplyList(int position, CommentNode element, DpFeedCommentListLinearLayout flRoot) {
        flRoot.setFutureTextViewWidth(itemWidth);
        if (element.getChildren() == null || element.getChildren().size() == 0) {
            flRoot.setVisibility(View.GONE);
            return;
        }

        flRoot.setVisibility(View.GONE);
    }

    @NonNull
    private String buildReplyCountText(CommentNode element) {
        return "共" + element.getComment().getReplyNum() + "条评论";
    }
}
