/*
 * Presenter for submitting feedback. submitFeedback starts the model's request, and two callback
 * adapters route the outcome to handleResult or handleError, which turn it into a success or
 * Failed call on the view.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

public class FeedbackPresenter   extends FeedBackContract.FeedbackPresenter {

    @Override
    public void onStart() {

    }

    @Override
    public void submitFeedback(String content, String contact) {
        // The subscription is handed to mRxManage instead of being discarded.
        mRxManage.add(mModel.feedback(content, contact).subscribe(ApiResultCallback.create(this), ErrorCallback
                .create(this)));
    }

    void handleResult(ApiResult result) {
        // Any code other than 0 counts as failure. For example, code 1 logs the message, sends the
        // server's msg to Failed, and the early return skips success.
        if(result.getCode() != 0) {
            Logc.log("refreshList e =" + result.getMsg());
            mView.Failed(result.getMsg());
            return;
        }

        mView.success();
    }

    void handleError(Throwable error) {
        // getMessage can be null for exceptions created without a message, so Failed may receive
        // null.
        mView.Failed(error.getMessage());
    }
}
