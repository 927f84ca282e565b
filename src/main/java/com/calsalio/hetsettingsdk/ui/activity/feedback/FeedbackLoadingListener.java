/*
 * Connects the feedback list's refresh and load-more gestures to FeedBackActivity. Each gesture
 * waits 1500 ms through a posted task. A refresh then resets pageIndex to 1 and reloads, and a
 * load-more advances pageIndex and loads the next page.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class FeedbackLoadingListener implements XRecyclerView.LoadingListener
{
    final FeedBackActivity feedbackActivity;

    FeedbackLoadingListener(FeedBackActivity activity)
    {
        this.feedbackActivity = activity;
    }

    final void loadNextPage()
    {
        // The next page is requested unless the last response's pager says there is none; with no
        // response or pager yet, it still loads.
        if (feedbackActivity.feedbackListBean != null
                && feedbackActivity.feedbackListBean.getPager() != null
                && !feedbackActivity.feedbackListBean.getPager().isHasNextPage())
        {
            feedbackActivity.recyclerView.showNoMore();
        }
        else
        {
            ++feedbackActivity.pageIndex;
            feedbackActivity.loadFeedbacks(2);
        }
    }

    final void refreshFeedbacks()
    {
        feedbackActivity.pageIndex = 1;
        feedbackActivity.loadFeedbacks(1);
    }

    @Override public void onLoadMore() { new Handler().postDelayed(LoadMoreTask.create(this), 1500); }

    @Override public void onRefresh() { new Handler().postDelayed(RefreshTask.create(this), 1500); }
}
