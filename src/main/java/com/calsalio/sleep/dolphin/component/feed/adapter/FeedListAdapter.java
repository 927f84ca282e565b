/*
 * Shows a list of feed articles in an XRecyclerView row layout and sends taps on a row's like,
 * comment and author views to a listener. Rows are filled from the base adapter's FeedBean list,
 * and each tappable view gets its data index as a tag so the click handler can read the bean back.
 * addLike, cancelLike, updateFeedStatus and updateCommentCount first find the bean by feed id and
 * change it. They then turn the data index into a layout position and redraw only that row's
 * views, without calling notify. Rows that are off screen show the new values the next time they
 * are bound.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.communitybase.FeedActionModel;
import com.calsalio.communitybase.NumberUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;

import java.util.ArrayList;

/**
 * feed流列表适配器
 */
public class FeedListAdapter extends RecyclerDataAdapter<FeedBean> implements View.OnClickListener {


    /**
     * Gets like, comment and author taps from onClick. When it is null those taps do nothing, but
     * the login check on likes still runs.
     */
    private OnItemSubClickListener itemClickListener;

    /**
     * Starts with an empty list and uses the recommend-readers row layout for every item.
     */
    public FeedListAdapter(Context ctx) {
        super(new ArrayList<>(), ctx, R.layout.item_recommend_readers_home);
    }

    public void setOnItemSubClickListener(OnItemSubClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 遍历列表但不匹配任何项，始终返回-1
     */
    private int indexOfPosition(int feedId) {
        for (int i = 0; i < mList.size(); i++) {
        }
        return -1;
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        indexOfPosition(positionStart);
    }

    /**
     * 用户状态切换事件回调
     */
    public void onUserStateChanged(FeedActionModel event) {
        indexOfPosition(event.getArticleId());
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {

    }


    /**
     * Copies like, collect and read counts and statuses from a bean that may be a different
     * instance onto the list's bean with the same feed id. If no bean has that id, nothing
     * happens.
     */
    public void updateFeedStatus(FeedBean feedBean, XRecyclerView recyclerView) {
        int position = indexOfFeed(feedBean);
        if (position >= 0) {
            FeedBean originFeed = getData(position);
            originFeed.setLikeStatus(feedBean.getLikeStatus());
            originFeed.setLikeNum(feedBean.getLikeNum());
            originFeed.setCollectStatus(feedBean.getCollectStatus());
            originFeed.setCollectNum(feedBean.getCollectNum());
            originFeed.setReadNum(feedBean.getReadNum());
            // Data index plus header count plus one gives the layout position, e.g. data index 2
            // with one header is layout position 4. findViewByPosition returns null when that row
            // isn't laid out, so only the bean changes.
            int itemPosition = position + recyclerView.getHeadersCount() + 1;
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                updateLikeViews(originFeed, itemView);
                updateReadNumView(originFeed, itemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the data index that HelperBindData stored in the view's tag, so only
        // views bound there may use this listener.
        switch (v.getId()) {
            case R.id.iv_vote:
            case R.id.tv_vote_num:
            case R.id.ll_like_layout:
                // Likes pass two gates: LoginGuard.check first, then the login model. The listener
                // is only called once both pass.
                if (!LoginGuard.check()) {
                    return;
                }

                //喜欢
                if (!LoginModelImpl.isLogin()) {
                    // launchLogin casts mContext to Activity, so liking while logged out needs the
                    // adapter to be built with an Activity context.
                    launchLogin();
                    return;
                }
                int like_position = (Integer) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemLikeClick(v, getData(like_position), like_position);
                }
                break;

            case R.id.ll_user_info:
                if (itemClickListener != null) {
                    int readPosition = (Integer) v.getTag();
                    itemClickListener.onItemOpenUserHomeClick(v, getData(readPosition), readPosition);
                }
                break;

            case R.id.tv_comment_num:
            case R.id.iv_comment:
            case R.id.ll_comment_layout:
                //评论
                if (itemClickListener != null) {
                    int position = (Integer) v.getTag();
                    itemClickListener.onItemOpenCommentClick(v, getData(position), position);
                }
                break;
        }
    }


    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, FeedBean bean) {
        //用户名
        UserBean userInfo = bean.getUserInfo();
        // When the user info is missing or has an empty name, a default name from string resources
        // is shown instead.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            viewHolder.setText(R.id.tv_user_name, userInfo.getUserName());
        } else {
            viewHolder.setText(R.id.tv_user_name, mContext.getResources().getString(R.string.dp_feed_default_username));
        }

        //头像
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            viewHolder.setImageUrl(R.id.iv_avatar, userInfo.getAvatar());
        } else {
            // With no avatar, a time-based string goes to the image loader in place of a URL.
            viewHolder.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
        }

        //文章封面
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            viewHolder.setImageUrl(R.id.iv_article_cover, bean.getImgUrl());
        } else {
            viewHolder.setImageUrl(R.id.iv_article_cover, "http://" + System.currentTimeMillis());
        }

