/*
 * RxJava success action that casts each emitted item to ApiResult and passes it to the
 * add-feedback screen's onSubmitSuccess.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AddResultCallback implements Action1 {

    private final FeedbackAddActivity activity;

    private AddResultCallback(FeedbackAddActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackAddActivity activity) {
        return new AddResultCallback(activity);
    }

    public static Action1 create(FeedbackAddActivity activity) {
        return new AddResultCallback(activity);
    }

    public void call(Object result) {
        // Because Action1 is untyped and receives Object, the cast sets the contract: emitters
        // must send an ApiResult, or this throws ClassCastException.
        activity.onSubmitSuccess(((ApiResult)result));
    }
}
