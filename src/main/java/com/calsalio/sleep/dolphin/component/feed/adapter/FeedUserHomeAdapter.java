/*
 * Binds a user's feed cards, each showing author, cover, title, summary, first tag and like, read
 * and comment counts, and turns taps into listener callbacks. A like tap checks the login state
 * first. The public sync methods find a card by feed id and update its FeedBean in place. If that
 * card is laid out in the XRecyclerView, they also patch its views at adapter position headers +
 * index + 1. addLike and cancelLike also post a delayed FeedActionEvent with the updated bean.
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

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.LoginGuard;
import com.calsalio.communitybase.NumberUtil;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.TagBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;

import java.util.ArrayList;

public class FeedUserHomeAdapter extends RecyclerDataAdapter<FeedBean> implements View.OnClickListener {

    /**
     * If this is null, comment, like and user taps are ignored; an unlogged like tap still opens
     * the login screen.
     */
    private OnItemSubClickListener listener;

    public FeedUserHomeAdapter(Context mContext) {
        super(new ArrayList<FeedBean>(), mContext, R.layout.dp_item_feed_user_home);
    }

    public void setOnItemSubClickListener(OnItemSubClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, FeedBean bean) {
        UserBean userInfo = bean.getUserInfo();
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
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            holder.setImageUrl(R.id.iv_article_cover, bean.getImgUrl());
        } else {
            holder.setImageUrl(R.id.iv_article_cover, "http://" + System.currentTimeMillis());
        }
        TextView tvTitle = holder.getView(R.id.tv_article_title);
        tvTitle.setText(bean.getFeedTitle());
        // On API levels below 22 the title gets a bottom padding of -13 dp, converted to pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            tvTitle.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, -13));
        }

        holder.setText(R.id.tv_article_summary, bean.getFeedDesc());

        //标签
        if (bean.getTagList() != null && bean.getTagList().size() > 0) {
            TagBean tagBean = bean.getTagList().get(0);
            holder.setText(R.id.tv_tag, tagBean.getTagName());
            holder.getView(R.id.ll_tag_layout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_tag_layout).setVisibility(View.GONE);
        }
        // A non-zero like count goes through the compact formatter, and zero shows the placeholder
        // label.
        if (bean.getLikeNum() != 0) {
            holder.setText(R.id.tv_vote_num, CountFormatter.formatCompactCount(bean.getLikeNum()));
        } else {
            holder.setText(R.id.tv_vote_num, mContext.getResources().getString(R.string.dp_feed_zan_name));
        }
        if (bean.getLikeStatus() == 1) {
            holder.getView(R.id.iv_vote).setSelected(true);
        } else {
            holder.getView(R.id.iv_vote).setSelected(false);
        }
        // The read-count line appears only for a positive count; zero or negative hides it.
        if (bean.getReadNum() > 0) {
            holder.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_read_num, String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatReadNum(bean.getReadNum())));
        } else {
            holder.getView(R.id.tv_read_num).setVisibility(View.GONE);
        }
        holder.getView(R.id.ll_vote_layout).setTag(position);
        holder.getView(R.id.ll_vote_layout).setOnClickListener(this);
        holder.getView(R.id.ll_user_info).setTag(position);
        holder.getView(R.id.ll_user_info).setOnClickListener(this);
        TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
        // The comment count is stored as a string. A value that does not parse counts as 0 and
        // shows the comment label instead of a number.
        setCommentCountText(tvCommentNum, NumberUtil.parseInt(bean.getCommentNum(), 0));
        holder.getView(R.id.tv_comment_num).setTag(position);
        holder.getView(R.id.tv_comment_num).setOnClickListener(this);
        holder.getView(R.id.iv_comment).setTag(position);
        holder.getView(R.id.iv_comment).setOnClickListener(this);
        holder.getView(R.id.ll_comment_layout).setTag(position);
        holder.getView(R.id.ll_comment_layout).setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment_layout:
            case R.id.tv_comment_num:
            case R.id.iv_comment:
                if (listener != null) {
                    int commentPosition = (Integer) v.getTag();
                    listener.onItemOpenCommentClick(v, getData(commentPosition), commentPosition);
                }
                break;
            case R.id.ll_vote_layout:
                if (LoginGuard.checkLoginState()) {
                    boolean isLOgin = LoginModelImpl.isLogin();
                    if (isLOgin) {
                        int position = (Integer) v.getTag();
                        if (listener != null) {
                            listener.onItemLikeClick(v, getData(position), position);
                        }
                    } else {
                        goToLogin();
                    }
                }
                break;
            case R.id.ll_user_info:
                if (listener != null) {
                    int userPosition = (Integer) v.getTag();
                    listener.onItemOpenUserHomeClick(v, getData(userPosition), userPosition);
                }
                break;
        }
    }

    /**
     * 同步点赞、收藏和浏览状态
     */
    public void syncFeedStatus(FeedBean feedBean, XRecyclerView rvRoot) {
        // Copies the like, collect and read fields from the incoming bean onto the stored bean
        // with the same feed id. On screen only the like and read views are refreshed; collect
        // values change in the model only.
        int targetIndex = findPosition(feedBean);
        if (targetIndex >= 0) {
            FeedBean bean = getData(targetIndex);
            bean.setLikeStatus(feedBean.getLikeStatus());
            bean.setLikeNum(feedBean.getLikeNum());
            bean.setCollectStatus(feedBean.getCollectStatus());
            bean.setCollectNum(feedBean.getCollectNum());
            bean.setReadNum(feedBean.getReadNum());
            // Example: with 1 recycler header and target index 4, the row is looked up at 1 + 4 +
            // 1 = 6, since one row sits before the first card.
            View targetItemView = rvRoot.getLayoutManager().findViewByPosition(rvRoot.getHeadersCount() + targetIndex + 1);
            if (targetItemView != null) {
                updateLikeView(bean, targetItemView);
                updateReadNum(bean, targetItemView);
            }
        }
    }

    /**
     * 更新浏览数
     */
    private void updateReadNum(FeedBean element, View itemView) {
        // Works like the read-count branch in HelperBindData, but on a row that is already laid
        // out.
        TextView tvReadNum = itemView.findViewById(R.id.tv_read_num);
        if (element.getReadNum() > 0) {
            tvReadNum.setVisibility(View.VISIBLE);
            tvReadNum.setText(String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatReadNum(element.getReadNum())));
        } else {
            tvReadNum.setVisibility(View.GONE);
        }
    }

    @NonNull
    private String formatReadNum(int readNum) {
        return CountFormatter.formatCountOrZero(readNum);
    }

    /**
     * 添加点赞数
     */
    public void addLike(FeedBean addLikeBean, XRecyclerView rvRoot) {
        // Sets the status to 1 and adds one to the count whatever the prior state. If the card is
        // visible, it refreshes the view and pops the vote icon. The event is posted whenever the
        // feed is found, whether or not its row is visible.
        int targetIndex = findPosition(addLikeBean);
        if (targetIndex != -1) {
            FeedBean bean = getData(targetIndex);
            bean.setLikeStatus(1);
            bean.setLikeNum(bean.getLikeNum() + 1);
            View targetItemView = rvRoot.getLayoutManager().findViewByPosition(rvRoot.getHeadersCount() + targetIndex + 1);
            if (targetItemView != null) {
                updateLikeView(bean, targetItemView);
                createScaleAnimator(targetItemView.findViewById(R.id.iv_vote)).start();
            }
            FeedActionEvent.postDelayedTypeOne(bean);
        }
    }

    /**
     * 取消点赞
     */
    public void cancelLike(FeedBean likeBean, XRecyclerView rvRoot) {
        // Sets the status to 0 and subtracts one from the count. The vote view is refreshed only
        // when the card is visible, and the event is posted whenever the feed is found.
        int targetIndex = findPosition(likeBean);
        if (targetIndex != -1) {
            FeedBean bean = getData(targetIndex);
            bean.setLikeStatus(0);
            bean.setLikeNum(bean.getLikeNum() - 1);
            View targetItemView = rvRoot.getLayoutManager().findViewByPosition(rvRoot.getHeadersCount() + targetIndex + 1);
            if (targetItemView != null) {
                updateLikeView(bean, targetItemView);
            }
            FeedActionEvent.postDelayedTypeTwo(bean);
        }
    }

    /**
     * Here a zero like count clears the count text, whereas HelperBindData shows the placeholder
     * label for zero.
     */
    private void updateLikeView(FeedBean likeBean, View targetItemView) {
        //点赞数和是否点赞的问题
        if (likeBean.getLikeStatus() == 1) {
            targetItemView.findViewById(R.id.iv_vote).setSelected(true);
        } else {
            targetItemView.findViewById(R.id.iv_vote).setSelected(false);
        }

        if (likeBean.getLikeNum() != 0) {
            ((TextView) targetItemView.findViewById(R.id.tv_vote_num)).setText(CountFormatter.formatCompactCount(likeBean.getLikeNum()));
        } else {
            ((TextView) targetItemView.findViewById(R.id.tv_vote_num)).setText("");
        }
    }

    /**
     * 同步评论数
     */
    public void updateCommentCount(CommentBean commentBean, int commentNum, int operateType, XRecyclerView rvRoot) {
        // The card is found by the comment's feedId. operateType 1 subtracts commentNum, and any
        // other value adds it. The result is floored at 0. Example: stored "5", operateType 1 and
        // commentNum 7 give -2, which becomes 0, is stored as "0" and shows the comment label.
        int index = findPositionById(commentBean.getFeedId());
        if (index >= 0) {
            FeedBean bean = getData(index);
            String currentCommentNum = bean.getCommentNum();
            int showIntCommentNum = NumberUtil.parseInt(currentCommentNum, 0);
            if (operateType == 1) {     //删除评论
                int delNum = commentNum;
                showIntCommentNum = showIntCommentNum - delNum;
            } else {                    //添加评论
                int addNum = commentNum;
                showIntCommentNum = showIntCommentNum + addNum;
            }
            if (showIntCommentNum < 0) {
                showIntCommentNum = 0;
            }
            bean.setCommentNum(showIntCommentNum < 0 ? "0" : "" + showIntCommentNum);

            View targetItemView = rvRoot.getLayoutManager().findViewByPosition(rvRoot.getHeadersCount() + index + 1);
            if (targetItemView != null) {
                TextView tvComment = targetItemView.findViewById(R.id.tv_comment_num);
                setCommentCountText(tvComment, showIntCommentNum);
            }
        }
    }

    /**
     * Zero shows the comment label string; any other value is shown as plain digits.
     */
    private void setCommentCountText(TextView tvComment, int showIntCommentNum) {
        if (showIntCommentNum == 0) {
            tvComment.setText(mContext.getResources().getString(R.string.dp_feed_comment_name));
        } else {
            tvComment.setText(showIntCommentNum + "");
        }
    }

    /**
     * Looks the card up by feed id, so a different FeedBean instance with the same id still finds
     * the stored card.
     */
    private int findPosition(FeedBean bean) {
        String feedId = bean.getFeedId();
        return findPositionById(feedId);
    }

    /**
     * A linear scan over the adapter list that returns the first card whose feed id equals the
     * given one, or -1 when none does.
     */
    private int findPositionById(String feedId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getFeedId().equals(feedId)) {
                return i;
            }
        }
        return -1;
    }

    private void goToLogin() {
        // Casts the adapter's context to Activity, so the adapter must be built with an Activity
        // context. The login screen is started with request code 100 for the Activity to receive.
        HetLoginActivity.launchForResult((Activity) mContext, 100, null);
    }

    /**
     * Same pop as the vote icon animation elsewhere: 1.0 to 1.3 and back on both axes, over 800
     * ms, decelerating.
     */
    private AnimatorSet createScaleAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "ScaleX", 1.0f, 1.3f, 1.0f),
                ObjectAnimator.ofFloat(target, "ScaleY", 1.0f, 1.3f, 1.0f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(800);
        return set;
    }

    /**
     * Callbacks receive the tapped view, the card's FeedBean and its list index.
     */
    public interface OnItemSubClickListener<T> {
        void onItemLikeClick(View likeView, T feed, int position);

        void onItemOpenCommentClick(View commentView, T feed, int position);

        void onItemOpenUserHomeClick(View userview, T feed, int position);
    }
}