        //文章标题
        TextView titleView = (TextView) viewHolder.getView(R.id.tv_article_title);
        titleView.setText(bean.getFeedTitle());
        // Below API 22 (LOLLIPOP_MR1) the title gets a -13dp bottom padding. Newer versions keep
        // the padding from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            titleView.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, -13f));
        }
        //文章摘要
        viewHolder.setText(R.id.tv_article_summary, bean.getFeedDesc());

        //标签文字
        if (bean.getTagList() != null && bean.getTagList().size() > 0) {
            viewHolder.setText(R.id.tv_tag, bean.getTagList().get(0).getTagName());
            viewHolder.getView(R.id.ll_tag_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.setText(R.id.tv_tag, "");
            viewHolder.getView(R.id.ll_tag_layout).setVisibility(View.GONE);
        }
        //点赞
        if (bean.getLikeNum() != 0) {
            viewHolder.setText(R.id.tv_vote_num, CountFormatter.formatCompactCount(bean.getLikeNum()));
        } else {
            viewHolder.setText(R.id.tv_vote_num, mContext.getResources().getString(R.string.dp_feed_zan_name));
        }

        // Only likeStatus 1 counts as liked. Any other value leaves the icon unselected.
        if (bean.getLikeStatus() == 1) {
            viewHolder.getView(R.id.iv_vote).setSelected(true);
        } else {
            viewHolder.getView(R.id.iv_vote).setSelected(false);
        }

        // The read count is passed through formatCount into a format string. The view is hidden
        // when the count is zero or less.
        if (bean.getReadNum() > 0) {
            viewHolder.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_read_num, String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatCount(bean.getReadNum())));
        } else {
            viewHolder.getView(R.id.tv_read_num).setVisibility(View.GONE);
        }
        //给空间添加事件
        viewHolder.getView(R.id.iv_vote).setTag(position);
        viewHolder.getView(R.id.iv_vote).setOnClickListener(this);
        viewHolder.getView(R.id.tv_vote_num).setTag(position);
        viewHolder.getView(R.id.tv_vote_num).setOnClickListener(this);

        //评论
        viewHolder.getView(R.id.ll_comment_layout).setTag(position);
        viewHolder.getView(R.id.ll_comment_layout).setOnClickListener(this);
        viewHolder.getView(R.id.ll_user_info).setTag(position);
        viewHolder.getView(R.id.ll_user_info).setOnClickListener(this);
        // The comment count is kept as a string and parsed with a fallback of 0, so text that
        // doesn't parse shows the comment label.
        setCommentCountText((TextView) viewHolder.getView(R.id.tv_comment_num), NumberUtil.parseInt(bean.getCommentNum(), 0));
        viewHolder.getView(R.id.iv_comment).setTag(position);
        viewHolder.getView(R.id.iv_comment).setOnClickListener(this);
        viewHolder.getView(R.id.tv_comment_num).setTag(position);
        viewHolder.getView(R.id.tv_comment_num).setOnClickListener(this);

        viewHolder.getView(R.id.ll_like_layout).setTag(position);
        viewHolder.getView(R.id.ll_like_layout).setOnClickListener(this);

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * 取消点赞
     *
     * 逻辑：
     *     1.找出列表中的feed，并取消点赞状态
     *     2.找出对应Item的布局，并将Item的布局UI只点赞子布局处理
     */
    public void cancelLike(FeedBean feedBean, XRecyclerView recyclerView) {
        // Sets the bean to not liked and subtracts one from the like count. If a matching row is
        // on screen it is redrawn. Then a type-two action event is posted with the changed bean.
        // If the id isn't found, nothing happens and no event is posted.
        int position = indexOfFeed(feedBean);

        if (position >= 0) {
            FeedBean originFeed = getData(position);
            originFeed.setLikeStatus(0);
            originFeed.setLikeNum(originFeed.getLikeNum() - 1);
            int itemPosition = position + recyclerView.getHeadersCount() + 1;
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                updateLikeViews(originFeed, itemView);
            }
            //事件传回列表
            FeedActionEvent.postDelayedTypeTwo(originFeed);
        }
    }

    /**
     * 更新评论数
     *
     * @param comment        评论对象
     * @param commentIndex   变化的评论数
     * @param updateCommentType          更新的方式，1为减少，否则为增加
     */
    public void updateCommentCount(CommentBean comment, int commentIndex, int updateCommentType, XRecyclerView recyclerView) {
        // Matches on the comment's feed id, not on a FeedBean, since only the comment is known
        // here.
        int index = indexOfFeedId(comment.getFeedId());
        if (index >= 0) {
            FeedBean originFeed = getData(index);
            int commentNum = NumberUtil.parseInt(originFeed.getCommentNum(), 0);
            // Type 1 subtracts commentIndex and any other type adds it. For example, "5" with 2
            // gives 3 under type 1 and 7 otherwise.
            if (updateCommentType == 1) {
                commentNum = commentNum - commentIndex;
            } else {
                commentNum = commentNum + commentIndex;
            }
            // The count is clamped so it never goes below zero. For example, "1" minus 3 is stored
            // as "0", and the view shows the comment label.
            if (commentNum < 0) {
                commentNum = 0;
            }
            originFeed.setCommentNum(commentNum < 0 ? "0" : commentNum + "");

            // Same data-to-layout offset as updateFeedStatus. Only the comment-count text is
            // redrawn.
            int itemPosition = index + recyclerView.getHeadersCount() + 1;
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                setCommentCountText(itemView.findViewById(R.id.tv_comment_num), commentNum);
            }
        }

    }

    /**
     * 根据feed的id找出在列表中的位置
     */
    private int indexOfFeed(FeedBean feedBean) {
        // Finds the bean by feed id, not by reference, so a bean from an event or another screen
        // still matches.
        String id = feedBean.getFeedId();
        return indexOfFeedId(id);
    }

    private int indexOfFeedId(String id) {
        // Linear scan that returns the first matching index, or -1. Every bean in the list needs a
        // non-null feed id, or equals is called on null.
        for (int i = 0; i < mList.size(); i++) {
            FeedBean feedBean = mList.get(i);
            if (feedBean.getFeedId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 跳转到登录界面
     */
    private void launchLogin() {
        //启动登录界面
        HetLoginActivity.startForResult((Activity) mContext, 100, null);
    }

    /**
     * Callbacks get the clicked view, the bean at the tagged data index and that index.
     */
    public interface OnItemSubClickListener<T> {
        /**
         * @param view          被点击的view
         * @param item          完整的item
         * @param itemPosition  itemPosition
         */
        public void onItemOpenUserHomeClick(View view, T item, int itemPosition);

        public void onItemLikeClick(View view, T item, int itemPosition);

        public void onItemOpenCommentClick(View view, T item, int itemPosition);
    }

    /**
     * 设置评论数文字
     */
    private void setCommentCountText(TextView textView, int commentCount) {
        // Zero shows a label from string resources. Other counts are formatted by
        // CountFormatter.formatCount, not by this class's formatCount.
        if (commentCount == 0) {
            textView.setText(mContext.getResources().getString(R.string.dp_feed_comment_name));
        } else {
            textView.setText(CountFormatter.formatCount(commentCount));
        }
    }
    
    /**
     * Same rule as the read-count branch in HelperBindData, used when a row is redrawn outside
     * binding.
     */
    private void updateReadNumView(FeedBean originFeed, View itemView) {
        TextView readNumView = itemView.findViewById(R.id.tv_read_num);
        if (originFeed.getReadNum() > 0) {
            readNumView.setVisibility(View.VISIBLE);
            readNumView.setText(String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatCount(originFeed.getReadNum())));
        } else {
            readNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加点赞数
     *
     * 逻辑：
     *     1.找出列表中的feed，并设置点赞状态
     *     2.找出对应Item的布局，并将Item的布局UI只点赞子布局处理
     */
    public void addLike(FeedBean feedBean, XRecyclerView recyclerView) {
        // Sets the bean to liked and adds one to the like count. A visible row is redrawn and its
        // vote icon plays the scale animation. Then a type-one action event is posted. Off-screen
        // rows only get the new data.
        int position = indexOfFeed(feedBean);
        if (position >= 0) {
            FeedBean originFeed = getData(position);
            originFeed.setLikeStatus(1);
            originFeed.setLikeNum(originFeed.getLikeNum() + 1);
            int itemPosition = position + recyclerView.getHeadersCount() + 1;
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                updateLikeViews(originFeed, itemView);
                View iv_vote = itemView.findViewById(R.id.iv_vote);
                createLikeAnimator(iv_vote).start();
            }
            //事件传回列表
            FeedActionEvent.postDelayedTypeOne(originFeed);
        }
    }

    /**
     * 更新点赞状态与点赞数
     */
    private void updateLikeViews(FeedBean originFeed, View itemView) {
        // Does the same as the like part of HelperBindData, except that a zero count leaves the
        // text empty.
        if (originFeed.getLikeStatus() == 1) {
            itemView.findViewById(R.id.iv_vote).setSelected(true);
        } else {
            itemView.findViewById(R.id.iv_vote).setSelected(false);
        }

        if (originFeed.getLikeNum() != 0) {
            ((TextView) itemView.findViewById(R.id.tv_vote_num)).setText(CountFormatter.formatCompactCount(originFeed.getLikeNum()));
        } else {
            ((TextView) itemView.findViewById(R.id.tv_vote_num)).setText("");
        }
    }

    /**
     * 转换计数
     */
    @NonNull
    public static String formatCount(int currentCount) {
        // Counts 0 to 9999 are shown as they are. Counts 10000 to 99999 become thousands with at
        // most one decimal. Counts from 100000 up become "10w+". Negative counts become "0".
        String textCount = "";
        if (currentCount >= 0 && currentCount < 10000) {     //0~9999
            textCount = currentCount + "";
        } else if (currentCount >= 10000 && currentCount < 100000) {       //1W-9W
            // preNum is the whole thousands. currentCount/100 - preNum*10 is the hundreds digit.
            // For example, 12345 gives 12 and 123-120=3, so "12.3K". 12000 gives a digit of 0, so
            // "12K".
            int preNum = currentCount / 1000;
            textCount = (currentCount / 100 - preNum * 10) == 0? preNum + "K" : preNum + "." + (currentCount / 100 - preNum * 10) + "K";
        } else if (currentCount >= 100000) {     //大于10W的数字
            textCount = "10w+";
        } else {
            textCount = "0";
        }
        return textCount;
    }


    /**
     * Scales the view in X and Y from 1.0 to 1.3 and back to 1.0 over 800 ms with a decelerating
     * curve. The caller must call start.
     */
    private AnimatorSet createLikeAnimator(View view) {
        AnimatorSet scaleDown5 = new AnimatorSet();
        scaleDown5.playTogether(
                ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.3f, 1.0f),
                ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.3f, 1.0f));
        scaleDown5.setInterpolator(new DecelerateInterpolator());
        scaleDown5.setDuration(800);

        return scaleDown5;
    }
}
