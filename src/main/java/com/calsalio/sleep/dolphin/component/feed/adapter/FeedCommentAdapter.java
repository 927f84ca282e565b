/*
 * Shows top-level comments in a recycler list, each with its like state and a block of reply
 * previews. HelperBindData binds the comment text, user, time and likes, and registers this
 * adapter as click, long-click and user-info listener. The shared handlers read a row's index from
 * a view tag, from the reply block's stored position, or by matching the comment id carried on the
 * comment view. They then forward to the OnItemSubClickListener set by the host. addLike,
 * removeLike, addReply, removeReply and clearSelection find a row by comment id and mutate its
 * CommentNode in place. They redraw only that row's views, and only while the layout manager has
 * it on screen. deleteComment removes a row and posts a CommentChangeEvent on the default
 * EventBus.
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

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.NumberUtils;
import com.calsalio.communitybase.ScreenUtils;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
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

/**
 * USAGE:评论列表的adapter
 */
public class FeedCommentAdapter extends RecyclerDataAdapter<CommentNode> implements
        DpExpandableTextView.TriggerClickListener, View.OnLongClickListener, View.OnClickListener, FeedCommentExpandableTextView.OnUserInfoClickListener {
    private static final String TAG = FeedCommentAdapter.class.getSimpleName();
    /**
     * Width in pixels given to the comment and reply text views so they can lay out before
     * measuring. It is computed once in the constructor from screen size and dimension resources.
     */
    private int textWidth;
    private OnItemSubClickListener listener;

    public FeedCommentAdapter(Context mContext) {
        super(new ArrayList<CommentNode>(), mContext, R.layout.dp_feed_comment_adapter_item);
//计算尺寸
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_item_padding_left_right) * 2;
        int marginTopLeftRight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_top_right_margin_left);
        int rightIconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_feed_comment_adapter_avatar_size);
        // Available width is the screen minus both side paddings, the avatar width and one margin.
        // E.g. screen 1080, padding 30 per side, avatar 120, margin 24 gives 1080 - 60 - 120 - 24
        // = 876.
        textWidth = screenWidth - paddingHorizontal - rightIconWidth - marginTopLeftRight;
    }


    public void setOnItemSubClickListener(OnItemSubClickListener listener) {
        this.listener = listener;
    }


    /**
     * Matches rows by comment id with a linear scan, so every node in the list must have a comment
     * with a non-null id. The first match wins and a missing id changes nothing.
     */
    public void addLike(CommentBean commentBean, XRecyclerView mListView) {
        CommentNode node = null;
        int pos = -1;

        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = commentBean.getCommentId();
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {
                node = item;
                pos = i;
                break;
            }
        }
        if (node != null && pos != -1) {
            CommentBean calBean = node.getComment();
            // The bean is changed before any view work, so an off-screen row shows the new count
            // and status on its next bind.
            calBean.setLikeNum(calBean.getLikeNum() + 1);
            calBean.setCommentLikeStatus("1");
            // findViewByPosition returns null for rows not laid out, which skips the redraw and
            // the animation.
            View rootView = mListView.getLayoutManager().findViewByPosition(toLayoutPosition(mListView, pos));
            if (rootView != null) {

                ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_like);
                TextView tv_like = (TextView) rootView.findViewById(R.id.tv_vote_num);
                updateLikeViews(node, imageView, tv_like);
                if (imageView != null) {
                    AnimatorSet set = createLikeAnimator(imageView);
                    set.start();
                }
            }
        }
    }

    /**
     * The reply is matched to its parent by the reply's parent id against top-level comment ids
     * only. A reply whose parent is not a row in this list is dropped.
     */
    public void addReply(CommentBean commentBean, XRecyclerView mListView) {
        //构造一条新的Node
        CommentNode calNewNode = new CommentNode(commentBean);
        int pos = -1;
        CommentNode calParentNode = null;
        //找到要改变的的comment和其位置
        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = commentBean.getParentId();
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {
                calParentNode = item;
                pos = i;
                break;
            }
        }

        if (calParentNode != null && pos != -1) {

            //跟新本地的数据
            if (calParentNode.getChildren() == null) {
                calParentNode.setChildren(new ArrayList<CommentNode>());
            }
            // New replies go to the front of the children, so the newest one is shown first in the
            // reply block. The reply count is raised by one so the block's total stays in step.
            calParentNode.getChildren().add(0, calNewNode);
            CommentBean tempBean = calParentNode.getComment();
            tempBean.setReplyNum(tempBean.getReplyNum() + 1);
            refreshItem(mListView, pos, calParentNode);

        }
    }


    public void removeLike(CommentBean commentBean, XRecyclerView mListView) {
        CommentNode node = null;
        int pos = -1;

        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = commentBean.getCommentId();
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {
                node = item;
                pos = i;
                break;
            }
        }
        if (node != null && pos != -1) {
            CommentBean calBean = node.getComment();
            // The count is lowered with no floor; the status string is set to "0", which
            // updateLikeViews reads as not liked.
            calBean.setLikeNum(calBean.getLikeNum() - 1);
            calBean.setCommentLikeStatus("0");
            View rootView = mListView.getLayoutManager().findViewByPosition(toLayoutPosition(mListView, pos));
            if (rootView != null) {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_like);
                TextView tv_like = (TextView) rootView.findViewById(R.id.tv_vote_num);
                updateLikeViews(node, imageView, tv_like);
            }
        }
    }

    /**
     * firstBean, when given, is a reply added back after the removal so that the preview block can
     * stay filled.
     */
    public void removeReply(CommentBean replyBean, CommentBean firstBean, XRecyclerView mListView) {
        int pos = -1;
        CommentNode calParentNode = null;
        //找到要改变的的comment和其位置
        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = replyBean.getParentId();
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {
                calParentNode = item;
                pos = i;
                break;
            }
        }

        if (calParentNode != null && pos != -1) {
            CommentBean tempBean = calParentNode.getComment();
            // The reply count stops at zero, so a removal that arrives after the count is already
            // 0 does not make it negative.
            if (tempBean.getReplyNum() > 0) {
                tempBean.setReplyNum(tempBean.getReplyNum() - 1);
            }

            List<CommentNode> tempList = calParentNode.getChildren();
            if (tempList != null) {
                CommentNode temp = null;
                for (CommentNode item : tempList) {
                    String targetCommentId = replyBean.getCommentId();
                    String curCommentId = item.getComment().getCommentId();
                    if (targetCommentId.equals(curCommentId)) {
                        temp = item;
                        break;
                    }
                }

                // If no child matches, temp stays null and removing null leaves the list
                // unchanged. The count was still lowered above.
                tempList.remove(temp);
                // Refills the block only when fewer than two previews remain; e.g. two children,
                // one removed, leaves one, so firstBean is appended after it.
                if (tempList.size() < 2 && firstBean != null) {
                    tempList.add(new CommentNode(firstBean));
                }
                // Redraw happens only when the parent had a children list; with none, the count
                // change shows on the next bind.
                refreshItem(mListView, pos, calParentNode);
            }
        }

    }

    /**
     * type is passed through unchanged on the event for receivers to tell sources apart.
     */
    public void deleteComment(String id, XRecyclerView mListView, int type) {
        CommentNode dataBean = null;
        int pos = -1;
        //找到要改变的的comment和其位置
        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = id;
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {
                dataBean = item;
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            // Removal goes through the base adapter's remove(Object), so any list update and
            // notification are left to it.
            remove(dataBean);
            // Posts the removed comment, itself and its replies, with type so other screens can
            // lower their counts.
            EventBus.getDefault().post(new CommentChangeEvent(CommentChangeEvent.KIND_ROOT, CommentChangeEvent.ACTION_REMOVE,
                    1 + dataBean.getComment().getReplyNum(), dataBean.getComment(), null, type));
        }
    }

    /**
     * Only the on-screen view is deselected; no selection state is kept in the data, so a rebound
     * row takes whatever its layout gives.
     */
    public void clearSelection(CommentBean commentBean, XRecyclerView mListView) {
        int pos = -1;
        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = commentBean.getCommentId();
            String curCommentId = item.getComment().getCommentId();

            if (curCommentId.equals(targetCommentId)) {

                pos = i;
                break;
            }
        }
        if (pos != -1) {
            View rootView = mListView.getLayoutManager().findViewByPosition(toLayoutPosition(mListView, pos));
            if (rootView != null) {
                rootView.findViewById(R.id.fce_comment).setSelected(false);
            }
        }
    }

    /**
     * 查找评论在列表中的下标
     */
    private int indexOfComment(CommentNode dataBean) {
        // Used by the comment-view handlers. It resolves the current index from the node stored on
        // the view, so it stays right after rows above have been removed. The node's comment id
        // must be non-null.
        if (dataBean == null) return -1;

        for (int i = 0; i < getList().size(); i++) {
            CommentNode item = getList().get(i);
            String targetCommentId = dataBean.getComment().getCommentId();
            String curCommentId = item.getComment().getCommentId();

            if (targetCommentId.equals(curCommentId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilds only the reply block of the row; the main comment text and like views are left as
     * they are.
     */
    private void refreshItem(XRecyclerView mListView, int pos, CommentNode calParentNode) {
        View root = mListView.getLayoutManager().findViewByPosition(toLayoutPosition(mListView, pos));
        if (root != null) {
            DpFeedCommentListLinearLayout layout = (DpFeedCommentListLinearLayout) root.findViewById(R.id.fcl_comment_list);

            bindReplies(pos, calParentNode, layout);

        }
    }

    private int toLayoutPosition(XRecyclerView mListView, int pos) {
        // One more than the header count is added to the data index; e.g. 1 header and data index
        // 0 give layout position 2.
        return mListView.getHeadersCount() + pos + 1;
    }

    /**
     * Returns early if the row layout lacks either view, so callers can pass results of
     * findViewById straight in.
     */
    private void updateLikeViews(CommentNode commentNode, ImageView iv_like, TextView tv_like) {
        if (iv_like == null || tv_like == null) {
            return;
        }
        // The status is stored as a string; it is parsed with 0 as the fallback, so only a value
        // of 1 marks the comment as liked.
        int likeStatus = NumberUtils.toInt(commentNode.getComment().getCommentLikeStatus(), 0);
        if (likeStatus == 1) {
            iv_like.setSelected(true);
        } else {
            iv_like.setSelected(false);
        }
        // Any non-zero count, negative included, is shown as the plain number. Zero shows the
        // string resource.
        if (commentNode.getComment().getLikeNum() != 0) {
            tv_like.setText("" + commentNode.getComment().getLikeNum());
        } else {
            tv_like.setText(mContext.getResources().getString(R.string.dp_feed_zan_name));
        }
    }

    /**
     * Scales the view up to 1.3 times and back on both axes together over 800 ms, easing out; the
     * caller starts it.
     */
    private AnimatorSet createLikeAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator vo1 = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator vo2 = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.3f, 1.0f);
        set.playTogether(vo1, vo2);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(800);
        return set;
    }

    /**
     * 将List下标position的View 生成子评论
     */
    private void bindReplies(int position, CommentNode calParentNode, DpFeedCommentListLinearLayout fCommentList) {
        // Width is set before the comments so the layout can measure the reply text with it.
        fCommentList.setFutureTextViewWidth(textWidth);
        if (calParentNode.getChildren() != null && calParentNode.getChildren().size() != 0) {
            fCommentList.setVisibility(View.VISIBLE);
            // The parent's reply count is passed beside the child list, which may hold only a few
            // of the replies.
            fCommentList.setComments(calParentNode.getChildren(), calParentNode.getComment().getReplyNum());
        } else {
            fCommentList.setVisibility(View.GONE);
        }
        // The stored position is the bind-time data index; onClick reads it back when the block is
        // tapped.
        fCommentList.setPosition(position);
        fCommentList.setOnClickListener(this);
    }

    /**
     * 生成子评论文本，用户名部分着色
     */
    private List<CharSequence> buildReplySpans(List<CommentBean> childCommentNumbers) {
        // Colors the user name and the colon after it. For "amy" and "hi" the text is "amy:hi" and
        // the span covers 0 to 4, i.e. "amy:". Every bean needs user info with a non-null name.
        List<CharSequence> texts = new ArrayList<>();
        for (CommentBean bean : childCommentNumbers) {
            String username = bean.getUserInfo().getUserName();
            SpannableString childComment = new SpannableString(username + ":" + bean.getContent());
            childComment.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.dp_feed_comment_adapter_item_reply_username_color))
                    , 0, username.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            texts.add(childComment);
        }
        return texts;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_name:
            case R.id.iv_avatar:
                if (true) {
                    // The tag is the index set in HelperBindData, so it reflects the row's index
                    // as of its last bind.
                    int position = (int) v.getTag();
                    UserBean userBean = getData(position).getComment().getUserInfo();
                    FeedNavigator.openProfileByRole(mContext, userBean);
                }

                break;
            case R.id.ll_like_layout:
                if (true) {
                    int pos = (int) v.getTag();
                    if (listener != null) {
                        listener.onItemLikeClick(v, getData(pos), pos);
                    }
                }
                break;
            case R.id.fce_comment: {
                if (listener != null) {
                    // The comment view's position comes from the node it carries, not a tag, and
                    // the click is dropped if that node is no longer in the list.
                    FeedCommentExpandableTextView tv = (FeedCommentExpandableTextView) v;
                    CommentNode cn = tv.getCommentBeanWrap();
                    int pos = indexOfComment(cn);
                    if (pos < 0) {
                        return;
                    }
                    listener.onItemCommentContentClick(v, cn, pos);
                }
            }
            break;
            //子评论区域
            case R.id.fcl_comment_list: {
                // The reply block stores its own position in bindReplies rather than using a tag.
                int pos = ((DpFeedCommentListLinearLayout) v).getPosition();
                if (listener != null) {
                    listener.onItemReplyClick(v, pos, getData(pos));
                }
            }
            break;
            default:
                break;
        }

    }


    @Override
    public boolean onLongClick(View v) {

        if (v.getId() == R.id.fce_comment) {
            if (listener != null) {
                FeedCommentExpandableTextView tv = (FeedCommentExpandableTextView) v;
                CommentNode cn = tv.getCommentBeanWrap();
                int pos = indexOfComment(cn);
                if (pos < 0) {
                    return true;
                }
                listener.onItemLongClick(v, cn, pos);
            }
        }
        // Returns true in every case, so the long press is consumed and no ordinary click follows
        // it, even when no listener is set.
        return true;
    }

    @Override
    public void onTriggerClick(DpExpandableTextView view, boolean textIsExpanding) {
        // Folds the text when it is not expanding and unfolds it when it is, so each trigger tap
        // flips the state.
        view.setFolded(!textIsExpanding);
    }

    /**
     * 用户头部点击
     */
    @Override
    public void onUserInfoClick(CommentNode commentNode) {
        if (listener != null) {
            listener.onUserInfoClick(commentNode);
        }
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, CommentNode dataBean) {
        FeedCommentExpandableTextView firstTop = (FeedCommentExpandableTextView) helper.getView(R.id.fce_comment);
        // textWidth lets the view lay out the comment before it is measured; this adapter handles
        // its clicks, user taps and long presses.
        firstTop.bindComment(textWidth, dataBean);
        firstTop.setOnClickListener(this);
        firstTop.setOnUserInfoClickListener(this);
        firstTop.setOnLongClickListener(this);

        DpFeedCommentListLinearLayout childs = (DpFeedCommentListLinearLayout) helper.getView(R.id.fcl_comment_list);
        bindReplies(position, dataBean, childs);


        // User info may be null; the name and avatar then fall back to a default string and a
        // time-based URL.
        UserBean userInfo = dataBean.getComment().getUserInfo();


        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            helper.setText(R.id.tv_user_name, userInfo.getUserName());
        } else {
            helper.setText(R.id.tv_user_name, mContext.getResources().getString(R.string.dp_feed_default_username));
        }
        //5，avatar
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            helper.setImageUrl(R.id.iv_avatar, userInfo.getAvatar());
        } else {
            helper.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
        }

        helper.getView(R.id.iv_avatar).setTag(position);
        helper.getView(R.id.tv_user_name).setTag(position);
        helper.getView(R.id.iv_avatar).setOnClickListener(this);
        helper.getView(R.id.tv_user_name).setOnClickListener(this);
        // The create time is shown relative to now, so a rebind can change the text of an
        // unchanged comment.
        helper.setText(R.id.tv_createtime, TimeFormatter.formatRelativeTime(dataBean.getComment().getCreateTime()));


        ImageView iv_like = (ImageView) helper.getView(R.id.iv_like);
        TextView tv_vote_num = (TextView) helper.getView(R.id.tv_vote_num);
        updateLikeViews(dataBean, iv_like, tv_vote_num);

        // The like area carries the row index so onClick can pass the matching node to
        // onItemLikeClick.
        helper.getView(R.id.ll_like_layout).setTag(position);
        helper.getView(R.id.ll_like_layout).setOnClickListener(this);

    }

    /**
     * Host callbacks; with none set, every tap except the user-name and avatar taps, which open
     * the profile themselves, is ignored.
     */
    public interface OnItemSubClickListener<T> {
        /**
         * 点赞点击
         */
        void onItemLikeClick(View view, T item, int pos);

        /**
         * 点击评论的用户头像头部
         */
        void onUserInfoClick(CommentNode commentNode);

        /**
         * 评论内容点击
         */
        void onItemCommentContentClick(View view, T item, int pos);

        /**
         * 长按评论
         */
        void onItemLongClick(View view, T item, int pos);

        /**
         * 子评论的点击位置
         */
        void onItemReplyClick(View view, int pos, T item);

    }

}
