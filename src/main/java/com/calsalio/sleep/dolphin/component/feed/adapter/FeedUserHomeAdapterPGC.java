/*
 * Lists a user's published articles, binding author, cover, title, summary, first tag, and like,
 * read and comment counts onto each row. Type-1 rows are left unbound. Taps on the author area,
 * like controls and comment controls carry the row position in their view tag and reach a listener
 * set from outside through onClick; like taps must first pass a click guard and a login check.
 * applyLike, cancelLike, refreshFeed and both updateCommentCount methods find the stored feed by
 * id and change it in place. They then rebind only the affected views of that row when it is on
 * screen.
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
import com.calsalio.communitybase.FeedItem;
import com.calsalio.communitybase.ParseUtil;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.component.feed.manager.TimeFormatter;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;

import java.util.ArrayList;

public class FeedUserHomeAdapterPGC extends HelperRecyclerViewAdapter<FeedItem> implements View.OnClickListener {
    /**
     * When null, author and comment taps do nothing, while a like tap from a logged-out user still
     * opens login.
     */
    private OnItemSubClickListener subClickListener;

    public void setOnItemSubClickListener(OnItemSubClickListener onItemSubClickListener) {
        this.subClickListener = onItemSubClickListener;
    }

    public FeedUserHomeAdapterPGC(Context context) {
        super(new ArrayList<FeedItem>(), context, R.layout.dp_item_feed_user_home2_pgc, R.layout.dp_feed_user_home2_empty);
    }

    /**
     * Undoes a like on the stored feed with the same id; does nothing if that id is not in the
     * list.
     */
    public void cancelLike(FeedBean feed, XRecyclerView recycler) {
        int index = indexOfFeed(feed);
        if (index == -1) {
            return;
        }
        FeedBean target = getData(index).getFeed();
        target.setLikeStatus(0);
        // Decrements without a floor, so this expects the feed to have been liked already.
        target.setLikeNum(target.getLikeNum() - 1);
        // The adapter index becomes a layout position by adding the header count plus one, e.g.
        // index 2 with one header looks up position 4. A null view means the row is off screen; it
        // is later bound from the already updated bean.
        View view = recycler.getLayoutManager().findViewByPosition(index + recycler.getHeadersCount() + 1);
        if (view != null) {
            bindLikeState(target, view);
        }
        // Posts the updated feed through FeedActionEvent; applyLike uses the type-one variant for
        // the opposite action.
        FeedActionEvent.postDelayedTypeTwo(target);
    }

    /**
     * Copies like, collect and read values from a possibly different instance with the same id
     * into the stored feed. Only the like and read views are rebound, so collect values change in
     * the data until the row is bound again.
     */
    public void refreshFeed(FeedBean feed, XRecyclerView recycler) {
        int index = indexOfFeed(feed);
        if (index >= 0) {
            FeedBean target = getData(index).getFeed();
            target.setLikeStatus(feed.getLikeStatus());
            target.setLikeNum(feed.getLikeNum());
            target.setCollectStatus(feed.getCollectStatus());
            target.setCollectNum(feed.getCollectNum());
            target.setReadNum(feed.getReadNum());
            View view = recycler.getLayoutManager().findViewByPosition(index + recycler.getHeadersCount() + 1);
            if (view != null) {
                bindLikeState(target, view);
                bindReadNum(target, view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getData(position).getType() == 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // Each handled view carries its position as an Integer tag set in HelperBindData; unboxing
        // fails if a view arrives without one.
        switch (v.getId()) {
            case R.id.ll_user_info:
                if (subClickListener != null) {
                    int position = (int) v.getTag();
                    subClickListener.onItemOpenUserHomeClick(v, getData(position), position);
                }
                break;
            case R.id.iv_vote:
            case R.id.tv_vote_num:
            case R.id.ll_like_layout:
                // 点赞
                if (!LoginGuard.isClickAllowed(1000L)) {
                    return;
                }
                // Only logged-in users reach the like callback; others are sent to login.
                if (LoginModelImpl.isLogin()) {
                    int position1 = (int) v.getTag();
                    if (subClickListener != null) {
                        subClickListener.onItemLikeClick(v, getData(position1), position1);
                    }
                } else {
                    startLogin();
                }
                break;
            case R.id.iv_comment:
            case R.id.tv_comment_num:
            case R.id.ll_comment_layout:
                // 评论
                if (subClickListener != null) {
                    int position2 = (int) v.getTag();
                    subClickListener.onItemOpenCommentClick(v, getData(position2), position2);
                }
                break;
            default:
        }
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, final int position, FeedItem feedItem) {
        if (feedItem.getType() == 1) {
            // ignore top
        } else {
            FeedBean item = feedItem.getFeed();
            UserBean userInfo = item.getUserInfo();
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

            String feedTpc = TimeFormatter.formatRelativeTime(item.getPublishTime());
            holder.setText(R.id.tv_update_time, feedTpc);
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                holder.setImageUrl(R.id.iv_article_cover, item.getImgUrl());
            } else {
                holder.setImageUrl(R.id.iv_article_cover, "http://" + System.currentTimeMillis());
            }
            TextView tvTitle = (TextView) holder.getView(R.id.tv_article_title);
            tvTitle.setText(item.getFeedTitle());
            // Below API 22 the title gets a -13 dp bottom padding converted to pixels; newer
            // versions keep the layout's padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                tvTitle.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, -13.0F));
            }
            holder.setText(R.id.tv_article_summary, item.getFeedDesc());
            // Only the first tag is shown; with no tags the label is cleared and its container
            // hidden, so a recycled row drops its old tag.
            if (item.getTagList() != null && item.getTagList().size() > 0) {
                holder.setText(R.id.tv_tag, item.getTagList().get(0).getTagName());
                holder.getView(R.id.ll_tag_layout).setVisibility(View.VISIBLE);
            } else {
                holder.setText(R.id.tv_tag, "");
                holder.getView(R.id.ll_tag_layout).setVisibility(View.GONE);
            }
            // Zero likes shows the dp_feed_zan_name text instead of a number; other counts go
            // through CountFormatter.formatCompactCount.
            if (item.getLikeNum() != 0) {
                holder.setText(R.id.tv_vote_num, CountFormatter.formatCompactCount(item.getLikeNum()));
            } else {
                holder.setText(R.id.tv_vote_num, mContext.getResources().getString(R.string.dp_feed_zan_name));
            }
            if (item.getLikeStatus() == 1) {
                holder.getView(R.id.iv_vote).setSelected(true);
            } else {
                holder.getView(R.id.iv_vote).setSelected(false);
            }
            // The read line appears only for positive counts, filled into the
            // recommend_read_item_read_num template.
            if (item.getReadNum() > 0) {
                holder.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_read_num, String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatCount(item.getReadNum())));
            } else {
                holder.getView(R.id.tv_read_num).setVisibility(View.GONE);
            }


            // Positions are stored as tags on every tappable view so the shared onClick can look
            // up the item; rebinding a recycled row overwrites the old tags.
            holder.getView(R.id.iv_vote).setTag(position);
            holder.getView(R.id.iv_vote).setOnClickListener(this);
            holder.getView(R.id.tv_vote_num).setTag(position);
            holder.getView(R.id.tv_vote_num).setOnClickListener(this);
            holder.getView(R.id.ll_comment_layout).setTag(position);
            holder.getView(R.id.ll_comment_layout).setOnClickListener(this);
            holder.getView(R.id.ll_user_info).setTag(position);
            holder.getView(R.id.ll_user_info).setOnClickListener(this);

            TextView commentNumView = (TextView) holder.getView(R.id.tv_comment_num);
            // The comment count is stored as a string and parsed with 0 as the fallback.
            int commentNum = ParseUtil.toInt(item.getCommentNum(), 0);
            bindCommentNum(commentNumView, commentNum);
            holder.getView(R.id.iv_comment).setTag(position);
            holder.getView(R.id.iv_comment).setOnClickListener(this);
            holder.getView(R.id.tv_comment_num).setTag(position);
            holder.getView(R.id.tv_comment_num).setOnClickListener(this);
            holder.getView(R.id.ll_like_layout).setTag(position);
            holder.getView(R.id.ll_like_layout).setOnClickListener(this);
        }
    }

    @Override
    public void onBindViewHolder(com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
    }

    private void bindReadNum(FeedBean feed, View view) {
        TextView readNumView = view.findViewById(R.id.tv_read_num);
        if (feed.getReadNum() > 0) {
            readNumView.setVisibility(View.VISIBLE);
            readNumView.setText(String.format(mContext.getResources().getString(R.string.recommend_read_item_read_num), formatCount(feed.getReadNum())));
        } else {
            readNumView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private String formatCount(int count) {
        return CountFormatter.formatCountOrZero(count);
    }

    /**
     * Marks the stored feed with this id as liked and adds one to its count, e.g. 9 becomes 10;
     * unknown ids are ignored.
     */
    public void applyLike(FeedBean feed, XRecyclerView recycler) {
        int index = indexOfFeed(feed);
        if (index == -1) {
            return;
        }
        FeedBean target = getData(index).getFeed();
        target.setLikeStatus(1);
        target.setLikeNum(target.getLikeNum() + 1);
        View view = recycler.getLayoutManager().findViewByPosition(index + recycler.getHeadersCount() + 1);
        if (view != null) {
            bindLikeState(target, view);
            View iv_vote = view.findViewById(R.id.iv_vote);
            // The scale pulse on the like icon plays only when the row is visible, after the state
            // and count are rebound.
            playLikeAnimation(iv_vote).start();
        }
        FeedActionEvent.postDelayedTypeOne(target);
    }

    /**
     * Adds (action 1) or removes (action 2) count comments on the feed with this id.
     */
    public void updateCommentCount(String feedId, int count, int action, XRecyclerView recycler) {
        // A null id counts as not found. Any action other than 2 adds: a stored "5" with count 2
        // gives 3 for action 2 and 7 for action 1.
        int index = feedId == null ? -1 : indexOfFeedId(feedId);
        if (index >= 0) {
            FeedBean target = getData(index).getFeed();
            int commentNum = ParseUtil.toInt(target.getCommentNum(), 0) + (action == 2 ? -count : count);
            // Removing more comments than exist clamps to zero, e.g. "1" minus 3 stores "0" rather
            // than -2.
            commentNum = Math.max(0, commentNum);
            target.setCommentNum("" + commentNum);
            View view = recycler.getLayoutManager().findViewByPosition(index + recycler.getHeadersCount() + 1);
            if (view != null) {
                bindCommentNum((TextView) view.findViewById(R.id.tv_comment_num), commentNum);
            }
        }
    }

    private int indexOfFeed(FeedBean feed) {
        String feedId = feed.getFeedId();
        return indexOfFeedId(feedId);
    }

    /**
     * Linear scan returning the first stored feed whose id equals the given one, or -1; every
     * stored item needs a feed with a non-null id, since equals is called on it.
     */
    private int indexOfFeedId(String feedId) {
        for (int idx = 0; idx < mList.size(); idx++) {
            FeedBean item = mList.get(idx).getFeed();
            if (item.getFeedId().equals(feedId)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Updates only the like icon and count of a bound row. At zero likes this clears the count
     * text, whereas HelperBindData shows the dp_feed_zan_name string, so the label differs until
     * the row is rebound.
     */
    private void bindLikeState(FeedBean feedBean, View view) {
        if (feedBean.getLikeStatus() == 1) {
            view.findViewById(R.id.iv_vote).setSelected(true);
        } else {
            view.findViewById(R.id.iv_vote).setSelected(false);
        }

        if (feedBean.getLikeNum() != 0) {
            ((TextView) view.findViewById(R.id.tv_vote_num)).setText(CountFormatter.formatCompactCount(feedBean.getLikeNum()));
        } else {
            ((TextView) view.findViewById(R.id.tv_vote_num)).setText("");
        }
    }

    private void startLogin() {
        // mContext must be an Activity for this cast; the login screen is started with request
        // code 100.
        HetLoginActivity.launchForResult((Activity) mContext, 100, null);
    }

    /**
     * Builds, without starting, an 800 ms scale to 1.3 and back on both axes with a decelerating
     * curve.
     */
    private AnimatorSet playLikeAnimation(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, "ScaleX", new float[]{1.0F, 1.3F, 1.0F}), ObjectAnimator.ofFloat(v, "ScaleY", new float[]{1.0F, 1.3F, 1.0F}));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800);
        return animatorSet;
    }

    /**
     * Callbacks receive the whole FeedItem at the tapped position, not just its feed.
     */
    public interface OnItemSubClickListener<T> {
        void onItemOpenUserHomeClick(View view, T item, int position);

        void onItemLikeClick(View view, T item, int position);

        void onItemOpenCommentClick(View view, T item, int position);
    }

    /**
     * Uses the same lookup and clamping as the feedId overload, but is keyed by the comment's feed
     * id and uses the opposite switch: type 1 here matches action 2 there. For example, a stored
     * "4" with count 1 gives 3 for type 1 and 5 for any other type.
     */
    public void updateCommentCount(CommentBean curComment, int commentCount, int type, XRecyclerView recycler) {
        int index = indexOfFeedId(curComment.getFeedId());
        if (index >= 0) {
            FeedBean target = getData(index).getFeed();
            String commentNum = target.getCommentNum();
            int commentCount1 = ParseUtil.toInt(commentNum, 0);
            // type 1 removes comments, anything else adds them
            if (type == 1) {
                commentCount1 -= commentCount;
            } else {
                commentCount1 += commentCount;
            }
            if (commentCount1 < 0) {
                commentCount1 = 0;
            }
            target.setCommentNum(commentCount1 < 0 ? "0" : commentCount1 + "");
            View view = recycler.getLayoutManager().findViewByPosition(index + recycler.getHeadersCount() + 1);
            if (view != null) {
                TextView commentNumView = (TextView) view.findViewById(R.id.tv_comment_num);
                bindCommentNum(commentNumView, commentCount1);
            }
        }
    }

    /**
     * Zero shows the dp_feed_comment_name text; any other value, negative included, is shown as
     * digits.
     */
    private void bindCommentNum(TextView view, int commentNum) {
        if (commentNum == 0) {
            view.setText(mContext.getResources().getString(R.string.dp_feed_comment_name));
        } else {
            view.setText(commentNum + "");
        }
    }


}
