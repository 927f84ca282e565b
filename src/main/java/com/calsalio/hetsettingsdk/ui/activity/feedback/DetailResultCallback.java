/*
 * RxJava success action for the feedback detail screen that casts the emitted item to ApiResult
 * and passes it to onSubmitSuccess.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DetailResultCallback implements Action1 {

    private final FeedbackDetailActivity activity;

    private DetailResultCallback(FeedbackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackDetailActivity activity) {
        return new DetailResultCallback(activity);
    }

    public static Action1 create(FeedbackDetailActivity activity) {
        return new DetailResultCallback(activity);
    }

    public void call(Object result) {
        // Unlike IndexedResultCallback, no position travels with the result; the whole ApiResult
        // goes to onSubmitSuccess.
        activity.onSubmitSuccess(((ApiResult)result));
    }
}
