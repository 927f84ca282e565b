/*
 * Handles the delete button on a swiped feedback row. It sends a delete request for that row's
 * feedback id, with action objects built for this listener and row. onDeleteSuccess and
 * onDeleteFailed handle the two outcomes.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.ui.sdk.ToastHelper;

class SwipeDeleteListener implements FeedbackAdapter.ISwipeMenuClickListener
{
    final FeedBackActivity feedbackActivity;

    SwipeDeleteListener(FeedBackActivity activity) { feedbackActivity = activity; }

    /**
     * On success the row is removed locally and a toast is shown, then the list is rebuilt by
     * reloading from page 1.
     */
    final void onDeleteSuccess(FeedbackBean bean, ApiResult result)
    {
        if (feedbackActivity.adapter != null)
        {
            feedbackActivity.adapter.remove(bean);
            feedbackActivity.adapter.notifyDataSetChanged();
        }

        ToastHelper.showResult(feedbackActivity,
                feedbackActivity.getString(R.string.common_setting_delete_success));
        feedbackActivity.pageIndex = 1;
        feedbackActivity.loadFeedbacks(1);
    }

    @Override
    public void onDeleteBtnCilck(FeedbackBean bean, int i)
    {
        FeedbackApi.getInstance()
                .deleteFeedback(bean.getFeedbackId())
                .subscribe(DeleteSuccessAction.create(this, bean), DeleteFailedAction.create(this));
    }

    /**
     * Failure only shows a toast, and the row stays in the list.
     */
    final void onDeleteFailed(Throwable e)
    {
        ToastHelper
                .showResult(feedbackActivity, feedbackActivity.getString(R.string.common_setting_delete_fail));
    }
}
