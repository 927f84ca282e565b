/*
 * Success action that passes the index it was created with, together with the emitted ApiResult,
 * to the detail screen's handleReplies.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class IndexedResultCallback implements Action1 {

    private final FeedbackDetailActivity activity;
    /**
     * Fixed at creation, so each result is matched to the position its request was started for,
     * whenever that result arrives.
     */
    private final int index;

    private IndexedResultCallback(FeedbackDetailActivity activity, int index) {
        super();
        this.activity = activity;
        this.index = index;
    }

    private static Action1 wrap(FeedbackDetailActivity activity, int index) {
        return new IndexedResultCallback(activity, index);
    }

    public static Action1 create(FeedbackDetailActivity activity, int index) {
        return new IndexedResultCallback(activity, index);
    }

    public void call(Object result) {
        // The emitted Object must be an ApiResult, otherwise the cast throws before handleReplies
        // runs.
        activity.handleReplies(index, ((ApiResult)result));
    }
}
