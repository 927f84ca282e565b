/*
 * Success action used by FeedbackPresenter.submitFeedback: each ApiResult emitted by the feedback
 * request goes to handleResult, which checks its code.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultCallback implements Action1 {

    private final FeedbackPresenter presenter;

    private ApiResultCallback(FeedbackPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    private static Action1 wrap(FeedbackPresenter presenter) {
        return new ApiResultCallback(presenter);
    }

    public static Action1 create(FeedbackPresenter presenter) {
        return new ApiResultCallback(presenter);
    }

    public void call(Object result) {
        // The emitted Object must be an ApiResult, otherwise the cast throws ClassCastException
        // before handleResult is reached.
        presenter.handleResult(((ApiResult)result));
    }
}
