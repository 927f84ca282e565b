/*
 * Shows a user's collected feed items in a recycler list and keeps their like state in step with
 * actions taken in the list or elsewhere. HelperBindData fills each row from the CollectBean's
 * feed and tags the vote and user areas with the row index. onClick reads that index back and
 * hands the item to the OnItemSubClickListener set by the host. likeFeed, unlikeFeed and
 * updateItem find a row by feed id through indexOfFeed and change the bean held in the adapter's
 * list. They redraw only the vote views of that row, and only if the layout manager has it on
 * screen. removeItem drops a row and redraws the whole list.
 */
package com.calsalio.sleep.dolphin.component.feed.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.CountFormatter;
import com.calsalio.sleep.dolphin.event.FeedActionEvent;

import java.util.ArrayList;

public class FeedCollectionAdapter extends RecyclerDataAdapter<CollectBean> implements View.OnClickListener {
    /**
     * Raw-typed listener; it receives the CollectBean of the clicked row. With no listener set,
     * clicks on the vote and user areas are ignored.
     */
    private OnItemSubClickListener listener;

    public FeedCollectionAdapter(Context mContext) {
        super(new ArrayList<CollectBean>(), mContext.getApplicationContext(), R.layout.item_recommend_reader_collection);

    }

    public void setOnItemSubClickListener(OnItemSubClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in HelperBindData, so it is the row's data index as of its last
        // bind. Rows with no feed have their listeners removed, so clicks reach here only from
        // rows that have a feed.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.ll_user_info:
                if (listener != null) {
                    listener.onItemOpenUserHomeClick(v, getData(position), position);
                }
                break;
            case R.id.rl_vote:
                if (listener != null) {
                    listener.onItemLikeClick(v, getData(position), position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, CollectBean dataBean) {
        FeedBean feedBean = dataBean.getFeed();
        // A collected item with no feed is shown as a blank row with its click handlers removed.
        if (feedBean == null) {
            helper.setText(R.id.tv_content, "");
            helper.setText(R.id.tv_user_name, "");
            helper.setText(R.id.tv_vote_num, "");
            helper.getView(R.id.iv_vote).setSelected(false);
            // Without a feed there is no image address, so each image view gets a URL built from
            // the current time instead.
            helper.setImageUrl(R.id.iv_icon, "http://" + System.currentTimeMillis());
            helper.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
            helper.getView(R.id.rl_vote).setOnClickListener(null);
            helper.getView(R.id.ll_user_info).setOnClickListener(null);
            return;
        }
        //1,content
        helper.setText(R.id.tv_content, feedBean.getFeedTitle() + "");
        //3,icon 可能为 空

        if (TextUtils.isEmpty(feedBean.getImgUrl())) {
            helper.setImageUrl(R.id.iv_icon, "http://" + System.currentTimeMillis());
        } else {
            helper.setImageUrl(R.id.iv_icon, feedBean.getImgUrl());
        }

        //4,username
        if (feedBean.getUserInfo() != null && !TextUtils.isEmpty(feedBean.getUserInfo().getUserName())) {
            helper.setText(R.id.tv_user_name, feedBean.getUserInfo().getUserName());
        } else {
            helper.setText(R.id.tv_user_name, mContext.getResources().getString(R.string.dp_feed_default_username));
        }
        //5，avatar
        if (feedBean.getUserInfo() != null && !TextUtils.isEmpty(feedBean.getUserInfo().getAvatar())) {
            helper.setImageUrl(R.id.iv_avatar, feedBean.getUserInfo().getAvatar());
        } else {
            helper.setImageUrl(R.id.iv_avatar, "http://" + System.currentTimeMillis());
        }
        //6,vote
        if (feedBean.getLikeNum() > 0) {
            helper.setText(R.id.tv_vote_num, CountFormatter.formatCompactCount(feedBean.getLikeNum()));
        } else {
            helper.setText(R.id.tv_vote_num, mContext.getResources().getString(R.string.dp_feed_zan_name));
        }
        if (feedBean.getLikeStatus() == 1) {
            helper.getView(R.id.iv_vote).setSelected(true);
        } else {
            helper.getView(R.id.iv_vote).setSelected(false);
        }

        // Storing the index as a tag lets the single shared onClick work out which row was tapped,
        // with no per-row listener objects.
        helper.getView(R.id.rl_vote).setTag(position);
        helper.getView(R.id.rl_vote).setOnClickListener(this);
        helper.getView(R.id.ll_user_info).setTag(position);
        helper.getView(R.id.ll_user_info).setOnClickListener(this);
    }


    /**
     * Type parameter is unused by the raw field, so implementers get items as Object unless they
     * declare the type themselves.
     */
    public interface OnItemSubClickListener<T> {
        void onItemOpenUserHomeClick(View view, T item, int pos);

        void onItemLikeClick(View view, T item, int pos);
    }

    /**
     * 点赞
     */
    public void likeFeed(FeedBean rFeedBean, XRecyclerView mListView) {
        // Changes the feed in place (status 1, count plus one) before touching views. A row
        // scrolled off screen then picks up the new values when it is next bound.
        int pos = indexOfFeed(rFeedBean);


        if (pos >= 0) {
            final FeedBean temp = getData(pos).getFeed();
            temp.setLikeStatus(1);
            temp.setLikeNum(temp.getLikeNum() + 1);
            // Layout position is the header count plus one plus the data index; e.g. 2 headers and
            // data index 3 give position 6. findViewByPosition returns null for rows not laid out,
            // which skips the view update and the animation.
            View rootView = mListView.getLayoutManager().findViewByPosition(mListView.getHeadersCount() + pos + 1);
            if (rootView != null) {

                updateLikeViews(temp, rootView);
                createLikeAnimator(rootView.findViewById(R.id.iv_vote)).start();
            }
            // The event is posted even when the row is off screen, since the bean has already
            // changed.
            FeedActionEvent.postDelayedTypeOne(temp);
        }
    }

    /**
     * 取消赞
     */
    public void unlikeFeed(FeedBean rFeedBean, XRecyclerView mListView) {
        int pos = indexOfFeed(rFeedBean);
        if (pos >= 0) {
            final FeedBean temp = getData(pos).getFeed();
            temp.setLikeStatus(0);
            // The count is lowered by one with no floor, so calling this on a feed that is not
            // liked can take the count below zero.
            temp.setLikeNum(temp.getLikeNum() - 1);
            View rootView = mListView.getLayoutManager().findViewByPosition(mListView.getHeadersCount() + pos + 1);
            if (rootView != null) {
                updateLikeViews(temp, rootView);
            }

            FeedActionEvent.postDelayedTypeTwo(temp);
        }
    }

    /**
     * 更新列表单类数据
     */
    public void updateItem(FeedBean feedBean, XRecyclerView mListView) {
        // Copies like, collect and read fields from the given bean onto the list's own bean,
        // matched by feed id. Only the like views are redrawn on screen; the other fields show up
        // on the next full bind.
        int pos = indexOfFeed(feedBean);

        if (pos != -1) {
            FeedBean fb = getData(pos).getFeed();
            if (fb != null) {
                fb.setLikeStatus(feedBean.getLikeStatus());
                fb.setLikeNum(feedBean.getLikeNum());
                fb.setCollectStatus(feedBean.getCollectStatus());
                fb.setCollectNum(feedBean.getCollectNum());
                fb.setReadNum(feedBean.getReadNum());

                View rootView = mListView.getLayoutManager().findViewByPosition(mListView.getHeadersCount() + pos + 1);
                if (rootView != null) {
                    updateLikeViews(fb, rootView);
                }
            }
        } else {

            // When no row has the feed id, the adapter's state is logged instead of changing
            // anything.
            Logc.log("FeedCollectionAdapter updateItem not hava:" + feedBean);
            StringBuilder builder = new StringBuilder();
            // Lists every feed id for diagnosis; an entry with no feed is listed as null.
            for (int i = 0; i < mList.size(); i++) {
                FeedBean entry = mList.get(i).getFeed();
                builder.append((entry != null ? entry.getFeedId() : null) + ";");
            }
            Logc.log("FeedCollectionAdapter updateItem not hava builder:" + builder.toString());

        }
    }


    /**
     * 根据单条的数据，在listview里移除
     */
    public void removeItem(FeedBean feedBean, XRecyclerView mListView) {
        // Uses the same id match as the other updates. Removing by object from getList() and then
        // calling notifyDataSetChanged rebinds every row, which also refreshes the position tags.
        int pos = indexOfFeed(feedBean);
        if (pos != -1) {
            CollectBean bean = getData(pos);
            getList().remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Scales the view up to 1.3 times and back on both axes together over 800 ms, easing out. The
     * caller must start the returned set.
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

    private void updateLikeViews(FeedBean feedBean, View rootView) {
        //2,vote
        if (feedBean.getLikeStatus() == 1) {
            rootView.findViewById(R.id.iv_vote).setSelected(true);
        } else {
            rootView.findViewById(R.id.iv_vote).setSelected(false);
        }
        // A count of zero clears the text here, while HelperBindData shows a string resource for
        // counts of zero or below. The same feed can therefore read differently after a live
        // update than after a rebind.
        if (feedBean.getLikeNum() != 0) {
            ((TextView) rootView.findViewById(R.id.tv_vote_num)).setText(CountFormatter.formatCompactCount(feedBean.getLikeNum()));
        } else {
            ((TextView) rootView.findViewById(R.id.tv_vote_num)).setText("");
        }
    }

    private int indexOfFeed(FeedBean feedBean) {
        for (int position = 0; position < mList.size(); position++) {
            // Matches on feed id, not object identity, so beans from other screens can find their
            // row. Entries with no feed are skipped; every feed needs an id.
            FeedBean entry = mList.get(position).getFeed();
            if (entry != null && entry.getFeedId().equals(feedBean.getFeedId())) {
                return position;
            }
        }
        return -1;
    }


}
